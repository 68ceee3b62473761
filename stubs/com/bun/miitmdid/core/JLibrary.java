package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MIIT device-id (OAID) SDK's library loader, JLibrary.InitEntry.
 * The real SDK loads its native library here; the stand-in records the application
 * context that IdHelper then uses.
 */
public class JLibrary {

    private static Context appContext;

    public static synchronized void InitEntry(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** Test hook: whether InitEntry ran. */
    public static synchronized boolean isInited() {
        return appContext != null;
    }

    static synchronized Context getContext() {
        return appContext;
    }
}
