/*
 * Robolectric tests that drive the password login screen, the saved-account list, the fast login
 * screen and logout, and check each outcome three ways: the account state, the script sent to the
 * game page, and what PlatformServer recorded or the game log tag ZZZ reports. Each test starts
 * from a login or from the login screen. Several later ask for the login screen again through
 * main.login(), after waiting past a 300 ms guard. gameLogged, pageReloads and completedLogins
 * read results back from the log, the game WebView's shadow and the server's event list.
 */
package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bytedance.applog.AppLog;
import com.game.sdk.account.AccountState;
import com.privovo.ddm.HXUtils;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.gamesdk.LoginState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.PlatformServer;

public class LoginTest extends AppRun {

    @Test
    public void passwordLoginReachesTheGame() throws Exception {
        login("player1", "secret1");
        assertTrue(AccountState.isLoggedIn());
        String memId = AppLog.getUserUniqueID();
        assertNotNull(memId);
        String script = lastScript();
        // matches needs the whole string to fit: OnLogin gets one quoted argument made of the user
        // id twice, one word-character field, then the device id, so any extra or missing part
        // fails.
        assertTrue(script, script.matches("javascript:OnLogin\\('" + memId + "," + memId + ",\\w+,"
                + HXUtils.getDeviceID(main) + "'\\)"));
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordKeepsTheScreen() {
        PlatformServer.addUser("player2", "secret2");
        Activity screen = startToLogin();
        // Clicking login with both fields empty has to stop at a local toast before any request is
        // sent.
        text(content(screen), "登录").performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        List<EditText> fields = views(content(screen), EditText.class);
        fields.get(0).setText("player2");
        fields.get(1).setText("wrong");
        text(content(screen), "登录").performClick();
        // Waiting for the game log line with code 1011 makes sure the server's refusal has arrived
        // before the screen and the state are checked.
        await(() -> gameLogged("登录失败 code=1011 msg=密码错误"));
        assertEquals("密码错误", toastText());
        assertFalse(screen.isFinishing());
        assertFalse(AccountState.isLoggedIn());
        assertFalse(gameLogged("登录失败 code=1010 msg=账号不存在"));// the empty name never reached the server
    }

    @Test
    public void forgotPasswordAndSmsLoginOpenTheirScreens() {
        Activity screen = startToLogin();
        text(content(screen), "忘记密码").performClick();
        Activity page = next();
        // Forgot password opens the web page activity, and its WebView's last loaded URL must be
        // NetworkApi's forget-password address.
        assertTrue(page instanceof FloatMenuWebActivity);
        text(content(page), "找回密码");
        assertEquals(NetworkApi.getInstance().getForgetPwdApi(),
                shadowOf(views(content(page), WebView.class).get(0)).getLastLoadedUrl());
        text(content(screen), "短信登录").performClick();
        // SMS login replaces the login screen: the next activity carries the quick login action
        // and the login screen finishes.
        assertEquals("com.privovo.hs.quick.login", next().getIntent().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedAccountPickedAfterARestartLogsIn() throws Exception {
        login("player3", "secret3");
        // The app starts again: a new process begins with loginShown false, the saved account stays.
        LoginState.loginShown = false;
        // Waits 400 ms of real time before the new launch, as showLoginAgain does.
        Thread.sleep(400);
        launch(true);
        Activity screen = next();
        // The ▼ button opens the list of saved accounts, and clicking its first row logs in
        // without typing.
        text(content(screen), "▼").performClick();
        ListView list = views(content(screen), ListView.class).get(0);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> {
            // Each poll idles the main looper for 100 ms so the posted login work can run until
            // the screen finishes.
            idleFor(100);
            return screen.isFinishing();
        });
        // Two logins: the first one plus the one made from the picked account.
        assertEquals(2, completedLogins());
        assertTrue(AccountState.isLoggedIn());
    }

    @Test
    public void nextShowLoginLogsInFastWithTheSavedToken() throws Exception {
        login("player4", "secret4");
        Activity fast = showLoginAgain();
        // The fast login screen greets the saved user by name, and it finishes by itself once the
        // token login succeeds.
        text(content(fast), "欢迎您，player4");
        await(() -> {
            idleFor(100);
            return fast.isFinishing();
        });
        assertEquals(2, completedLogins());
        assertTrue(AccountState.isLoggedIn());
    }

    @Test
    public void rejectedFastTokenLogsOutThenFindsNobodyLoggedIn() throws Exception {
        login("player5", "secret5");
        idleFor(500);
        // The parent of the user centre item is captured before the logout, so that its detachment
        // can be checked afterwards.
        View toolbar = (View) text(content(main), "用户中心").getParent();
        // The saved fast token is refused from now on, so the fast login fails and the app logs
        // out.
        PlatformServer.revokeFastToken("player5");
        Activity fast = showLoginAgain();
        await(() -> gameLogged("登出成功，类型type=1 code=200 msg=退出成功"));
        assertEquals("登录已过期，请重新登录", toastText());
        assertTrue(fast.isFinishing());
        assertFalse(AccountState.isLoggedIn());
        // The logout removes the toolbar from its parent and reloads the game page exactly once.
        assertNull(toolbar.getParent());
        assertEquals(1, pageReloads());
        // The page asks again; the token is still refused and nobody is logged in to log out.
        showLoginAgain();
        await(() -> gameLogged("登录失败 code=-1000 msg=尚未登陆"));
    }

    @Test
    public void switchAccountLogsOut() throws Exception {
        login("player6", "secret6");
        Activity fast = showLoginAgain();
        // Switch account logs out instead of logging in, reloads the page once and closes the fast
        // screen.
        text(content(fast), "切换账号").performClick();
        await(() -> gameLogged("登出成功，类型type=1 code=200 msg=退出成功"));
        assertFalse(AccountState.isLoggedIn());
        assertEquals(1, pageReloads());
        assertTrue(fast.isFinishing());
    }

    private static boolean gameLogged(String msg) {
        // Only an exact match of the whole message counts; a line that merely contains msg does
        // not.
        return ShadowLog.getLogsForTag("ZZZ").stream().anyMatch(log -> log.msg.equals(msg));
    }

    /** The page asks for the login screen again, past openLoginPage's 300 ms guard (by the wall clock). */
    private Activity showLoginAgain() throws InterruptedException {
        Thread.sleep(400);
        main.login();
        return next();
    }

    private int pageReloads() {
        // Counts reload() calls on the main activity's game WebView, the one with id gcweb.
        return shadowOf((WebView) main.findViewById(R.id.gcweb)).getReloadInvocations();
    }

    /** Logins completed against the server: completeLogin reports the user's mem_id and token. */
    private static long completedLogins() {
        // Only type "2" events whose data text contains username are counted, so init events and
        // the login event with null data are left out.
        return PlatformServer.events().stream()
                .filter(e -> "2".equals(e.get("event")) && String.valueOf(e.get("data")).contains("username")).count();
    }
}
