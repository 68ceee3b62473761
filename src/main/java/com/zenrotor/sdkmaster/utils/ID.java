package com.zenrotor.sdkmaster.utils;

import android.view.View;

/**
 * 代码布局用的唯一 view id
 */
public class ID {

    private ID() {
    }

    public static int next() {
        return View.generateViewId();
    }
}
