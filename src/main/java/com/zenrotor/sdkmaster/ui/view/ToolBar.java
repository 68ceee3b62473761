package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

/**
 * 悬浮的用户中心按钮，加在 Activity 的内容区（android.R.id.content）上，贴屏幕边缘竖直居中，
 * 不需要悬浮窗权限。平时收起：只显示半透明的图标；点一下展开出"用户中心"字样并回调 onUserCenter，
 * collapse() 把它收回去。
 */
public class ToolBar {

    /** 贴左边 */
    public static final int SIDE_LEFT = 1;
    /** 贴右边 */
    public static final int SIDE_RIGHT = 2;

    private final Activity activity;
    private final int side;
    private final LinearLayout root;
    private final TextView label;
    private OnToolBarUserCenterListener onToolBarUserCenterListener;

    /**
     * @param side SIDE_LEFT 或 SIDE_RIGHT（其它值按右边）
     */
    public ToolBar(Activity activity, int side) {
        this.activity = activity;
        this.side = side;

        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = MetricUtil.getDip(activity, 4);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F2FFFFFF"));
        bg.setStroke(MetricUtil.getDip(activity, 1), Color.parseColor("#DDDDDD"));
        bg.setCornerRadius(MetricUtil.getDip(activity, 26));
        root.setBackgroundDrawable(bg);

        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(activity, "zenrotor_float_icon.png"));
        icon.setContentDescription("用户中心");
        int size = MetricUtil.getDip(activity, 44);
        root.addView(icon, new LinearLayout.LayoutParams(size, size));

        label = new TextView(activity);
        label.setText("用户中心");
        label.setTextColor(Color.parseColor("#333333"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setPadding(MetricUtil.getDip(activity, 6), 0, MetricUtil.getDip(activity, 8), 0);
        root.addView(label, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
                if (onToolBarUserCenterListener != null) {
                    onToolBarUserCenterListener.onUserCenter();
                }
            }
        });
        fold();
    }

    /**
     * 加到 Activity 的内容区，已显示时不重复添加
     */
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (root.getParent() != null) {
                    return;
                }
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    return;
                }
                int gravity = (side == SIDE_LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
                content.addView(root, lp);
            }
        });
    }

    /**
     * 从界面上移除
     */
    public void recycle() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) root.getParent();
                if (parent != null) {
                    parent.removeView(root);
                }
            }
        });
    }

    /**
     * 收起展开的部分
     */
    public void collapse() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fold();
            }
        });
    }

    private void fold() {
        label.setVisibility(View.GONE);
        root.setAlpha(0.6f);
    }

    private void expand() {
        label.setVisibility(View.VISIBLE);
        root.setAlpha(1f);
    }

    public void setOnToolBarUserCenterListener(OnToolBarUserCenterListener onToolBarUserCenterListener) {
        this.onToolBarUserCenterListener = onToolBarUserCenterListener;
    }

    public interface OnToolBarUserCenterListener {
        void onUserCenter();
    }
}
