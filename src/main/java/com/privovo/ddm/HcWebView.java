/*
 * WebView subclass for the game page. Every constructor runs init(), which turns on JavaScript and
 * DOM storage and installs a client that keeps link navigation inside this view.
 */
package com.privovo.ddm;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 承载游戏页的WebView：打开JavaScript和DOM存储，页面跳转留在本控件内
 */
public class HcWebView extends WebView {

    public HcWebView(Context context) {
        super(context);
        init();
    }

    public HcWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HcWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from all three constructors, so a view created in code or from layout XML gets the
     * same settings.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;// 不交给外部浏览器
            }
        });
    }
}
