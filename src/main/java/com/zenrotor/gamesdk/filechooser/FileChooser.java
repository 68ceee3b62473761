/*
 * Connects a WebView's file input to the gallery or the camera. attachWebView installs a chrome
 * client whose listener stores the page's pending callback (a single Uri below Lollipop, a Uri
 * array from Lollipop on) and shows a two-item dialog. Picking an item checks permissions and
 * launches an activity for result, remembering the launched intent. The host Activity must forward
 * onActivityResult and onRequestPermissionsResult here; these either deliver the chosen file's Uri
 * or answer the page with null through cancelCallbacks so its input does not hang. The context
 * must be an Activity, since it is cast for dialogs, permission checks and launches.
 */
package com.zenrotor.gamesdk.filechooser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WebView文件选择器
 */
public class FileChooser {
    public static final int REQUEST_ALBUM_CODE = 0;// 相册选取的返回码
    public static final int REQUEST_CAMERA_CODE = 1;// 相机拍照的返回码
    public static final int REQUEST_PERMISSION_CODE = 101;// 权限请求的返回码

    private ValueCallback<Uri> fileCallback;// 5.0之前版本的回调对象
    private ValueCallback<Uri[]> multiFileCallback;// 5.0之后版本的回调对象

    private Context context;// 当前WebView实例所属的Context对象
    /**
     * Kept so onActivityResult can pass the launching intent to ChooserUtils.getFilePath together
     * with the returned data.
     */
    private Intent pendingIntent;// 等待响应的Intent
    private WebView webView;// 当前绑定使用的WebView实例

    /**
     * 构造方法
     */
    public FileChooser(Context context) {
        this.context = context;
    }

