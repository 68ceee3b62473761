package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.Decorator;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

/**
 * 一键试玩界面：显示服务器分配的试玩账号和密码，点"注册并进入游戏"用它注册登录
 */
public class MasterTryView extends BasicView implements View.OnClickListener {

    private TextView accountText;      //试玩账号
    private TextView passwordText;     //试玩密码
    private Button registerButton;     //注册并进入游戏
    private TextView agreeText;        //用户协议
    private String name;
    private String pwd;
    private OnMTLoginListener onMTLoginListener;
    private OnMTagreeListener onMTagreeListener;

    public MasterTryView(Activity context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(context.getResources().getDrawable(RUtils.drawable(context, "huo_login_bg")));
        int gap = MetricUtil.getDip(context, 3);
        setPadding(gap, gap, gap, gap);

        // tryPlayAccount 是 "账号,密码"，由 reGone 的应答经 setTryPlayAccount 存下
        String tryPlayAccount = InnerSdkManager.getInstance().getTryPlayAccount();
        if (!TextUtils.isEmpty(tryPlayAccount) && tryPlayAccount.indexOf(',') > 0) {
            int comma = tryPlayAccount.indexOf(',');
            name = tryPlayAccount.substring(0, comma);
            pwd = tryPlayAccount.substring(comma + 1);
        }

        RelativeLayout contentView = addTitleAndContent(context, "一键试玩");

        /**
         * 提示
         */
        TextView tip = new TextView(context);
        tip.setId(ID.next());
        tip.setText("已为您生成试玩账号，请牢记账号和密码");
        tip.setTextColor(Color.DKGRAY);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(CENTER_HORIZONTAL);
        tip.setLayoutParams(tipParams);
        contentView.addView(tip);

        /**
         * 账号、密码两行，白底黑字
         */
        accountText = infoRow(context, "账号：" + (name == null ? "" : name), "zenrotor_et_user_icon.png");
        LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 47));
        accountParams.setMargins(0, MetricUtil.getDip(context, 8), 0, 0);
        accountParams.addRule(BELOW, tip.getId());
        accountText.setLayoutParams(accountParams);
        contentView.addView(accountText);

        passwordText = infoRow(context, "密码：" + (pwd == null ? "" : pwd), "zenrotor_et_pwd_icon.png");
        LayoutParams passwordParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 47));
        passwordParams.setMargins(0, MetricUtil.getDip(context, 3), 0, 0);
        passwordParams.addRule(BELOW, accountText.getId());
        passwordText.setLayoutParams(passwordParams);
        contentView.addView(passwordText);

        /**
         * 注册并进入游戏
         */
        registerButton = new Button(context);
        registerButton.setId(ID.next());
        registerButton.setText("注册并进入游戏");
        registerButton.setTextColor(Color.WHITE);
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Decorator.setStateImage(registerButton,
                ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_sdk_nor.png"),
                ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_sdk_click.png"),
                ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_sdk_nor.png"));
        LayoutParams registerParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 45));
        registerParams.setMargins(0, MetricUtil.getDip(context, 12), 0, 0);
        registerParams.addRule(BELOW, passwordText.getId());
        registerButton.setLayoutParams(registerParams);
        registerButton.setOnClickListener(this);
        contentView.addView(registerButton);

        /**
         * 注册即同意《用户协议》
         */
        agreeText = linkText(context, "注册即同意《用户协议》", this);
        agreeText.setPadding(0, MetricUtil.getDip(context, 8), 0, MetricUtil.getDip(context, 8));
        LayoutParams agreeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        agreeParams.addRule(BELOW, registerButton.getId());
        agreeParams.addRule(CENTER_HORIZONTAL);
        agreeText.setLayoutParams(agreeParams);
        contentView.addView(agreeText);
    }

    private TextView infoRow(Context context, String text, String iconAsset) {
        TextView row = new TextView(context);
        row.setId(ID.next());
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(MetricUtil.getDip(context, 8), 0, MetricUtil.getDip(context, 10), 0);
        row.setBackgroundDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_et_user_up.png"));
        Drawable icon = ResourceLoader.getBitmapDrawableFromAssets(context, iconAsset);
        icon.setBounds(0, 0, MetricUtil.getDip(context, 25), MetricUtil.getDip(context, 25));
        row.setCompoundDrawables(icon, null, null, null);
        row.setCompoundDrawablePadding(MetricUtil.getDip(context, 10));
        return row;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // 没拿到试玩账号时不发注册
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "试玩账号获取失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if (onMTLoginListener != null) {
                onMTLoginListener.onMTLogin(name, pwd);
            }
        } else if (v == agreeText) {
            if (onMTagreeListener != null) {
                onMTagreeListener.onMTagree();
            }
        }
    }

    public void setOnMTLoginListener(OnMTLoginListener onMTLoginListener) {
        this.onMTLoginListener = onMTLoginListener;
    }

    public void setOnMTagreeListener(OnMTagreeListener onMTagreeListener) {
        this.onMTagreeListener = onMTagreeListener;
    }

    /**
     * 用显示的试玩账号和密码注册
     */
    public interface OnMTLoginListener {
        void onMTLogin(String name, String pwd);
    }

    public interface OnMTagreeListener {
        void onMTagree();
    }
}
