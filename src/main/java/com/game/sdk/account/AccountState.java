/*
 * Holds the login token in one static field behind synchronized methods. A null or empty token
 * counts as logged out.
 */
package com.game.sdk.account;

import android.text.TextUtils;

/**
 * 当前登录状态：持有登录token
 */
public class AccountState {

    private static String token;

    public static synchronized boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public static synchronized void setToken(String userToken) {
        token = userToken;
    }

    public static synchronized void clear() {
        token = null;
    }
}
