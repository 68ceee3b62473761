/*
 * Callback pair the caller implements to learn whether initialization succeeded or failed.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 初始化结果回调
 */
public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
