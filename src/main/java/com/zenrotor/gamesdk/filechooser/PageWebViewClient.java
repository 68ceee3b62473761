/*
 * Routes page navigations: http and https links stay in the WebView, and any other scheme goes to
 * the system as a view intent, with a toast when no app can open it. Both shouldOverrideUrlLoading
 * overloads call handleUrl, so the old and new WebView callbacks behave the same.
 */
package com.zenrotor.gamesdk.filechooser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * http/https留在WebView里打开，其它协议(如支付应用的scheme)交给系统
 */
public class PageWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    private boolean handleUrl(WebView view, Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;// WebView自己加载
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because the WebView's context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(view.getContext(), "未安装相应的应用", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
