package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;

/**
 * 找回密码界面
 */
public class MasterFrogetpwdView extends WebPageView {

    public MasterFrogetpwdView(Activity context) {
        super(context);
    }

    @Override
    protected String title() {
        return "找回密码";
    }
}
