package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the MIIT device-id (OAID) SDK's id query (a small API of its own, used by
 * MiitHelper). Needs JLibrary.InitEntry first. Answers an OAID generated once per install
 * and kept in the app's SharedPreferences. Test hook: setSupported(false) makes the device
 * answer "not supported" with no OAID.
 */
public class IdHelper {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INITED = 1;// JLibrary.InitEntry not called
    public static final int RESULT_UNSUPPORTED = 2;// device gives no OAID

    private static final String PREFS = "miit_mdid";
    private static final String KEY_OAID = "oaid";

    private static boolean supported = true;

    public interface IdsListener {
        void onIds(boolean supported, String oaid);
    }

    /** Test hook: whether the device supports OAID (default true). */
    public static synchronized void setSupported(boolean value) {
        supported = value;
    }

    /**
     * Asks for the ids; the answer reaches the listener before this returns.
     */
    public static int requestIds(Context context, IdsListener listener) {
        if (!JLibrary.isInited()) {
            return RESULT_NOT_INITED;
        }
        boolean isSupported;
        synchronized (IdHelper.class) {
            isSupported = supported;
        }
        if (!isSupported) {
            listener.onIds(false, null);
            return RESULT_UNSUPPORTED;
        }
        Context app = context != null ? context.getApplicationContext() : JLibrary.getContext();
        listener.onIds(true, oaid(app));
        return RESULT_OK;
    }

    // generated once per install
    private static synchronized String oaid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_OAID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, id).commit();
        }
        return id;
    }
}
