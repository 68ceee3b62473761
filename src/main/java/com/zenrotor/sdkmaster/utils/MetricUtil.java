/*
 * Converts dp to pixels and turns an Activity's window into a dialog-sized panel, either centred
 * or pinned near the top, with a transparent background and a dimmed screen behind. Both window
 * methods read the window's current LayoutParams, change only their own fields and write them back
 * with setAttributes. Because each one re-reads the attributes first, calling both on one Activity
 * keeps what the other set.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 尺寸换算和 SDK 窗口的显示方式
 */
public class MetricUtil {

    /** 窗口居中，像对话框 */
    public static final int MODE_CENTER = 0;
    /** 窗口贴在屏幕顶部（快捷登录的横条） */
    public static final int MODE_TOP = 1;

    /** 调用方都按屏宽 0.8 传入宽度比例，DisplayUtil.getDialogWidth 用的也是它 */
    static final float DIALOG_WIDTH_FRACTION = 0.8f;

    private MetricUtil() {
    }

    /**
     * dp 转像素（四舍五入）
     */
    public static int getDip(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel. For
        // example, 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 把 Activity 的窗口设成对话框大小。只改窗口属性，不碰 decor view，所以可以在
     * requestWindowFeature 和 setContentView 之前调用。
     *
     * @param heightDp       窗口高度（dp）
     * @param widthFraction  窗口宽度占屏宽的比例
     * @param heightFraction 高度上限占屏高的比例（小屏上 heightDp 放不下时按它收缩）
     * @param mode           MODE_CENTER 居中；MODE_TOP 贴顶部居中
     */
    public static void setWindowDisplayMode(Activity activity, int heightDp, float widthFraction,
                                            float heightFraction, int mode) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (dm.widthPixels * widthFraction);
        // The smaller of the requested dp and the screen-height cap wins. For example, 300 dp at
        // density 3 is 900 px; on a 1080 px tall screen with fraction 0.8 the cap is 864, so the
        // window is 864 px high.
        lp.height = Math.min(getDip(activity, heightDp), (int) (dm.heightPixels * heightFraction));
        if (mode == MODE_TOP) {
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // With TOP gravity, y pushes the window 10 dp down from the top edge.
            lp.y = getDip(activity, 10);
        } else {
            lp.gravity = Gravity.CENTER;
            // Any mode other than MODE_TOP lands here. Resetting y stops a window that was earlier
            // set to MODE_TOP from keeping its 10 dp offset.
            lp.y = 0;
        }
        window.setAttributes(lp);
    }

    /**
     * 窗口背景透明，后面的界面变暗但仍可见；界面自己的背景由各个 view 画。
     * 要让后面的 Activity 真正透出来，清单里该 Activity 还需一个半透明主题
     * （如 @android:style/Theme.Translucent.NoTitleBar）。
     */
    public static void translucentActivity(Activity activity) {
        Window window = activity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dim amount only takes effect because FLAG_DIM_BEHIND was added above; 0.5 darkens
        // whatever is behind to half brightness.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
    }
}
