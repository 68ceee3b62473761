package com.zenrotor.sdkmaster.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 按钮的状态背景
 */
public class Decorator {

    private Decorator() {
    }

    /**
     * 不可用、按下、普通三种状态的背景，先匹配的状态优先
     */
    public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        view.setBackgroundDrawable(states);
    }
}
