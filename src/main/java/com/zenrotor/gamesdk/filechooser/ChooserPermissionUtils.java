/*
 * Wraps runtime-permission checks and requests so that below Android 6.0 checks report granted and
 * requests do nothing.
 */
package com.zenrotor.gamesdk.filechooser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * 运行时权限工具
 */
public class ChooserPermissionUtils {

    /**
     * 6.0及以上需要运行时权限
     */
    public static boolean isPermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        if (!isPermissionNeeded()) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        // Null or empty lists return early, so no empty request reaches the system.
        if (!isPermissionNeeded() || permissions == null || permissions.isEmpty()) {
            return;
        }
        // Results arrive in the activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }
}
