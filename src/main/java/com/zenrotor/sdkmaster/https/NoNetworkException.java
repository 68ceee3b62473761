/*
 * As an IOException, it can be thrown from an OkHttp interceptor.
 */
package com.zenrotor.sdkmaster.https;

import java.io.IOException;

/**
 * 没有网络时由 HttpClientUtils 的拦截器抛出，BaseServerCallback 按网络错误处理。
 */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("网络不可用");
    }
}
