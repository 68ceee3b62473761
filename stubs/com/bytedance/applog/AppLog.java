package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance analytics (AppLog) SDK. Nothing is sent anywhere: the calls
 * are kept in memory so tests can read them (isInited, getConfig, getUserUniqueID,
 * isLogEnabled) and reset() clears them.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    private static boolean logEnabled;
    private static InitConfig config;
    private static String userUniqueID;

    public static synchronized void setEnableLog(boolean enable) {
        logEnabled = enable;
    }

    public static synchronized void init(Context context, InitConfig initConfig) {
        if (context == null || initConfig == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        config = initConfig;
        if (logEnabled) {
            Log.d(TAG, "init appId=" + initConfig.getAppId() + " channel=" + initConfig.getChannel());
        }
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueID = id;
        if (logEnabled) {
            Log.d(TAG, "user unique id=" + id);
        }
    }

    public static synchronized boolean isInited() {
        return config != null;
    }

    public static synchronized InitConfig getConfig() {
        return config;
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueID;
    }

    public static synchronized boolean isLogEnabled() {
        return logEnabled;
    }

    /** Test hook: forget everything. */
    public static synchronized void reset() {
        logEnabled = false;
        config = null;
        userUniqueID = null;
    }
}
