package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;

/**
 * 标题栏 + WebView 的网页界面（用户协议、找回密码共用）。建好时隐藏，show() 后显示
 */
abstract class WebPageView extends BasicView {

    private WebView webView;
    private TextView closeView;
    private Activity activity;

    WebPageView(Activity context) {
        super(context);
    }

    /**
     * 标题栏上的文字
     */
    protected abstract String title();

    @Override
    protected void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        setVisibility(View.GONE);

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(ID.next());
        titleBar.setBackgroundColor(Color.parseColor("#F2F2F2"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 45));
        titleParams.addRule(ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(titleParams);
        addView(titleBar);

        TextView titleView = new TextView(context);
        titleView.setText(title());
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(CENTER_IN_PARENT);
        titleView.setLayoutParams(titleTextParams);
        titleBar.addView(titleView);

        // 关闭按钮结束承载它的 Activity（登录界面显示时返回键不起作用）
        closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextColor(Color.parseColor("#e18216"));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        closeView.setGravity(Gravity.CENTER);
        int pad = MetricUtil.getDip(context, 12);
        closeView.setPadding(pad, 0, pad, 0);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeView.setLayoutParams(closeParams);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleBar.addView(closeView);

        webView = new WebView(context);
        LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webParams.addRule(BELOW, titleBar.getId());
        webView.setLayoutParams(webParams);
        // 页内链接在本 WebView 打开，不跳浏览器
        webView.setWebViewClient(new WebViewClient());
        addView(webView);
    }

    /**
     * 开启 JavaScript 并加载页面
     */
    public void loadURL(Activity activity, String url) {
        this.activity = activity;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        webView.stopLoading();
        webView.destroy();
    }
}
