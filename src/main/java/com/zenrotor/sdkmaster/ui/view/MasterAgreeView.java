package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;

/**
 * 用户协议界面
 */
public class MasterAgreeView extends WebPageView {

    public MasterAgreeView(Activity context) {
        super(context);
    }

    @Override
    protected String title() {
        return "用户协议";
    }
}
