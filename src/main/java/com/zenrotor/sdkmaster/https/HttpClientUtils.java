/*
 * Singleton that owns the shared OkHttpClient. The constructor first decides whether debug logging
 * is on, then stacks interceptors in order: a connectivity check that fails fast, request signing,
 * a retry interceptor with 3 as its argument, and, only in debug mode, a body-level logger.
 * Connect, write and read timeouts are 30 seconds each. netDebug is read once during construction,
 * so setNetDebug afterwards does not change the built client.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zenrotor.sdkmaster.model.RetryIntercepter;
import com.zenrotor.sdkmaster.model.SignInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc:网络请求的工具类
 */
public class HttpClientUtils {

    private OkHttpClient httpClient;
    private boolean netDebug = false;

    private void checkLogOpen() {
        // 只在可调试的包里：发布包不因装了同名的日志应用而打开日志和抓包
        if (AppUtils.isAppDebug() && ActivityUtils.isActivityExists("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity")) {//检测包名
            Log.e("zenrotorV8", "log is open!");
            // Log日志的开关
            LogUtils.getConfig().setLogSwitch(true);
            //开启抓包
            netDebug = true;
            //安卓4.4以上开启webview调试
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // This setting applies to every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            // Log日志的开关
            LogUtils.getConfig().setLogSwitch(false);
        }
    }

    /**
     * 静态内部类方式
     */
    private static class SingletonHolder {
        /**
         * The holder class loads on the first getInstance call, so the client and the log switch
         * are set up then, with class initialization making it thread-safe.
         */
        private static HttpClientUtils instance = new HttpClientUtils();
    }

    /**
     * 获取单例
     *
     * @return HttpClientUtils
     */
    public static HttpClientUtils getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取OKHttpClient实例
     *
     * @return OKHttpClient
     */
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public boolean isNetDebug() {
        return netDebug;
    }

    public void setNetDebug(boolean netDebug) {
        this.netDebug = netDebug;
    }

    /**
     * 初始化OkHttpClient
     */
    private HttpClientUtils() {

        // Must run before the interceptors are added, because it sets netDebug, which decides
        // whether the logger is attached.
        checkLogOpen();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 自定义拦截器
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // As the first interceptor, it throws before signing or retries when no connection
                // is reported.
                if (!NetworkUtils.isConnected()) {
                    throw new NoNetworkException();
                }
                Request request = chain.request();
                return chain.proceed(request);
            }
        });

        //添加签名拦截器
        builder.addInterceptor(new SignInterceptor());

        //添加重试拦截器
        builder.addInterceptor(new RetryIntercepter(3));

        if (netDebug) {
            //定制日志的拦截器
            PostmanHttpLoggingInterceptor postmanHttpLoggingInterceptor = new PostmanHttpLoggingInterceptor();
            postmanHttpLoggingInterceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(postmanHttpLoggingInterceptor);
        }

        httpClient = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }
}
