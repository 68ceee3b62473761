/*
 * Callback for background requests that only logs: it writes debug-level lines for success and for
 * failure codes and shows nothing to the user. Subclasses override onSuccess to use the data.
 */
package com.zenrotor.sdkmaster.https;

import android.util.Log;

/**
 * 安静的回调：不弹 toast，结果只写日志。用于事件上报、在线日志、崩溃日志这类后台请求；
 * 需要处理成功结果的调用方覆写 onSuccess。
 */
public class LogServerCallback extends BaseServerCallback<Object> {

    private static final String TAG = "LogServerCallback";

    public LogServerCallback() {
        super(false);
    }

    @Override
    public void onSuccess(Object data, String msg) {
        Log.d(TAG, "ok: " + msg);
    }

    @Override
    protected void onError(int code, String msg) {
        Log.d(TAG, "fail: code=" + code + " msg=" + msg);
    }
}
