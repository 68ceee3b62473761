/*
 * Logout result callback; both outcomes also pass a code and a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 登出结果回调，type 为登出类型
 */
public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
