/*
 * Keeps the locally saved accounts as one Gson JSON array in a private SharedPreferences entry,
 * newest first. Each public AccountStore method loads the list afresh, changes it and writes it
 * back, all under the store's lock, so no list is cached between calls. LoginPrefs and
 * UserInfoProvider read the newest entry through getLast().
 */
package com.game.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号会话管理
 */
public class SessionManager {

    private SessionManager() {
    }

    /**
     * 本地保存的账号，存在同一个 SharedPreferences 里，最近保存的排在最前。
     * 登录时调用方传入 (用户名, 密码, 快速登录token)。
     */
    public static class AccountStore {

        private static final String PREFS = "game_sdk_accounts";
        private static final String KEY_ACCOUNTS = "accounts";

        private static AccountStore instance;

        private final Context appContext;
        private final SharedPreferences sp;
        private final Gson gson = new Gson();

        private AccountStore(Context appContext) {
            this.appContext = appContext;
            sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        public static synchronized AccountStore getInstance(Context context) {
            Context app = context.getApplicationContext();
            // Compares by identity. A different application context replaces the held instance,
            // and the preferences are reopened for it.
            if (instance == null || instance.appContext != app) {// 每个应用进程一份
                instance = new AccountStore(app);
            }
            return instance;
        }

        public synchronized boolean contains(String uid) {
            return indexOf(load(), uid) >= 0;
        }

        public synchronized void remove(String uid) {
            List<Account> accounts = load();
            int index = indexOf(accounts, uid);
            if (index >= 0) {
                accounts.remove(index);
                store(accounts);
            }
        }

        public synchronized void save(String uid, String phone, String password) {
            // A null or empty uid is ignored, so every entry written by save has a uid.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            List<Account> accounts = load();
            int index = indexOf(accounts, uid);
            // Drops any earlier entry with the same uid, which keeps uids unique. For example,
            // saving B into [A, B, C] gives [B, A, C].
            if (index >= 0) {
                accounts.remove(index);
            }
            Account account = new Account();
            account.uid = uid;
            account.phone = phone;
            account.password = password;
            accounts.add(0, account);// 最近一次放在最前
            store(accounts);
        }

        /**
         * 最近保存的账号，没有时为 null
         */
        public synchronized Account getLast() {
            List<Account> accounts = load();
            return accounts.isEmpty() ? null : accounts.get(0);
        }

        private List<Account> load() {
            String json = sp.getString(KEY_ACCOUNTS, null);
            List<Account> accounts = null;
            // Missing, empty or unparsable JSON gives a new empty list, never null, so callers can
            // add to and remove from the result directly.
            if (!TextUtils.isEmpty(json)) {
                try {
                    accounts = gson.fromJson(json, new TypeToken<List<Account>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            return accounts == null ? new ArrayList<Account>() : accounts;
        }

        private void store(List<Account> accounts) {
            // commit() writes synchronously, so the change is stored by the time save or remove
            // returns.
            sp.edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).commit();
        }

        private static int indexOf(List<Account> accounts, String uid) {
            for (int i = 0; i < accounts.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a null uid matches an entry whose
                // uid is null.
                if (TextUtils.equals(accounts.get(i).uid, uid)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 一条保存的账号：uid 用户名，phone 密码，password 快速登录token（按调用方传入的顺序）
         */
        public static class Account {
            public String uid;
            public String phone;
            public String password;
        }
    }
}
