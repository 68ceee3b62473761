/*
 * Reads the newest saved account from AccountStore into a LoginInfo, keeping one instance per
 * application context. Only the uid is copied, and savedAccount stays null when nothing is saved.
 */
package com.game.sdk.data.prefs;

import android.content.Context;

import com.game.sdk.account.SessionManager;
import com.game.sdk.model.LoginInfo;

/**
 * 读取本地登录信息（AccountStore 保存的账号）
 */
public class LoginPrefs {

    private static LoginPrefs instance;
    private final Context context;

    private LoginPrefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoginPrefs getInstance(Context context) {
        // Rebuilt when the application context changes, the same way AccountStore.getInstance
        // decides.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LoginPrefs(context);
        }
        return instance;
    }

    public LoginInfo getLoginInfo() {
        LoginInfo info = new LoginInfo();
        SessionManager.AccountStore.Account last = SessionManager.AccountStore.getInstance(context).getLast();
        if (last != null) {
            info.savedAccount = last.uid;
        }
        return info;
    }
}
