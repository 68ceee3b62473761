/*
 * Launches the app once through the shared AppRun setup and prints what it saw: the application
 * class, the URL the gcweb WebView last loaded, whether READ_PHONE_STATE ended up granted, each
 * logged message containing 初始化, and the next activity with its action and first content child.
 */
package com.jalratra.ddm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The app's start on the Robolectric device: `mvn -B -q test -Dtest=StartApp`. Prints what the app did. */
public class StartApp extends AppRun {

    @Test
    public void start() {
        launch(true);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("page loaded: " + shadowOf((WebView) main.findViewById(R.id.gcweb)).getLastLoadedUrl());
        System.out.println("permission READ_PHONE_STATE: " + (main.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED ? "granted" : "denied"));
        Activity screen = next();
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if (log.msg != null && log.msg.contains("初始化")) {
                System.out.println("sdk init: " + log.msg);
            }
        }
        // getChildAt(0) is null when the content view has no children, and the getClass call on it
        // then throws.
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + screen.getIntent().getAction()
                + " showing " + ((ViewGroup) content(screen)).getChildAt(0).getClass().getSimpleName());
    }
}
