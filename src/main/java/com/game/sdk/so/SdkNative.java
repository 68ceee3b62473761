/*
 * Counts app openings in a private SharedPreferences entry and performs a one-time core reset that
 * clears SdkNativeApi's prepared context.
 */
package com.game.sdk.so;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.SdkNativeApi;

/**
 * 原生核心：打开次数计数、核心重新初始化
 */
public class SdkNative {

    private static final String PREFS = "game_sdk_native";
    private static final String KEY_OPEN_COUNT = "open_count";

    private static boolean coreReinitialized;// 核心只重新初始化一次

    /**
     * 应用打开次数加一并返回新的次数
     */
    public static synchronized int incrementOpenCount(Activity activity) {
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The first call stores and returns 1. commit() makes sure the new count is written before
        // it is returned.
        int count = sp.getInt(KEY_OPEN_COUNT, 0) + 1;
        sp.edit().putInt(KEY_OPEN_COUNT, count).commit();
        return count;
    }

    /**
     * 重新初始化核心（只做一次）：放开已准备的原生层，随后的重启初始化会重新准备
     */
    public static synchronized void initCore(Activity activity) {
        // The static flag makes this run once per process. A null activity returns without setting
        // the flag, so a later call can still run.
        if (coreReinitialized || activity == null) {
            return;
        }
        coreReinitialized = true;
        SdkNativeApi.release();
    }
}
