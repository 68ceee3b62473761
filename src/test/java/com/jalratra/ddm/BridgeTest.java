/*
 * Drives the game page's bridge methods on MainActivity and checks what reaches PlatformServer,
 * which toasts show and which activities start. Each bridge call runs on its own thread and is
 * joined before the test goes on. Work that call posts to the main looper only runs once await or
 * idleMainLooper pumps the looper. The tests cover role reports, init and login requests, the
 * external link, back and exit.
 */
package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;

public class BridgeTest extends AppRun {

    /**
     * Builds the role JSON the page sends. Only the type varies, so every report in a test
     * describes the same role r7 on server 3.
     */
    private static String role(String type) {
        return "{\"type\":\"" + type + "\",\"roleID\":\"r7\",\"serverID\":3,\"serverName\":\"三区\","
                + "\"data\":{\"roleLevel\":12,\"roleName\":\"剑客\"}}";
    }

    /** The page's bridge calls arrive on the WebView's own thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    /**
     * Waits until the app has asked for an activity, then takes that request off the queue.
     */
    private Intent started() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        login("hero", "pw1");
        String[] types = {"creatRoleInfo", "entryGameView", "postRoleLevel"};
        for (int i = 0; i < types.length; i++) {
            String data = role(types[i]);
            fromPage(() -> main.submitGameData(data));
            // The count is copied into a final local for the lambda. After report i the server
            // holds i + 1 roles, so each wait also keeps the reports in order.
            int count = i + 1;
            await(() -> PlatformServer.roles().size() == count);
        }
        List<Map<String, String>> roles = PlatformServer.roles();
        // From these asserts, the page's type names map to event codes as follows: creatRoleInfo
        // is 2, entryGameView is 1 and postRoleLevel is 3.
        assertEquals("2", roles.get(0).get("event"));
        assertEquals("1", roles.get(1).get("event"));
        Map<String, String> role = roles.get(2);
        assertEquals("3", role.get("event"));
        assertEquals("r7", role.get("role_id"));
        assertEquals("12", role.get("role_level"));
        assertEquals("剑客", role.get("role_name"));
        assertEquals("3", role.get("server_id"));
        assertEquals("三区", role.get("server_name"));
        // username comes from the logged-in account, not from the role JSON.
        assertEquals("hero", role.get("username"));
        assertTrue(Long.parseLong(role.get("onlineTime")) < 60_000); // since init
    }

    @Test
    public void roleReportErrorAndIgnoredInput() throws Exception {
        login("hero", "pw1");
        // The server answers the next role report with code 1050, and the app shows that message
        // as a toast.
        PlatformServer.setUpRoleError(1050, "角色信息有误");
        fromPage(() -> main.submitGameData(role("entryGameView")));
        await(() -> "角色信息有误".equals(toastText()));
        // The error is cleared. The empty, "undefined" and leaveGame inputs that follow must not
        // produce any report.
        PlatformServer.setUpRoleError(0, null);
        for (String data : new String[]{"", "undefined", role("leaveGame")}) {
            fromPage(() -> main.submitGameData(data));
        }
        fromPage(() -> main.submitGameData(role("postRoleLevel")));
        await(() -> !PlatformServer.roles().isEmpty());
        // Idling once more gives a report from the ignored inputs a chance to arrive; only the
        // postRoleLevel report, with event 3, may be stored.
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlatformServer.roles().size());
        assertEquals("3", PlatformServer.roles().get(0).get("event"));
    }

    @Test
    public void roleReportBeforeInitAsksToReopen() throws Exception {
        // Startup fails with 500, so the SDK never initialises. A later role report then asks the
        // player to reopen the app instead of reaching the server.
        PlatformServer.setStartupError(500, "维护中");
        launch(true);
        await(() -> "维护中".equals(toastText()));
        fromPage(() -> main.submitGameData(role("entryGameView")));
        await(() -> "初始化失败，请重新打开应用".equals(toastText()));
    }

    @Test
    public void pageInitAndLoginOpenTheLoginScreen() throws Exception {
        startToLogin();
        Thread.sleep(400); // the SDK drops a second login page within 300 ms
        fromPage(main::init);
        ShadowLooper.idleMainLooper();
        // The first page init after the start opens nothing; the second one opens the login
        // screen's action.
        assertNull(shadowOf(app).getNextStartedActivity());
        fromPage(main::init);
        assertEquals("com.privovo.hs.login", started().getAction());
        // The wait passes the 300 ms guard again, so login's request is not dropped.
        Thread.sleep(400);
        fromPage(main::login);
        assertEquals("com.privovo.hs.login", started().getAction());
    }

    @Test
    public void loginCustomOpensTheBrowser() throws Exception {
        startToLogin();
        fromPage(() -> main.loginCustom(""));
        fromPage(() -> main.loginCustom("undefined"));
        fromPage(() -> main.loginCustom(PlatformServer.BASE + "kefu?from=game"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(PlatformServer.BASE + "kefu?from=game", view.getDataString());
        // No second start is queued, so the empty and "undefined" links were ignored and only the
        // real link opened a browser view.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", main.getResolution());

        shadowOf(app).checkActivities(true);// no browser on this device: the game goes on
        fromPage(() -> main.loginCustom(PlatformServer.BASE + "kefu?from=game"));
        ShadowLooper.idleMainLooper();
        // With no activity able to handle the VIEW intent, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backBeforeLoginReloadsThePage() {
        startToLogin();
        // Before login, back clears the WebView cache and reloads the page once instead of
        // finishing the activity.
        main.onBackPressed();
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.gcweb));
        assertTrue(web.wasClearCacheCalled());
        assertEquals(1, web.getReloadInvocations());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitAndBackAskBeforeClosing() throws Exception {
        login("hero", "pw1");
        fromPage(main::exit);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // After login, back shows the same exit confirmation as the page's exit call.
        main.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 确定 ends the process after finish(): keep this JVM
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, including the reset in finally; only
            // exiting is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing turns System.exit into an exception that the test below catches.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowLooper.idleMainLooper();
            // This line is reached only if the positive button never called System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager lets later tests exit and run normally.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
    }
}
