/*
 * Returns a device id. It uses ANDROID_ID when the system gives a non-empty value. Otherwise it
 * uses a random UUID with the dashes removed, generated once and kept in the zenrotor_device
 * preferences.
 */
package com.privovo.ddm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备相关工具
 */
public class HXUtils {

    // 与 SDK 请求参数里的 device_id 同一份存储
    private static final String SP_NAME = "zenrotor_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 设备id：ANDROID_ID；取不到时用一次生成、保存在本地的id（与SDK上报的 device_id 相同）
     *
     * @throws Exception context 为空时
     */
    public static synchronized String getDeviceID(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, "");
        // The id is generated only when none is stored, so later calls on the same install return
        // the same value.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
