/*
 * Robolectric tests for the network layer against PlatformServer: init failures, the retry limit,
 * the debug request log, tracking events, crash upload, the update download, the restart toggle,
 * the heartbeat and the remaining NetworkApi calls. Failures are injected with
 * PlatformServer.failNext or by changing a static such as SdkNativeConstant.APP_KEY. Results are
 * read back from ShadowLog tags, toasts and PlatformServer's counters. NetworkApi and
 * HttpClientUtils are singletons kept in nested SingletonHolder classes. put swaps them by
 * reflection, so that a test can have them built again the way a new process would.
 */
package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.net.*;
import android.widget.*;

import com.bytedance.applog.AppLog;
import com.blankj.utilcode.util.LogUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkmaster.https.*;
import com.zenrotor.sdkmaster.model.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.*;
import java.util.List;
import java.util.stream.Collectors;

import base.core.common.util.crash.CrashLogStore;
import base.core.session.SessionData;
import retrofit2.Call;
import standin.PlatformServer;

public class NetworkTest extends AppRun {

    @Test
    public void noNetworkToastsAndFailsTheInit() {
        // Reports the active network as disconnected Wi-Fi, so the app finds no connection when it
        // launches.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        initFails("-1", "网络不给力哦，请检查网络设置");
    }

    @Test
    public void serverRefusesABadSignature() {
        String key = SdkNativeConstant.APP_KEY;
        // A wrong key makes the request signature differ from the one the server expects. The
        // finally restores the static field for the later tests run in the same JVM.
        SdkNativeConstant.APP_KEY = "not-the-key";
        try {
            initFails("1001", "签名错误");
        } finally {
            SdkNativeConstant.APP_KEY = key;
        }
    }

    private void initFails(String code, String msg) {
        launch(true);
        // Exactly one matching line is expected; a second one would mean the init failed twice.
        await(() -> logged("MainActivity", "初始化失败了code=" + code + "==msg=" + msg) == 1);
        Toast toast = ShadowToast.getLatestToast();// utilcode's ToastUtils: the text is in its own view
        assertEquals(msg, views(toast.getView(), TextView.class).get(0).getText().toString());
        // PlatformServer counts only answered startups, so 0 means no startup request ever
        // succeeded.
        assertEquals(0, PlatformServer.startupCount());
    }

    @Test
    public void failedRequestIsTriedAgainAtMostThreeTimes() throws Exception {
        // startup fails three times and is answered on its fourth try. The event path is set to
        // fail five times, one more than a request's four tries.
        PlatformServer.failNext("sdk/system/startup", 3);
        PlatformServer.failNext("sdk/system/event", 5);
        startToLogin();
        assertEquals(1, PlatformServer.startupCount());// its 4th try was answered
        await(() -> PlatformServer.failuresLeft("sdk/system/event") == 1);// the init event's 4th try failed
        // Waiting another 300 ms of real time shows that no fifth try follows and that no event
        // was recorded.
        Thread.sleep(300);
        assertTrue(PlatformServer.failuresLeft("sdk/system/event") == 1 && PlatformServer.events().isEmpty());
    }

    @Test
    public void serverErrorOnTheLastTryFailsTheInit() {
        // Four failures use up the first try and all three retries, so the init fails with the
        // busy message.
        PlatformServer.failNext("sdk/system/startup", 4);
        initFails("-1", "服务器忙，请稍后重试");
    }

