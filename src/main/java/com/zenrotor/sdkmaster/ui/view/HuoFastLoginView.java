/*
 * A FrameLayout that inflates a quick-login layout with a spinning loading icon, the last user's
 * name and a change-account link. Calling setVisibility with VISIBLE reads the stored UserInfo.
 * When both the name and the token are non-empty, it shows a welcome line and passes the name, id
 * and token to the login listener. Tapping the change-account link calls the logout listener
 * instead. Listeners should be set before the view is made visible, because the login callback
 * fires inside setVisibility and is skipped when none is set.
 */
package com.zenrotor.sdkmaster.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.data.store.UserInfoProvider;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;

/**
 * 快捷登录
 */
public class HuoFastLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * Every pending callback and message on this handler is dropped in onDetachedFromWindow.
     */
    Handler handler = new Handler();

    /**
     * 快捷登录的加载
     */
    ImageView huoIvFastLoading;
    /**
     * 上一次登录用户昵称
     */
    TextView huoTvFastUserName;
    /**
     * 切换账号
     */
    TextView huoTvFastChangeAccount;

    LinearLayout huoLlFastLogin;

    /**
     * Receives the stored credentials each time the view is shown with a saved user; while null,
     * the quick login is skipped silently.
     */
    private OnHFLoginListener onHFLoginListener;
    /**
     * Notified when the change-account text is tapped; while null, the tap does nothing.
     */
    private OnHFLoutListener onHFLoutListener;

    public HuoFastLoginView(Context context) {
        this(context, null);
    }

    public HuoFastLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and the fields are bound
     * exactly once per instance.
     */
    public HuoFastLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupUI();
    }

    /**
     * 旋转动画
     */
    private Animation rotaAnimation() {
        // Spins from 0 to 355 degrees about the view's own centre, one pass every 888 ms,
        // restarting forever at a constant rate.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 355f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀速旋转
        rotateAnimation.setDuration(888);
        rotateAnimation.setRepeatCount(Animation.INFINITE);// 旋转次数（一直旋转）
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setRepeatMode(Animation.RESTART);// 一直旋转
        return rotateAnimation;
    }

    private void setupUI() {
        // Inflating with this as root adds the layout's content as children of this view, and
        // onConfigurationChanged later reads the first of them as child 0.
        LayoutInflater.from(getContext()).inflate(RUtils.layout(getContext(), "huo_sdk_include_fast_login"), this);
        huoIvFastLoading = findViewById(RUtils.id(getContext(), "huo_sdk_iv_fastLoading"));
        huoTvFastUserName = findViewById(RUtils.id(getContext(), "huo_sdk_tv_fastUserName"));
        huoTvFastChangeAccount = findViewById(RUtils.id(getContext(), "huo_sdk_tv_fastChangeAccount"));
        huoLlFastLogin = findViewById(RUtils.id(getContext(), "huo_sdk_ll_fast_login"));
        huoTvFastChangeAccount.setOnClickListener(this);

        huoIvFastLoading.setAnimation(rotaAnimation());
    }

    /**
     * 快速登录
     *
     * @param user_name
     * @param userId
     * @param token
     */
    private void tokenQuickLogin(String user_name, String userId, String token) {
        if (onHFLoginListener != null) {
            onHFLoginListener.onHFLogin(user_name, userId, token);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == huoTvFastChangeAccount) {
            if (onHFLoutListener != null) {
                onHFLoutListener.onHFLogout();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The guard keeps getChildAt(0) from returning null when nothing has been inflated.
        if (getChildCount() > 0) {
            // The cast relies on the child being laid out inside this FrameLayout. Both side
            // margins are reset to 20 dp as converted by MetricUtil.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            layoutParams.rightMargin = layoutParams.leftMargin = MetricUtil.getDip(getContext(), 20f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != handler) {
            // Passing null removes all callbacks and messages, not just those for one token.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnHFLoginListener(OnHFLoginListener onHFLoginListener) {
        this.onHFLoginListener = onHFLoginListener;
    }

    public void setOnHFLoutListener(OnHFLoutListener onHFLoutListener) {
        this.onHFLoutListener = onHFLoutListener;
    }

    public interface OnHFLoginListener {
        void onHFLogin(String userName, String userID, String token);
    }

    public interface OnHFLoutListener {
        void onHFLogout();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each call with VISIBLE repeats the lookup and the login callback, so showing the view
        // twice logs in twice. GONE or INVISIBLE only hides the view.
        if (visibility == View.VISIBLE) {
            UserInfo userInfo = UserInfoProvider.getInstance(getContext()).getUserInfo();
            // userId is passed on unchecked and may be null or empty.
            if (userInfo!=null&&!TextUtils.isEmpty(userInfo.userName) && !TextUtils.isEmpty(userInfo.token)) {
                huoTvFastUserName.setText("欢迎您，" + userInfo.userName);
                tokenQuickLogin(userInfo.userName, userInfo.userId, userInfo.token);
            }
        }
    }
}
