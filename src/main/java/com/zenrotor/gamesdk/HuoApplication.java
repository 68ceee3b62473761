/*
 * Application subclass that sets up a device-identifier library before the base context is used,
 * then on creation runs startup helpers and asks MiitHelper for device ids, storing the value its
 * updater delivers in a static field read through getOaid. getOaid returns null until that updater
 * has run. The static enabled flag and code number are set together or apart by callers and read
 * back as a boolean and as a string.
 */
package com.zenrotor.gamesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.zenrotor.sdkmaster.utils.InstallOpenBugFix;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.MiitHelper;

public class HuoApplication extends Application {

    public static String getOaid() {
        return oaid;
    }

    private static String oaid;
    private static boolean enabled = true;
    private static int code;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs in attachBaseContext, before onCreate, so the library is set up before the
            // device id query; a failure is only printed and startup goes on.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MiitHelper.AppIdsUpdater idsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.e("++++++ids: ", ids);
            // Overwrites the shared static value each time ids are delivered.
            oaid = ids;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        InstallOpenBugFix.bugFix(this);
        Logger.init(this);
        MiitHelper miitHelper = new MiitHelper(idsUpdater);
        miitHelper.getDeviceIds(getApplicationContext());
    }

    public static String getCode() {
        // code starts at 0, so this returns "0" until setEnabledAndCode runs.
        return String.valueOf(code);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabledValue) {
        enabled = enabledValue;
    }

    public static void setEnabledAndCode(boolean enabledValue, int codeValue) {
        enabled = enabledValue;
        code = codeValue;
    }
}