    @Test
    public void logSwitchAppLogsRequestsAndResponsesInADebugBuild() throws Exception {
        NetworkApi.getInstance();// built at this JVM's first request, which read the switch
        // Registers the log app's launcher activity, so the package manager reports it as
        // installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity"));
        Object client = put(HttpClientUtils.class, null), api = put(NetworkApi.class, null);// as a new process would
        try {
            assertFalse(HttpClientUtils.getInstance().isNetDebug());// a release build ignores the log app
            // Setting FLAG_DEBUGGABLE on the installed package info makes the app a debug build.
            // Both singletons are then rebuilt so that the switch is read again.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            put(HttpClientUtils.class, null);
            put(NetworkApi.class, null);
            startToLogin();
            // The PostmanHttp lines are joined so that one assert can check the request line, the
            // app_id parameter, the status line and the heartbeat time in the body, and print the
            // whole log when it fails.
            String log = ShadowLog.getLogsForTag("PostmanHttp").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
            assertTrue(log, log.contains("--> POST " + SdkNativeConstant.SERVER_URL + "sdk/system/startup?type=")
                    && log.contains("app_id=1&") && log.contains("<-- 200 OK") && log.contains("\"hb_time\":60"));
        } finally {
            put(HttpClientUtils.class, client);
            put(NetworkApi.class, api);
            // The LogUtils config is shared by the whole process, so the switch is turned off
            // again for the tests that follow.
            LogUtils.getConfig().setLogSwitch(false);
        }
    }

    @Test
    public void trackerSendsInitAndLoginEvents() {
        login("player1", "secret1");// the login screen closes on the login event's answer
        List<String> events = PlatformServer.events().stream()
                .map(e -> e.get("event") + ":" + e.get("success") + ":" + e.get("data")).collect(Collectors.toList());
        // Event 1 is the init and event 2 the login. Each appears once with null data, and the
        // third event recorded is the login completion, whose username is AppLog's user id.
        assertTrue(events.toString(), events.contains("1:true:null") && events.contains("2:true:null"));
        assertTrue(events.toString(), events.get(2).startsWith("2:true:{\"username\":\"" + AppLog.getUserUniqueID() + "\""));
    }

    @Test
    public void crashIsUploadedAtTheNextStartupAndClearedOnceTaken() throws Exception {
        // Starts from an empty crash store, so the log read back is this test's crash.
        CrashLogStore.getInstance().clear();
        startToLogin();
        // parseInt throws NumberFormatException on a separate thread. Its message, which quotes
        // the input, is then found in CrashLogStore.
        Thread crash = new Thread(() -> Integer.parseInt("boom"));
        crash.start();
        crash.join();
        assertTrue(CrashLogStore.getInstance().read().contains("\"boom\""));
        resetApp();
        // With the server refusing error logs, the upload fails with code 1030 and the crash log
        // is kept for the next startup.
        PlatformServer.setRefuseErrorLog(true);
        launch(true);
        await(() -> logged("LogServerCallback", "fail: code=1030 msg=日志保存失败") == 1);
        assertTrue(CrashLogStore.getInstance().hasLog());
        resetApp();
        launch(true);
        // After another restart with the server accepting, the upload goes through and the store
        // is emptied.
        await(() -> !CrashLogStore.getInstance().hasLog());
        assertTrue(PlatformServer.errorLogs().get(0).contains("\"boom\""));
    }

