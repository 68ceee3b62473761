package com.jalratra.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.privovo.ddm.Config;
import com.privovo.permiss.uts.PermissUts;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.ui.view.MasterLoginView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import standin.PlatformServer;

public class StartTest extends AppRun {

    @Test
    public void startOpensTheLoginScreen() {
        assertTrue(app instanceof HuoApplication);
        launch(true);
        ShadowWebView web = shadowOf((WebView) main.findViewById(R.id.gcweb));
        // Exact string match, so the loaded page must be Config.Url with "&platype=2118" appended
        // and nothing else.
        assertEquals(Config.Url + "&platype=2118", web.getLastLoadedUrl());
        assertTrue(((WebView) main.findViewById(R.id.gcweb)).getSettings().getJavaScriptEnabled());
        assertNotNull(web.getJavascriptInterface("S9SDK"));
        assertNotNull(HuoApplication.getOaid());
        assertTrue(AppLog.isInited());

        Activity login = next();
        assertTrue(login instanceof MasterActivity);
        assertEquals("com.privovo.hs.login", login.getIntent().getAction());
        assertTrue(views(content(login), MasterLoginView.class).size() == 1);
    }

    @Test
    public void startupErrorReachesTheGameAndOpensNoLogin() {
        // The error stays set until cleared with code 0 or PlatformServer.reset(), so both startup
        // and getoaid answer code 500 with this message; the app logs it under tag MainActivity as
        // the exact text awaited below.
        PlatformServer.setStartupError(500, "维护中");
        launch(true);
        await(() -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("初始化失败了code=500==msg=维护中")));
        // Lets a further second of simulated time pass so that a delayed start of the login screen
        // would already have been queued before the check.
        idleFor(1000);
        // getNextStartedActivity takes intents off Robolectric's started-activity queue, so null
        // means nothing was started since the queue was last drained.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsShowTheTipThatOpensSettings() {
        launch(false);
        // The user denies the system's permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // The three permissions with all-denied results are handed straight to the PermissUts
        // fragment under its request code, as the system dialog would return them.
        String[] asked = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        ((PermissUts.PermissionFragment) main.getFragmentManager().findFragmentByTag(PermissUts.FRAGMENT_TAG))
                .onRequestPermissionsResult(PermissUts.REQUEST_CODE, asked, results);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(shadowOf(tip).getMessage().toString().startsWith("当前应用缺少必要权限"));
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work runs through the main looper, so it is idled before the started
        // settings intent can be read.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
