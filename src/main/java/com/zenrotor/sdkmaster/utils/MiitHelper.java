/*
 * Asks IdHelper for the device's OAID and passes it to the AppIdsUpdater given at construction,
 * but only when the device reports support, the id is non-empty and a listener exists; in every
 * other case nothing is called back.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.IdHelper;

/**
 * 向设备标识SDK取OAID，取到后交给 AppIdsUpdater
 */
public class MiitHelper {

    private final AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        int code = IdHelper.requestIds(context, new IdHelper.IdsListener() {
            @Override
            public void onIds(boolean supported, String oaid) {
                if (supported && !TextUtils.isEmpty(oaid) && listener != null) {
                    listener.OnIdsAvalid(oaid);
                }
            }
        });
        // Only the request's immediate return code is checked here. A failure is logged, and the
        // listener gets no failure call from this class.
        if (code != IdHelper.RESULT_OK) {
            Logger.e("MiitHelper", "get oaid fail, code=" + code);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
