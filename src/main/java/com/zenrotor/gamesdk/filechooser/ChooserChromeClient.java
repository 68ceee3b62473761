/*
 * Forwards a WebView's file-picker requests to a FileChooserListener. The platform
 * onShowFileChooser handles Android 5.0 and later, and the three-argument openFileChooser serves
 * older WebViews. With no listener, the older path does nothing and the newer one falls back to
 * WebChromeClient's default handling.
 */
package com.zenrotor.gamesdk.filechooser;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把网页的文件选择请求交给FileChooserListener
 */
public class ChooserChromeClient extends WebChromeClient {

    /**
     * 文件选择监听器
     */
    public interface FileChooserListener {
        // 5.0之前版本
        void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType);

        // 5.0及之后版本
        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private final FileChooserListener listener;

    public ChooserChromeClient(FileChooserListener listener) {
        this.listener = listener;
    }

    // 5.0之前的WebView通过反射调用此方法
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (listener != null) {
            listener.openFileChooser(uploadMsg, acceptType);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (listener != null) {
            return listener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
