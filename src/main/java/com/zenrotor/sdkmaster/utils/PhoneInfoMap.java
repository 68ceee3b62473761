/*
 * Builds the sorted string map of device and app parameters that requests carry, through a lazily
 * created singleton. getPhoneInfo assembles a fresh TreeMap on each call, adding the session token
 * and OAID only when they are non-null. The password and event variants start from that map and
 * add their own keys. The device id is resolved once and cached in the instance: ANDROID_ID is
 * preferred, with a random id kept in SharedPreferences as the fallback so it stays the same
 * across restarts.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.sdkmaster.model.Event;

import java.util.TreeMap;
import java.util.UUID;

import base.core.session.SessionData;

/**
 * 每个请求都带的设备和应用参数。
 */
public class PhoneInfoMap {

    private static final String SP_NAME = "zenrotor_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private String deviceId;

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and thread-safely by class loading.
     */
    private static class SingletonHolder {
        private static final PhoneInfoMap instance = new PhoneInfoMap();
    }

    public static PhoneInfoMap getInstance() {
        return SingletonHolder.instance;
    }

    private PhoneInfoMap() {
    }

    /**
     * 设备、应用参数；user_token、oaid 有值时才带上。
     */
    public TreeMap<String, String> getPhoneInfo() {
        Context context = Utils.getApp();
        // A TreeMap keeps its keys sorted, so the parameters always iterate in alphabetical key
        // order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("app_id", SdkNativeConstant.APP_ID);
        map.put("package", context.getPackageName());
        String version = AppUtils.getAppVersionName();
        map.put("version", version == null ? "" : version);
        map.put("device_id", getDeviceId(context));
        map.put("os", "android");
        map.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        map.put("model", String.valueOf(Build.MODEL));
        // The timestamp is in whole seconds: 1234567 ms becomes "1234".
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (SessionData.userToken != null) {
            map.put("user_token", SessionData.userToken);
        }
        String oaid = HuoApplication.getOaid();
        if (oaid != null) {
            map.put("oaid", oaid);
        }
        return map;
    }

    /**
     * getoaid 用：设备参数加上 password。
     */
    public TreeMap<String, String> getPhoneInfo(String password) {
        TreeMap<String, String> map = getPhoneInfo();
        if (password != null) {
            map.put("password", password);
        }
        return map;
    }

    /**
     * 事件上报用：设备参数加上事件字段（event-event, event-success, event-data）。
     */
    public TreeMap<String, String> getEventInfo(Event event) {
        TreeMap<String, String> map = getPhoneInfo();
        // Event fields go in after the device parameters, so an event key equal to a device key
        // replaces the device value.
        map.putAll(MapUtil.format(event));
        return map;
    }

    /**
     * ANDROID_ID；取不到时用一次生成、存在 SharedPreferences 里的 UUID。
     */
    private synchronized String getDeviceId(Context context) {
        // The first result is cached for later calls. The method is synchronized so two threads
        // cannot each generate and store a different fallback id.
        if (deviceId != null) {
            return deviceId;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ANDROID_ID is empty or its lookup threw, a previously stored id is used. A new
        // 32-character UUID without dashes is generated and written synchronously only when
        // nothing has been stored yet.
        if (TextUtils.isEmpty(id)) {
            SPUtils sp = SPUtils.getInstance(SP_NAME);
            id = sp.getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.put(KEY_DEVICE_ID, id, true);
            }
        }
        deviceId = id;
        return id;
    }
}
