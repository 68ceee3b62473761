package com.zenrotor.sdkmaster.utils;

import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;

/**
 * 屏幕尺寸（像素）
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    private static DisplayMetrics metrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 对话框式窗口的宽度：与 MetricUtil.setWindowDisplayMode 按屏宽比例算出的宽度一致
     */
    public static int getDialogWidth() {
        return (int) (getScreenWidth() * MetricUtil.DIALOG_WIDTH_FRACTION);
    }
}