    /**
     * 取消突出的回调
     */
    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Dismissing the dialog without picking an item answers the page with null, so its
            // file input can be used again.
            cancelCallbacks();
        }
    }

    /**
     * 为WebView提供的文件选择监听器
     */
    private ChooserChromeClient.FileChooserListener chooserListener = new ChooserChromeClient.FileChooserListener() {

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            // A request sets only one of the two callback fields; cancelCallbacks clears whichever
            // it finds first.
            fileCallback = filePathCallback;
            showChooserDialog();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            multiFileCallback = filePathCallback;
            showChooserDialog();
            // Returning true tells the WebView that this code will answer multiFileCallback
            // itself.
            return true;
        }

    };

    /**
     * 显示文件选择器对话框
     */
    private void showChooserDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setOnCancelListener(new CancelListener());
        builder.setTitle("请选择操作");
        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 选择了相册
                if (which == 0) {
                    // When permission is missing, the page is answered with null before
                    // permissions are asked, so after granting the user must open the chooser
                    // again.
                    if (ChooserPermissionUtils.isPermissionNeeded()
                            && !ChooserPermissionUtils.hasPermission((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(context, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        cancelCallbacks();
                        requestPermissions();
                        return;
                    }
                    try {
                        // If the gallery launch throws, the page is still answered with null.
                        pendingIntent = ChooserUtils.createGalleryIntent();
                        ((Activity) context).startActivityForResult(pendingIntent, REQUEST_ALBUM_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        cancelCallbacks();
                    }

                } else {
                    // The camera needs both storage write and camera permissions, checked in that
                    // order; the first missing one decides the toast text.
                    if (ChooserPermissionUtils.isPermissionNeeded()) {
                        if (!ChooserPermissionUtils.hasPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(context, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                            cancelCallbacks();
                            requestPermissions();
                            return;
                        } else if (!ChooserPermissionUtils.hasPermission((Activity) context, Manifest.permission.CAMERA)) {
                            Toast.makeText(context, "请去\"设置\"中开启本应用的相机权限", Toast.LENGTH_SHORT).show();
                            cancelCallbacks();
                            requestPermissions();
                            return;
                        }
                    }
                    try {
                        pendingIntent = ChooserUtils.createCameraIntent();
                        ((Activity) context).startActivityForResult(pendingIntent, REQUEST_CAMERA_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "请去\"设置\"中开启本应用的相机和图片媒体访问权限", Toast.LENGTH_SHORT).show();
                        cancelCallbacks();
                    }
                }
            }
        }).show();
    }

    /**
     * 确保缓存目录存在
     */
    private void ensureCacheDirectory() {
        // Creates the ChooserUtils cache path with any missing parents; attachWebView calls this
        // so the directory exists before any chooser request.
        String dir = ChooserUtils.getCacheDirectory();
        File cacheDir = new File(dir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Runtime permissions exist only from Marshmallow; all three are asked together whichever
        // item was chosen, under REQUEST_PERMISSION_CODE so onRequestPermissionsResult recognizes
        // the reply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.CAMERA);
            ChooserPermissionUtils.requestPermissions((Activity) context, REQUEST_PERMISSION_CODE, permissions);
        }
    }

    /**
     * 取消回调
     */
    private void cancelCallbacks() {
        // Answers only the first non-null callback with null and clears it, so a second answer to
        // the same request is avoided.
        if (null != fileCallback) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        } else if (null != multiFileCallback) {
            multiFileCallback.onReceiveValue(null);
            multiFileCallback = null;
        }
    }

    /**
     * 获取当前绑定使用的WebView实例
     *
     * @return 当前绑定使用的WebView实例
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * 绑定WebView实例
     *
     * @param webView WebView实例
     */
    public void attachWebView(WebView webView) {
        this.webView = webView;
        ensureCacheDirectory();
        // Replaces any WebViewClient and WebChromeClient already on the view; the new chrome
        // client sends file input requests to chooserListener.
        webView.setWebViewClient(new PageWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ChooserChromeClient(chooserListener));
    }

    /**
     * WebView加载指定地址的网页
     *
     * @param url 网页地址
     */
    public void loadUrl(String url) {
        // Does nothing before attachWebView or for a null or empty url.
        if (null != webView && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 由宿主Activity转发onActivityResult事件以响应文件选择器的结果
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward every result here.
        if (requestCode != REQUEST_ALBUM_CODE && requestCode != REQUEST_CAMERA_CODE) {
            return;
        }
        // A cancelled or failed pick answers both callbacks with null.
        if (Activity.RESULT_OK != resultCode) {
            if (null != fileCallback) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (null != multiFileCallback) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
            return;
        }

        if (requestCode == REQUEST_ALBUM_CODE ||
                requestCode == REQUEST_CAMERA_CODE) {
            try {
                // The platform level tells which callback kind the chrome client used: a single
                // Uri below Lollipop, an array from Lollipop on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // < LOLLIPOP
                    if (null == fileCallback) {
                        return;
                    }
                    // getFilePath combines the launch intent and result data into a local path;
                    // only a file that exists is sent, as a file Uri.
                    String filePath = ChooserUtils.getFilePath(context, pendingIntent, data);

                    if (!TextUtils.isEmpty(filePath)) {
                        if (new File(filePath).exists()) {
                            Uri result = Uri.fromFile(new File(filePath));
                            fileCallback.onReceiveValue(result);
                            fileCallback = null;
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // >= LOLLIPOP
                    if (null == multiFileCallback) {
                        return;
                    }
                    String filePath = ChooserUtils.getFilePath(context, pendingIntent, data);
                    if (!TextUtils.isEmpty(filePath)) {
                        if (new File(filePath).exists()) {
                            Uri uri = Uri.fromFile(new File(filePath));
                            multiFileCallback.onReceiveValue(new Uri[]{
                                    uri
                            });
                            // Clearing after delivery makes the closing cancelCallbacks skip this
                            // callback.
                            multiFileCallback = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 没有取到文件时也要回应网页，否则文件选择一直挂起
            cancelCallbacks();
        }
    }

    /**
     * 由宿主Activity转发onRequestPermissionResult事件以响应权限请求的结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any reply with this code, granted or not, ends the pending request with null; the user
        // must open the chooser again.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            showPermissionDeniedTip(permissions, grantResults);
            cancelCallbacks();
        }
    }

    /**
     * 显示拒绝权限的提示信息
     *
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    private void showPermissionDeniedTip(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<String>();

        // permissions and grantResults are matched by index, and denied entries are collected only
        // when isPermissionNeeded is true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ChooserPermissionUtils.isPermissionNeeded()) {
                    deniedPermissions.add(permissions[i]);
                }
            }
        }

        if (deniedPermissions.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();

            // Each known permission appends a leading comma that substring(1) later drops; for
            // example, denied write and camera give "文件写入,相机".
            for (int i = 0; i < deniedPermissions.size(); i++) {
                String permission = deniedPermissions.get(i);
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    stringBuilder.append(",文件写入");
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    stringBuilder.append(",文件读取");
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    stringBuilder.append(",相机");
                }
            }

            String message = "请允许使用\"" + stringBuilder.substring(1) + "\"权限, 以正常使用APP的所有功能.";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 释放内部引用的对象
     */
    public void release() {
        // Drops the Activity and the pending callbacks without answering them; webView stays set.
        context = null;
        pendingIntent = null;
        multiFileCallback = null;
        fileCallback = null;
    }
}
