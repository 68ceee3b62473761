package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK日志：可调试的包，或装了日志开关应用时才输出
 */
public class Logger {

    private static final String TAG = "zenrotor";
    private static boolean enabled = false;

    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Intent logSwitch = new Intent();
        logSwitch.setClassName("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity");
        boolean switchInstalled = context.getPackageManager().resolveActivity(logSwitch, 0) != null;
        enabled = debuggable || switchInstalled;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
