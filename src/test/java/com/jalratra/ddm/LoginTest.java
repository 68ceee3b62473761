package com.jalratra.ddm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.game.sdk.account.AccountState;
import com.privovo.ddm.HXUtils;

import org.junit.Test;

public class LoginTest extends AppRun {

    @Test
    public void passwordLoginReachesTheGame() throws Exception {
        login("player1", "secret1");
        assertTrue(AccountState.isLoggedIn());
        String memId = AppLog.getUserUniqueID();
        assertNotNull(memId);
        String script = lastScript();
        assertTrue(script, script.matches("javascript:OnLogin\\('" + memId + "," + memId + ",\\w+,"
                + HXUtils.getDeviceID(main) + "'\\)"));
    }
}