    @Test
    public void updateDownloadsTheApkAndAsksToInstallIt() {
        File sdcard = new File("/sdcard"), apk = new File(sdcard, "updateAPK/app_sdjtest.apk");
        // made records whether this test created /sdcard, so that the finally removes the
        // directory only in that case.
        boolean made = sdcard.mkdir();// a device's shared storage; the app makes updateAPK/ in it
        assertTrue(sdcard.isDirectory());
        try {
            AlertDialog dialog = update(null, "新版本：修复登录", "新版本：修复登录");
            ProgressBar bar = views(dialog.getWindow().getDecorView(), ProgressBar.class).get(0);
            // Peeking leaves the intent queued, so getNextStartedActivity below still finds it.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            // The install intent is ACTION_VIEW on the downloaded file's path, typed as an Android
            // package archive.
            assertEquals(Intent.ACTION_VIEW + apk.getPath(), install.getAction() + install.getData().getPath());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // A non-empty file, progress above zero and a closed dialog show that the download ran
            // to its end.
            assertTrue(apk.length() > 0 && bar.getProgress() > 0 && !dialog.isShowing());
        } finally {
            apk.delete();
            apk.getParentFile().delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void failedDownloadToastsAndClosesTheDialog() {
        // A URL on port 1 of the local host cannot be downloaded, so the app takes its failure
        // path: a toast, then the dialog closes.
        AlertDialog dialog = update("http://127.0.0.1:1/update.apk", "", "修复重要更新，维护游戏稳定！");
        await(() -> "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadAnsweredWithAnErrorToastsAndClosesTheDialog() {
        // Here the server does answer, but with an error instead of a file.
        AlertDialog dialog = update(PlatformServer.BASE + "sdk/download/none.apk", "", "修复重要更新，维护游戏稳定！");
        await(() -> "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    private AlertDialog update(String url, String content, String shown) {
        // Version 1 makes the startup offer an update. With empty content the dialog shows its
        // default text, which the two failure tests pass as shown.
        PlatformServer.setUpdate(1, url, content);
        launch(true);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), shown);
        // The positive button starts the download.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void toggleTwoInitsTheCoreAgainOnce() throws Exception {
        // Toggle 2 makes the app run its core init a second time after the first startup.
        PlatformServer.setToggle(2);
        startToLogin();
        await(() -> PlatformServer.startupCount() == 2);// the first startup and the restart init's
        Thread.sleep(300);
        idleFor(1000);
        // Two init events reach the server, but the game's success line is logged only once.
        assertEquals(1, logged("zenrotor", "================初始化成功了code=200==msg=初始化成功！"));
        assertEquals(2, PlatformServer.events().stream().filter(e -> "1".equals(e.get("event"))).count());
    }

    @Test
    public void heartbeatReportsOnlineEveryHeartbeatTime() throws Exception {
        // With a heartbeat of 5 s there is no online report at 4 s, the first one comes by 6 s and
        // the second after 5 s more.
        PlatformServer.setHeartbeat(5);
        startToLogin();
        idleFor(4000);
        assertEquals(0, PlatformServer.onlineCount());
        idleFor(2000);
        await(() -> PlatformServer.onlineCount() == 1);
        idleFor(5000);
        await(() -> PlatformServer.onlineCount() == 2);
    }

    @Test
    public void remainingCallsReachTheirServerPaths() throws Exception {
        login("player1", "secret1");
        NetworkApi api = NetworkApi.getInstance();
        PlatformServer.addPlugin("chat");
        // answer executes the call synchronously, so the plugin list's data comes back as the name
        // just added.
        assertEquals("chat", answer(api.getPluginList()));
        assertEquals(SessionData.userToken, ((ZenroTorStartUp) answer(api.getoaid("pw"))).getUser_token());
        String mobile = "13800000001";
        // Sending an SMS makes PlatformServer keep a code for that number, which the bind and
        // register calls then quote.
        answer(api.send(new Sms(1, mobile)));
        User bound = (User) answer(api.bindMobile(SessionData.userToken, mobile, PlatformServer.smsCode(mobile)));
        assertEquals(mobile, bound.mobile);
        // An OAuth login for platform qq and open id open1 creates the user qq_open1.
        assertEquals("qq_open1", ((User) answer(api.loginOauth(new Oauth("qq", "open1", "t1")))).username);
        Sms sms = new Sms(1, "13800000002");
        answer(api.send(sms));
        sms.code = PlatformServer.smsCode(sms.mobile);
        answer(api.regm(sms, new Mem("player2", "pw2")));
        assertTrue(PlatformServer.hasUser("player2"));
    }

    private static long logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    private static Object answer(Call<?> call) throws Exception {
        // A null body would throw NullPointerException at the cast's field read.
        return ((Result<?>) call.execute().body()).data;
    }

    /** Puts instance, or one built by the type's own constructor, in its singleton holder; returns the old one. */
    private static Object put(Class<?> type, Object instance) throws Exception {
        // The holder's static field instance carries the singleton, and the private no-argument
        // constructor builds a new one when instance is null.
        Field f = Class.forName(type.getName() + "$SingletonHolder").getDeclaredField("instance");
        Constructor<?> c = type.getDeclaredConstructor();
        f.setAccessible(true);
        c.setAccessible(true);
        Object old = f.get(null);
        f.set(null, instance != null ? instance : c.newInstance());
        return old;
    }
}
