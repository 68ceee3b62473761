package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * SDK 代码布局界面的基类：每个构造方法都调用 init 来搭界面
 */
public abstract class BasicView extends RelativeLayout {

    public BasicView(Activity context) {
        super(context);
        init(context);
    }

    public BasicView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BasicView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 在这里完成界面的全部加载
     */
    protected abstract void init(Context context);
}
