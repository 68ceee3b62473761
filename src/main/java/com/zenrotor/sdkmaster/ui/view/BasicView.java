package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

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

    /**
     * 标题栏（logo + title）和其下居中的内容区，返回内容区
     */
    protected RelativeLayout addTitleAndContent(Context context, String title) {
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setId(ID.next());
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 50));
        titleParams.addRule(ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(titleParams);
        addView(titleBar);

        TextView titleView = new TextView(context);
        titleView.setId(ID.next());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(CENTER_IN_PARENT);
        titleView.setLayoutParams(titleTextParams);
        titleBar.addView(titleView);

        ImageView logo = new ImageView(context);
        LayoutParams logoParams = new LayoutParams(MetricUtil.getDip(context, 32), MetricUtil.getDip(context, 32));
        logoParams.setMargins(0, 0, MetricUtil.getDip(context, 8), 0);
        logoParams.addRule(CENTER_VERTICAL);
        logoParams.addRule(LEFT_OF, titleView.getId());
        logo.setLayoutParams(logoParams);
        logo.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_logo.png"));
        titleBar.addView(logo);

        int padding = MetricUtil.getDip(context, 15);
        RelativeLayout contentView = new RelativeLayout(context);
        contentView.setPadding(padding, 0, padding, 0);
        LayoutParams contentParams = new LayoutParams(MetricUtil.getDip(context, 350), LayoutParams.WRAP_CONTENT);
        contentParams.addRule(BELOW, titleBar.getId());
        contentParams.addRule(CENTER_HORIZONTAL);
        contentView.setLayoutParams(contentParams);
        addView(contentView);
        return contentView;
    }

    /**
     * 橙色带下划线的文字链接，点击交给 listener
     */
    protected TextView linkText(Context context, String text, OnClickListener listener) {
        TextView link = new TextView(context);
        link.setId(ID.next());
        link.setText(text);
        link.setTextColor(Color.parseColor("#e18216"));
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setOnClickListener(listener);
        return link;
    }
}
