package com.zenrotor.sdkmaster.model;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器：请求抛 IOException 或应答的 HTTP 状态不成功（非 2xx）时再试，
 * 最多再试 maxRetry 次（共 1 + maxRetry 次）。最后一次的失败原样交出：
 * 抛出最后的 IOException，或返回最后那个不成功的应答。
 */
public class RetryIntercepter implements Interceptor {

    private static final String TAG = "RetryIntercepter";
    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = Math.max(0, maxRetry);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retried = 0;
        while (true) {
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                if (retried >= maxRetry) {
                    throw e;
                }
                retried++;
                Log.d(TAG, "retry " + retried + " after " + e + ": " + request.url());
                continue;
            }
            if (response.isSuccessful() || retried >= maxRetry) {
                return response;
            }
            response.close();
            retried++;
            Log.d(TAG, "retry " + retried + " after http " + response.code() + ": " + request.url());
        }
    }
}
