/*
 * Requests Android runtime permissions for an activity and reports the outcome to a
 * PermissionListener. If every permission is already granted, it calls permissionGranted at once.
 * Otherwise it adds a headless PermissionFragment that holds the listener and the missing list and
 * asks for them in onCreate. On the result, the fragment removes itself and either reports the
 * denials directly or, when showTip is set and tip text is given, shows a dialog whose two buttons
 * both end in permissionDenied. Either grant path passes back the full requested array, not only
 * the permissions that were missing.
 */
package com.privovo.permiss.uts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已授予的直接回调；否则由一个无界面的 Fragment 申请并接收结果，
 * 被拒绝且 showTip 时弹出提示框，"设置"按钮打开本应用的设置页。
 */
public class PermissUts {

    public static final String FRAGMENT_TAG = "com.privovo.permiss.uts.PermissionFragment";
    /**
     * The fragment checks this code so that results for other requests are ignored.
     */
    public static final int REQUEST_CODE = 0x5a1;

    public static void requestPermission(Activity activity, PermissionListener listener,
                                         String[] permissions, boolean showTip, TipInfo tipInfo) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // Also reached below Android 6.0, where isGranted says yes for every permission, so no
        // fragment is added there.
        if (missing.isEmpty()) {
            listener.permissionGranted(permissions);
            return;
        }

        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        fragment.missing = missing.toArray(new String[0]);
        fragment.showTip = showTip;
        fragment.tipInfo = tipInfo;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add immediately instead of waiting for a later pass on the main thread.
        manager.executePendingTransactions();
    }

    private static boolean isGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;// 6.0以下安装时已授予
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 拒绝后的提示文字
     */
    public static class TipInfo implements Serializable {
        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * 无界面的 Fragment：申请权限并接收 onRequestPermissionsResult
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set directly by requestPermission and not saved. A fragment recreated by the system
         * therefore has them null, which onCreate treats as "caller gone".
         */
        PermissionListener listener;
        String[] permissions;// 调用方申请的全部权限
        String[] missing;// 其中尚未授予的
        boolean showTip;
        TipInfo tipInfo;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {// 被系统重建，调用方已不在
                remove();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            if (grantResults == null || grantResults.length == 0) {
                // 申请被打断，当作全部拒绝
                for (String permission : missing) {
                    denied.add(permission);
                }
            } else {
                // Walks both arrays up to the shorter length and collects each result that is not
                // PERMISSION_GRANTED. For example, perms [CAMERA, STORAGE] with results [GRANTED,
                // DENIED] gives denied = [STORAGE].
                for (int i = 0; i < grantResults.length && i < perms.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(perms[i]);
                    }
                }
            }
            final PermissionListener callback = listener;
            // The listener is cleared before any callback, so a repeated result for this fragment
            // returns early instead of reporting twice.
            listener = null;
            // Taken before remove() so that the tip dialog can still use the activity after the
            // fragment detaches.
            Activity activity = getActivity();
            remove();
            if (denied.isEmpty()) {
                callback.permissionGranted(permissions);
                return;
            }
            final String[] deniedArray = denied.toArray(new String[0]);
            // The dialog needs tip text and a live activity. Without them, the denials go straight
            // to the listener.
            if (showTip && tipInfo != null && activity != null && !activity.isFinishing()) {
                showTipDialog(activity, callback, deniedArray, tipInfo);
            } else {
                callback.permissionDenied(deniedArray);
            }
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            // getFragmentManager returns null once the fragment is detached, and then nothing is
            // removed.
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    private static void showTipDialog(final Activity activity, final PermissionListener listener,
                                      final String[] denied, TipInfo tipInfo) {
        // The dialog is not cancelable, so the user must pick a button, and both buttons report
        // the denied list.
        new AlertDialog.Builder(activity)
                .setTitle(tipInfo.title)
                .setMessage(tipInfo.content)
                .setCancelable(false)
                .setNegativeButton(tipInfo.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.permissionDenied(denied);
                    }
                })
                .setPositiveButton(tipInfo.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开本应用的设置页
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        // The listener still hears permissionDenied. A change the user makes on
                        // the settings page is not reported back through this listener.
                        listener.permissionDenied(denied);
                    }
                })
                .show();
    }
}
