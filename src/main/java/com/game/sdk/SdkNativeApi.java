/*
 * Checks init input in a fixed order: callback, then context, then platform type, then the
 * SERVER_URL constant. It reports the first failure through callback.onError with a negative code.
 * On success it stores the application context, replacing it only on the first run or when restart
 * is true. release() clears it, so the next init stores it again.
 */
package com.game.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.game.sdk.so.InitCallback;

/**
 * 原生层初始化入口。没有原生库，准备工作用Java完成：
 * 检查上下文、平台类型和服务器地址，保存应用上下文，然后回调结果。
 */
public class SdkNativeApi {

    public static final int ERROR_CONTEXT = -1;// 上下文为空
    public static final int ERROR_TYPE = -2;// 平台类型无效
    public static final int ERROR_SERVER = -3;// 服务器地址无效

    private static Context appContext;// 已准备好的应用上下文，null 表示尚未准备

    public static synchronized void init(Context context, int type, boolean restart, InitCallback callback) {
        // With no callback there is no way to report, so it returns silently. Example: type 0 with
        // a valid context gives onError(-2).
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onError(ERROR_CONTEXT, "初始化失败：context为空");
            return;
        }
        if (type <= 0) {
            callback.onError(ERROR_TYPE, "初始化失败：平台类型无效");
            return;
        }
        String server = SdkNativeConstant.SERVER_URL;
        if (TextUtils.isEmpty(server) || !URLUtil.isNetworkUrl(server)) {
            callback.onError(ERROR_SERVER, "初始化失败：服务器地址无效");
            return;
        }
        if (appContext == null || restart) {// 首次或重启时重新准备
            appContext = context.getApplicationContext();
        }
        callback.onSuccess();
    }

    /**
     * 放开已准备的原生层，下一次 init 重新准备
     */
    public static synchronized void release() {
        appContext = null;
    }
}
