/*
 * Receives the result of SdkNativeApi.init: onSuccess, or onError with a negative code and a
 * message.
 */
package com.game.sdk.so;

/**
 * 原生层初始化结果
 */
public interface InitCallback {
    void onSuccess();

    void onError(int code, String msg);
}
