/*
 * Tests the floating toolbar, the web pages that it and the login screen open, real-name
 * verification during login and the page's file input, all against PlatformServer. Pages are
 * reached by clicking views found by their text and then started with next(). The page's
 * JavaScript calls are simulated by fetching the JsBridge registered on its WebView and calling it
 * directly. Helpers at the end find the WebView, the bridge, the file chooser and the game's login
 * listener.
 */
package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.account.AccountState;
import com.zenrotor.gamesdk.DdmSDK;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.PlatformServer;

public class FloatTest extends AppRun {

    @Test
    public void toolbarOpensTheUserCentreAndFolds() {
        login("player7", "secret7");
        // The main looper's clock runs 500 ms ahead, so the app's delayed work after login has run
        // before the toolbar label is looked up.
        idleFor(500);
        TextView label = text(content(main), "用户中心");
        ((View) label.getParent()).performClick();
        assertEquals(View.GONE, label.getVisibility());
        Activity centre = next();
        assertTrue(centre instanceof FloatMenuWebActivity);
        // The user centre loads NetworkApi's float URL.
        assertEquals(NetworkApi.getInstance().getFloatApi(), shadowOf(web(centre)).getLastLoadedUrl());
        centre.onBackPressed();
        // Back pressed in the user centre does not close it.
        assertFalse(centre.isFinishing());
    }

    @Test
    public void userCentreLogoutLogsOutAndClosesThePage() {
        login("player8", "secret8");
        idleFor(500);
        View toolbar = (View) text(content(main), "用户中心").getParent();
        toolbar.performClick();
        Activity centre = next();
        // logout is called the way the page's script would call it. The app then reloads the game
        // page once, closes the centre, clears the account and the server token, and detaches the
        // toolbar.
        bridge(centre).logout();
        await(() -> shadowOf(web(main)).getReloadInvocations() == 1);
        assertTrue(centre.isFinishing());
        assertFalse(AccountState.isLoggedIn());
        assertNull(PlatformServer.userToken("player8"));
        // A null parent means the toolbar view was removed from the layout.
        assertNull(toolbar.getParent());
    }

    @Test
    public void realNameCheckCompletesTheLoginWithAuthInfo() throws Exception {
        PlatformServer.addUser("player9", "secret9");
        // This account must pass real-name verification before the game receives its login.
        PlatformServer.setAuthRequired("player9", true);
        Activity screen = startToLogin();
        // The wrapper is installed before the click, so it is in place when the login completes.
        AtomicReference<LogincallBack> game = gameLogin();
        List<EditText> fields = views(content(screen), EditText.class);
        fields.get(0).setText("player9");
        fields.get(1).setText("secret9");
        text(content(screen), "登录").performClick();
        await(screen::isFinishing);
        Activity page = next();
        // Once the login screen closes, the auth page opens with the user's token in its URL, and
        // the game has not yet been told about the login.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith(PlatformServer.BASE + "sdk/auth/index?token="));
        assertNull(game.get());
        // submitAuth records the verification on the server and supplies what authResult receives;
        // the login then completes with those details.
        bridge(page).authResult(PlatformServer.submitAuth("player9", "张三", "110101199001021234"));
        await(page::isFinishing);
        LogincallBack.AuthInfo auth = game.get().authInfo;
        assertTrue(auth.isAuthentication);
        assertEquals("张三", auth.realname);
        assertEquals("110101199001021234", auth.idNumber);
        assertEquals("1990-01-02", auth.birthday);
        // The game page gets an OnLogin script call with the member id as its first value.
        assertTrue(lastScript().startsWith("javascript:OnLogin('" + game.get().mem_id + ","));
    }

