/*
 * Turns AccountStore's newest saved account into a UserInfo, keeping one instance per application
 * context and rebuilding it when that context changes. Each call reads storage again, so the
 * result reflects the latest save.
 */
package com.game.sdk.data.store;

import android.content.Context;

import com.game.sdk.account.SessionManager;
import com.game.sdk.bean.UserInfo;

/**
 * 提供最近保存的用户（AccountStore 保存的账号）
 */
public class UserInfoProvider {

    private static UserInfoProvider instance;
    private final Context context;

    private UserInfoProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserInfoProvider getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserInfoProvider(context);
        }
        return instance;
    }

    /**
     * 没有保存的账号时返回 null
     */
    public UserInfo getUserInfo() {
        SessionManager.AccountStore.Account last = SessionManager.AccountStore.getInstance(context).getLast();
        if (last == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        // Fields are mapped in storage order: uid goes to userName, phone to userId, and password
        // to token.
        info.userName = last.uid;
        info.userId = last.phone;
        info.token = last.password;
        return info;
    }
}
