package com.zenrotor.sdkmaster.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.data.store.UserInfoProvider;
import com.zenrotor.sdkmaster.utils.Decorator;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录界面
 */
public class MasterLoginView extends BasicView implements View.OnClickListener {

    private EditText loginAccount;          //账号输入框
    private EditText password;              //密码输入框
    private TextView accountMore;           //展开保存的账号
    private ListView accountList;           //保存的账号列表
    private TextView forgetPassword;        //忘记密码
    private Button loginButton;             //登录
    private Button smsLoginButton;          //切到短信快捷登录
    private Button tryPlayButton;           //一键试玩
    private List<UserInfo> savedAccounts;   //本地保存的账号

    private OnMLFogotpwdListener onMLFogotpwdListener;
    private OnMLLoginListener onMLLoginListener;
    private OnMLTryPlayListener onMLTryPlayListener;
    private OnMLOtherLoginListener onMLOtherLoginListener;

    public MasterLoginView(Activity context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(context.getResources().getDrawable(RUtils.drawable(context, "huo_login_bg")));
        int gap = MetricUtil.getDip(context, 3);
        setPadding(gap, gap, gap, gap);
        savedAccounts = loadSavedAccounts(context);

        RelativeLayout contentView = addTitleAndContent(context, "账号登录");

        /**
         * 账号行，右侧的 ▼ 展开保存的账号
         */
        loginAccount = new EditText(context);
        loginAccount.setId(ID.next());
        LayoutParams accountParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 47));
        accountParams.setMargins(0, MetricUtil.getDip(context, 3), 0, 0);
        loginAccount.setLayoutParams(accountParams);
        loginAccount.setPadding(MetricUtil.getDip(context, 8), 0, MetricUtil.getDip(context, 40), 0);
        loginAccount.setBackgroundDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_et_user_up.png"));
        loginAccount.setTextColor(Color.BLACK);
        loginAccount.setSingleLine(true);
        loginAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        loginAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        loginAccount.setHint("账号");
        loginAccount.setHintTextColor(Color.GRAY);
        Drawable userIcon = ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_et_user_icon.png");
        userIcon.setBounds(0, 0, MetricUtil.getDip(context, 25), MetricUtil.getDip(context, 25));
        loginAccount.setCompoundDrawables(userIcon, null, null, null);
        loginAccount.setCompoundDrawablePadding(MetricUtil.getDip(context, 10));
        contentView.addView(loginAccount);

        accountMore = new TextView(context);
        accountMore.setText("▼");
        accountMore.setTextColor(Color.GRAY);
        accountMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        accountMore.setGravity(Gravity.CENTER);
        LayoutParams moreParams = new LayoutParams(MetricUtil.getDip(context, 40), LayoutParams.WRAP_CONTENT);
        moreParams.addRule(ALIGN_TOP, loginAccount.getId());
        moreParams.addRule(ALIGN_BOTTOM, loginAccount.getId());
        moreParams.addRule(ALIGN_RIGHT, loginAccount.getId());
        accountMore.setLayoutParams(moreParams);
        accountMore.setVisibility(savedAccounts.isEmpty() ? View.GONE : View.VISIBLE);
        accountMore.setOnClickListener(this);
        contentView.addView(accountMore);

        /**
         * 密码行
         */
        password = new EditText(context);
        password.setId(ID.next());
        LayoutParams passwordParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 47));
        passwordParams.addRule(BELOW, loginAccount.getId());
        password.setLayoutParams(passwordParams);
        password.setPadding(MetricUtil.getDip(context, 8), 0, MetricUtil.getDip(context, 10), 0);
        password.setBackgroundDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_et_pwd_down.png"));
        password.setTextColor(Color.BLACK);
        password.setSingleLine(true);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password.setHint("密码");
        password.setHintTextColor(Color.GRAY);
        Drawable pwdIcon = ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_et_pwd_icon.png");
        pwdIcon.setBounds(0, 0, MetricUtil.getDip(context, 25), MetricUtil.getDip(context, 25));
        password.setCompoundDrawables(pwdIcon, null, null, null);
        password.setCompoundDrawablePadding(MetricUtil.getDip(context, 10));
        contentView.addView(password);

        /**
         * 忘记密码，靠右
         */
        forgetPassword = linkText(context, "忘记密码", this);
        forgetPassword.setPadding(0, MetricUtil.getDip(context, 6), 0, MetricUtil.getDip(context, 4));
        LayoutParams forgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        forgetParams.addRule(BELOW, password.getId());
        forgetParams.addRule(ALIGN_PARENT_RIGHT);
        forgetPassword.setLayoutParams(forgetParams);
        contentView.addView(forgetPassword);

        /**
         * 登录按钮
         */
        loginButton = sdkButton(context, "登录");
        LayoutParams loginParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 45));
        loginParams.setMargins(0, MetricUtil.getDip(context, 3), 0, 0);
        loginParams.addRule(BELOW, forgetPassword.getId());
        loginButton.setLayoutParams(loginParams);
        contentView.addView(loginButton);

        /**
         * 下方两个按钮：左边短信登录，右边一键试玩
         */
        smsLoginButton = sdkButton(context, "短信登录");
        LayoutParams smsParams = new LayoutParams(MetricUtil.getDip(context, 100), MetricUtil.getDip(context, 45));
        smsParams.setMargins(0, MetricUtil.getDip(context, 5), 0, MetricUtil.getDip(context, 5));
        smsParams.addRule(BELOW, loginButton.getId());
        smsParams.addRule(ALIGN_PARENT_LEFT);
        smsLoginButton.setLayoutParams(smsParams);
        contentView.addView(smsLoginButton);

        tryPlayButton = sdkButton(context, "一键试玩");
        LayoutParams tryParams = new LayoutParams(MetricUtil.getDip(context, 100), MetricUtil.getDip(context, 45));
        tryParams.setMargins(0, MetricUtil.getDip(context, 5), 0, MetricUtil.getDip(context, 5));
        tryParams.addRule(BELOW, loginButton.getId());
        tryParams.addRule(ALIGN_PARENT_RIGHT);
        tryPlayButton.setLayoutParams(tryParams);
        contentView.addView(tryPlayButton);

        /**
         * 保存的账号列表，盖在账号框下方，最后加入并抬高，显示在按钮之上
         */
        accountList = new ListView(context);
        int rows = Math.min(savedAccounts.size(), 3);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 40) * Math.max(rows, 1));
        listParams.addRule(BELOW, loginAccount.getId());
        accountList.setLayoutParams(listParams);
        GradientDrawable listBg = new GradientDrawable();
        listBg.setColor(Color.WHITE);
        listBg.setStroke(MetricUtil.getDip(context, 1), Color.parseColor("#C8C8C8"));
        accountList.setBackgroundDrawable(listBg);
        accountList.setElevation(MetricUtil.getDip(context, 10));
        accountList.setAdapter(new AccountAdapter());
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo account = savedAccounts.get(position);
                accountList.setVisibility(View.GONE);
                loginAccount.setText(account.userName);
                password.setText(account.userId);
                if (onMLLoginListener != null) {
                    onMLLoginListener.onMLPLogin(account.userName, account.userId, account.token);
                }
            }
        });
        accountList.setVisibility(View.GONE);
        contentView.addView(accountList);

        // 最近保存的账号预先填好
        if (!savedAccounts.isEmpty()) {
            loginAccount.setText(savedAccounts.get(0).userName);
            password.setText(savedAccounts.get(0).userId);
        }
    }

    /**
     * 本地保存的账号（AccountStore 经 UserInfoProvider 提供的最近一个）
     */
    private static List<UserInfo> loadSavedAccounts(Context context) {
        List<UserInfo> accounts = new ArrayList<UserInfo>();
        UserInfo last = UserInfoProvider.getInstance(context).getUserInfo();
        if (last != null && !TextUtils.isEmpty(last.userName)) {
            accounts.add(last);
        }
        return accounts;
    }

    private Button sdkButton(Context context, String text) {
        Button button = new Button(context);
        button.setId(ID.next());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        Drawable normal = ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_sdk_nor.png");
        Drawable pressed = ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_sdk_click.png");
        Decorator.setStateImage(button, normal, pressed, normal);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            String name = loginAccount.getText().toString().trim();
            String pwd = password.getText().toString().trim();
            // 空的账号或密码只提示，不发请求
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(getContext(), "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (onMLLoginListener != null) {
                onMLLoginListener.onMLLogin(name, pwd);
            }
        } else if (v == accountMore) {
            accountList.setVisibility(accountList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == forgetPassword) {
            if (onMLFogotpwdListener != null) {
                onMLFogotpwdListener.onMLFogotpwd();
            }
        } else if (v == tryPlayButton) {
            if (onMLTryPlayListener != null) {
                onMLTryPlayListener.onMLTryPlay();
            }
        } else if (v == smsLoginButton) {
            if (onMLOtherLoginListener != null) {
                onMLOtherLoginListener.onMLotherLogin();
            }
        }
    }

    /**
     * 保存的账号列表的每一行：账号名，白底黑字
     */
    private class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return savedAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return savedAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setTextColor(Color.BLACK);
                row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(MetricUtil.getDip(parent.getContext(), 12), 0, 0, 0);
                row.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                        MetricUtil.getDip(parent.getContext(), 40)));
            }
            row.setText(savedAccounts.get(position).userName);
            return row;
        }
    }

    public void setOnMLFogotpwdListener(OnMLFogotpwdListener onMLFogotpwdListener) {
        this.onMLFogotpwdListener = onMLFogotpwdListener;
    }

    public void setOnMLLoginListener(OnMLLoginListener onMLLoginListener) {
        this.onMLLoginListener = onMLLoginListener;
    }

    public void setOnMLTryPlayListener(OnMLTryPlayListener onMLTryPlayListener) {
        this.onMLTryPlayListener = onMLTryPlayListener;
    }

    public void setOnMLOtherLoginListener(OnMLOtherLoginListener onMLOtherLoginListener) {
        this.onMLOtherLoginListener = onMLOtherLoginListener;
    }

    public interface OnMLFogotpwdListener {
        void onMLFogotpwd();
    }

    public interface OnMLLoginListener {
        /**
         * 输入的账号和密码（已去掉首尾空格，都不为空）
         */
        void onMLLogin(String name, String pwd);

        /**
         * 选中一个保存的账号：账号、密码和快速登录token
         */
        void onMLPLogin(String name, String pwd, String token);
    }

    public interface OnMLTryPlayListener {
        void onMLTryPlay();
    }

    public interface OnMLOtherLoginListener {
        void onMLotherLogin();
    }
}