    @Test
    public void fileInputGetsThePickedPicture() throws Exception {
        Activity page = forgetPasswordPage();
        AtomicReference<Uri[]> answer = chooseFile(page, 0);// 相册
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Choosing the album starts an ACTION_PICK activity for a result.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("picked", ".jpg");
        // An OK result whose Uri points to an existing file passes that Uri to the page.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture), answer.get()[0]);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);// a later result: the page was answered once
        assertEquals(Uri.fromFile(picture), answer.get()[0]);

        // A picked item with no file behind it still answers the page, with nothing.
        answer = chooseFile(page, 0);
        pick = shadowOf(page).getNextStartedActivityForResult();
        // This Uri names a file that does not exist, so the page gets null instead of the Uri.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture + ".gone"))));
        assertNull(answer.get());
    }

    @Test
    public void cameraWithoutPermissionAnswersNothing() {
        Activity page = forgetPasswordPage();
        AtomicReference<Uri[]> answer = chooseFile(page, 1);// 拍照: the camera was never granted
        // With the camera not granted, choosing to take a photo shows this toast and answers the
        // page with null at once.
        assertEquals("请去\"设置\"中开启本应用的相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(answer.get());
        // No camera is started: the system asks for the permissions, and the user refuses the camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every requested permission is granted except the camera.
        for (int i = 0; i < asked.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(asked[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The result is delivered as the system would deliver it, and the app answers with a
        // second toast asking for the camera permission.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, asked, results);
        assertEquals("请允许使用\"相机\"权限, 以正常使用APP的所有功能.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementPageShowsItsTitleAndCloses() {
        Activity screen = startToLogin();
        // The agreement link is on the SMS login screen, which is reached from the password login
        // screen.
        text(content(screen), "短信登录").performClick();
        Activity quick = next();
        text(content(quick), "《用户协议》").performClick();
        Activity page = next();
        // text() throws when no view shows this title, so this line checks that the page displays
        // it.
        text(content(page), "用户协议");
        assertEquals(NetworkApi.getInstance().getAgreementApi(), shadowOf(web(page)).getLastLoadedUrl());
        text(content(page), "关闭").performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Opens the forgot-password page from the login screen; the file-input tests use its WebView.
     */
    private Activity forgetPasswordPage() {
        text(content(startToLogin()), "忘记密码").performClick();
        return next();
    }

    /** The page's file input opens the chooser; picks item which (相册 0, 拍照 1); returns what the page gets. */
    private static AtomicReference<Uri[]> chooseFile(Activity page, int which) {
        // The reference starts as an empty array, not null, so finding null afterwards proves the
        // page was answered with null.
        AtomicReference<Uri[]> answer = new AtomicReference<>(new Uri[0]);
        WebView web = web(page);
        // The page's file input is simulated by calling onShowFileChooser with a callback that
        // stores whatever the page receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer::set, null);
        // The chooser is an AlertDialog list, and clickOnItem picks its entry by position.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        return answer;
    }

    /** Listens to what the game's login listener gets, and hands it on. */
    private static AtomicReference<LogincallBack> gameLogin() throws Exception {
        // The game's registered listener is read by reflection so it can be wrapped rather than
        // lost.
        Field field = InnerSdkManager.class.getDeclaredField("loginListener");
        field.setAccessible(true);
        OnLoginListener game = (OnLoginListener) field.get(InnerSdkManager.getInstance());
        AtomicReference<LogincallBack> got = new AtomicReference<>();
        // The wrapper records the success callback and forwards both success and error to the
        // original listener, so the game's own handling still runs.
        DdmSDK.getInstance().addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack info) {
                got.set(info);
                game.loginSuccess(info);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                game.loginError(msg);
            }
        });
        return got;
    }

    private static FloatMenuWebActivity.JsBridge bridge(Activity page) {
        // Fetches the object the page's WebView exposes to JavaScript and casts it to JsBridge.
        return (FloatMenuWebActivity.JsBridge) shadowOf(web(page)).getJavascriptInterface("ZenroTorSDK");
    }

    private static WebView web(Activity activity) {
        // Assumes the page's WebView is the first one found under its content view.
        return views(content(activity), WebView.class).get(0);
    }
}
