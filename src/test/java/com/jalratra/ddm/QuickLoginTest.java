/*
 * Robolectric tests of the SMS quick login, the try-play account, and the agreement and
 * forget-password pages. These are reached from the login screen or by building MasterActivity
 * with an action. quickLogin opens the SMS screen from the password login screen.
 * assertOpensAgreement checks that the next started activity is the web page activity carrying
 * NetworkApi's agreement URL. Server-side effects are read from PlatformServer: the SMS code kept
 * for each number and whether a user exists.
 */
package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.account.AccountState;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.MasterAgreeView;
import com.zenrotor.sdkmaster.ui.view.MasterFrogetpwdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.PlatformServer;

public class QuickLoginTest extends AppRun {

    private Activity quickLogin() {
        text(content(startToLogin()), "短信登录").performClick();
        Activity quick = next();
        // The action is checked here, so every test that uses this helper starts on the right
        // screen.
        assertEquals("com.privovo.hs.quick.login", quick.getIntent().getAction());
        return quick;
    }

    private void assertOpensAgreement() {
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatMenuWebActivity.class.getName(), page.getComponent().getClassName());
        // The agreement URL travels in the intent's url extra.
        assertEquals(NetworkApi.getInstance().getAgreementApi(), page.getStringExtra("url"));
    }

    private void awaitToast(String text) {
        // Polls because the toast may only appear once a server answer arrives.
        await(() -> text.equals(toastText()));
    }

    @Test
    public void smsCodeLogsIn() {
        Activity quick = quickLogin();
        View root = content(quick);
        List<EditText> fields = views(root, EditText.class);
        TextView send = text(root, "获取验证码");
        fields.get(0).setText("12345678901");
        // The app refuses this number locally: no code is sent and the button stays enabled.
        send.performClick();
        assertEquals("请输入正确的手机号码", toastText());
        assertTrue(send.isEnabled());

        fields.get(0).setText("13800138000");
        send.performClick();
        await(() -> PlatformServer.smsCode("13800138000") != null);
        assertNull(PlatformServer.smsCode("12345678901"));
        assertFalse(send.isEnabled());
        // After a send the button counts down from 60, one step per second of looper time.
        assertEquals("60", send.getText().toString());
        idleFor(1000);
        assertEquals("59", send.getText().toString());

        String code = PlatformServer.smsCode("13800138000");
        // Picks a code that surely differs from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        fields.get(1).setText(code.equals("000000") ? "111111" : "000000");
        text(root, "进入游戏").performClick();
        // The agreement checkbox is checked before any request is sent.
        assertEquals("请勾选用户协议", toastText());
        views(root, CheckBox.class).get(0).setChecked(true);
        text(root, "进入游戏").performClick();
        awaitToast("验证码错误");
        // Code 1021 in the game log confirms that the server, not the screen, refused the code.
        await(() -> ShadowLog.getLogsForTag("ZZZ").stream().anyMatch(log -> log.msg.equals("登录失败 code=1021 msg=验证码错误")));
        assertFalse(quick.isFinishing());

        fields.get(1).setText(code);
        text(root, "进入游戏").performClick();
        // The right code logs in, finishes the screen and sends OnLogin to the game page.
        await(quick::isFinishing);
        assertTrue(AccountState.isLoggedIn());
        assertTrue(lastScript(), lastScript().startsWith("javascript:OnLogin('"));
    }

    @Test
    public void quickLoginLinks() {
        Activity quick = quickLogin();
        text(content(quick), "《用户协议》").performClick();
        assertOpensAgreement();
        text(content(quick), "一键试玩").performClick();
        assertEquals("com.privovo.hs.tryplay", next().getIntent().getAction());
        text(content(quick), "密码登录").performClick();
        assertEquals("com.privovo.hs.login", next().getIntent().getAction());
        assertTrue(quick.isFinishing());
    }

    @Test
    public void tryPlayRegistersTheOfferedAccount() {
        Activity login = startToLogin();
        text(content(login), "一键试玩").performClick();
        Activity tryPlay = next();
        assertTrue(login.isFinishing());
        // The offered account is the name and password joined by a comma, and the name is not
        // registered until the button is pressed.
        String[] offered = InnerSdkManager.getInstance().getTryPlayAccount().split(",");
        assertFalse(PlatformServer.hasUser(offered[0]));
        text(content(tryPlay), "账号：" + offered[0]);
        text(content(tryPlay), "密码：" + offered[1]);
        text(content(tryPlay), "注册并进入游戏").performClick();
        await(tryPlay::isFinishing);
        assertTrue(PlatformServer.hasUser(offered[0]));
        assertTrue(lastScript(), lastScript().startsWith("javascript:OnLogin('"));
    }

    @Test
    public void tryPlayNameTakenShowsTheError() {
        text(content(startToLogin()), "一键试玩").performClick();
        Activity tryPlay = next();
        // Registering the offered name first makes the button's registration fail because the name
        // is taken.
        PlatformServer.addUser(InnerSdkManager.getInstance().getTryPlayAccount().split(",")[0], "other");
        text(content(tryPlay), "注册并进入游戏").performClick();
        awaitToast("用户名已存在");
        assertFalse(tryPlay.isFinishing());
        text(content(tryPlay), "注册即同意《用户协议》").performClick();
        assertOpensAgreement();
    }

    @Test
    public void agreeAndForgetActionsShowTheirPages() {
        startToLogin();
        // Each page is built directly as MasterActivity with its action. The matching view must be
        // visible, and its WebView must load the URL from NetworkApi.
        Activity agree = Robolectric.buildActivity(MasterActivity.class,
                new Intent(app, MasterActivity.class).setAction("com.privovo.hs.agree")).setup().get();
        MasterAgreeView agreeView = views(content(agree), MasterAgreeView.class).get(0);
        assertEquals(View.VISIBLE, agreeView.getVisibility());
        assertEquals(NetworkApi.getInstance().getAgreementApi(),
                shadowOf(views(agreeView, WebView.class).get(0)).getLastLoadedUrl());

        Activity forget = Robolectric.buildActivity(MasterActivity.class,
                new Intent(app, MasterActivity.class).setAction("com.privovo.hs.forget")).setup().get();
        MasterFrogetpwdView forgetView = views(content(forget), MasterFrogetpwdView.class).get(0);
        assertEquals(View.VISIBLE, forgetView.getVisibility());
        assertEquals(NetworkApi.getInstance().getForgetPwdApi(),
                shadowOf(views(forgetView, WebView.class).get(0)).getLastLoadedUrl());
    }
}
