/*
 * Hosts the SDK's login, SMS login, trial-play, registration, agreement, password-recovery and
 * payment screens in one activity, and picks the screen in onCreate from the launching intent's
 * action. The views report user actions back through the listener interfaces this class
 * implements. Login and registration callbacks send a request through NetworkApi or
 * InnerSdkManager and finish the activity once handleLoginSuccess calls back. For payment,
 * initNewPayData and refreshPrice set the chosen pay type and price, click() hands the choice to
 * onMPPay, which fetches the final order and passes it to startPay, and that path usually ends in
 * queryOrder. Coupon-list and pay-panel switching runs through MasterHandler messages, and fields
 * such as masprice, cp_id, master_real_money, check and ptbEnough carry state between these steps.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.data.prefs.LoginPrefs;
import com.game.sdk.model.LoginInfo;
import com.google.gson.Gson;
import com.zenrotor.gamesdk.LoginState;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.JuanAdapter;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.PayAdapter;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.PayResultBean;
import com.zenrotor.sdkmaster.model.PayType;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.view.HuoFastLoginView;
import com.zenrotor.sdkmaster.ui.view.MasterAgreeView;
import com.zenrotor.sdkmaster.ui.view.MasterFrogetpwdView;
import com.zenrotor.sdkmaster.ui.view.MasterLoginView;
import com.zenrotor.sdkmaster.ui.view.MasterQuickLoginView;
import com.zenrotor.sdkmaster.ui.view.MasterTryView;
import com.zenrotor.sdkmaster.utils.ArithUtil;
import com.zenrotor.sdkmaster.utils.DisplayUtil;
import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkpay.HuoPayApi;
import com.zenrotor.sdkpay.pay.IPayListener;

import java.text.DecimalFormat;
import java.util.List;

import base.core.session.event.EventTracker;

/**
 * Implements the listeners of the account login, SMS login, trial and fast login views, so each of
 * those views calls back into this activity. PayAdapter.IPayChoiceListener routes pay-type taps
 * into click().
 */
public class MasterActivity extends Activity implements
        View.OnClickListener,
        MasterLoginView.OnMLFogotpwdListener,
        MasterLoginView.OnMLLoginListener,
        MasterLoginView.OnMLTryPlayListener,
        MasterLoginView.OnMLOtherLoginListener,
        MasterQuickLoginView.OnMQLoginListener,
        MasterQuickLoginView.OnMQagreeListener,
        MasterQuickLoginView.OnMQOtherLoginListener,
        MasterQuickLoginView.OnMQTryPlayListener,
        MasterTryView.OnMTLoginListener,
        MasterTryView.OnMTagreeListener,
        HuoFastLoginView.OnHFLoginListener,
        HuoFastLoginView.OnHFLoutListener,
        PayAdapter.IPayChoiceListener {

    /**
     * Passed to notifyPaymentError when a payment fails locally or the order query does not
     * confirm it. Errors from payPageResult pass the server's own code instead.
     */
    private static final int CODE_PAY_FAIL = -1;
    private static final int CODE_PAY_CANCEL = -2;

    /**
     * Intent action read in onCreate; it alone decides which screen is built.
     */
    private String action;

    /**
     * Static, so the 300 ms throttle in onMLTryPlay and onMQTryPlay spans every instance of this
     * activity, including the new instance each of them starts.
     */
    private static long lastTryPlayTime; //上一次操作的时间 防止频繁操作
    /**
     * Set in initNewPayView whenever gm_cnt or ptb_cnt is positive. It is read by refreshPrice and
     * sent to payPageResult as the balance flag for the gamepay and ptbpay ways.
     */
    boolean check;//大盒币是否可用

    /**
     * Shows ptb_cnt plus gm_cnt, formatted to two decimals.
     */
    TextView tv_ptb;// 萌币

    /**
     * Page data from the intent's "data" extra. The coupon list reads its real amount both for the
     * condition check and for the discounted sum.
     */
    PayPageResultBean pageResultBean;//支付界面数据
    /**
     * The price the pay screen shows: the real amount, or the amount less the chosen coupon.
     * click() passes it to onMPPay as the amount to pay.
     */
    float masprice;//使用优惠券后的钱 随后支付用的钱
    float detailsRealPrice;//真实钱
    /**
     * Real amount less the tapped coupon's price, set in the coupon list's tap handler.
     * setMasterBackPayView treats zero as no coupon in use.
     */
    float master_real_money;//专门同步信息后的显示钱数
    /**
     * Zero means no coupon. In that case click() sends the text "0"; otherwise it sends the id as
     * text.
     */
    int cp_id = 0;//优惠券id
    /**
     * 新版布局
     */
    private static final int MSG_REFERSH_SUC = 111;//优惠券详情
    private static final int MSG_REFERSH_fail = 222;//优惠券刷新失败
    /**
     * Each MSG_ code is posted by one notify method and handled by MasterHandler, so the view
     * change runs on the thread that created the handler in onCreate.
     */
    private static final int MSG_SHUAXIN = 333;//支付返回刷新界面
    private static final int MSG_PAY_VIEW = 444;//使用优惠券后重新返回支付界面并显示界面
    private static final int MSG_BACK_PAY_VIEW = 555;//优惠券界面返回原来的支付界面并显示界面

    /**
     * Grid adapter for the pay types. refreshPrice tells it whether the balance covers the price
     * and then redraws it.
     */
    private PayAdapter newAdapter;


    /**
     * Root of the main pay panel. It is swapped with newPayListView so that only one of the two is
     * visible at a time.
     */
    LinearLayout mast_ll_root;
    // 优惠券列表ListView
    ListView newPayListView;

    /**
     * Pay types from the page data. initNewPayData marks the first one as chosen, and click()
     * moves that flag. refreshPrice and onMPPay read whichever entry is marked.
     */
    private List<PayType> newPaytype;//支付方式
    TextView tv_juan;
    /**
     * Coupons loaded by ShowListViewDetails. The field stays null until that request succeeds, and
     * click() checks it before sending cp_id.
     */
    List<JuanDetails> juanDetailsList;

    TextView tv_pay_back;//标题返回
    TextView tv_real_price;//标题真实的钱
    private String newProductName;
    /**
     * In the pay flow this is the same object as pageResultBean. initNewPayData stores it for the
     * view setup and the price logic.
     */
    private PayPageResultBean newPageResultBean;
    /**
     * Real amount scaled by the chosen type's mem_rate, set by refreshPrice. A whole-number result
     * is stored through an int cast.
     */
    private float newPayPrice;//优惠券解释钱字段

    /**
     * Amount of the current onMPPay call. startPay passes it to the web pay screen and to
     * HuoPayApi.
     */
    private float mpayPrice;
    /**
     * Name given to onMPPay, copied into the native PayResultBean in startPay.
     */
    private String productName;
    /**
     * True when newPayPrice is zero or below. onMPPay then sends the tapped balance way for
     * balance modes, or "ptbpay" for the other ways, in place of the chosen type's way.
     */
    private boolean ptbEnough;
    TextView tv_mamoney;

    /**
     * Created on the main thread in onCreate. It carries the view messages and the one-second
     * login runnables, and onDetachedFromWindow clears its queue.
     */
    MasterHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any screen is built, since the login callbacks and notify methods post to
        // it.
        handler = new MasterHandler();
        // setupBars calls requestWindowFeature, which has to run before any of the setContentView
        // calls below.
        setupBars();

        Intent intent = getIntent();

        String agreementApi = NetworkApi.getInstance().getAgreementApi();
        String forgetPwdApi = NetworkApi.getInstance().getForgetPwdApi();
        //本地保存的登录信息
        LoginInfo gameSpData = LoginPrefs.getInstance(Utils.getApp()).getLoginInfo();
        if (intent != null) {
            action = intent.getAction();
            // The fast login screen needs both a saved account and LoginState.loginShown already
            // true. Otherwise the full login screen is shown and loginShown is set, so the next
            // login request can take the fast path.
            if ("com.privovo.hs.login".equals(action)) {
                //显示快速登录
                if (!TextUtils.isEmpty(gameSpData.savedAccount) && LoginState.loginShown) {
                    // Re-sizes the window with top alignment for the fast login view, replacing
                    // the centered size from setupBars.
                    MetricUtil.setWindowDisplayMode(MasterActivity.this, 100, 0.8f, 0.9f, MetricUtil.MODE_TOP);
                    HuoFastLoginView fastLoginView = new HuoFastLoginView(MasterActivity.this);
                    fastLoginView.setOnHFLoginListener(MasterActivity.this);
                    fastLoginView.setOnHFLoutListener(MasterActivity.this);
                    fastLoginView.setVisibility(View.VISIBLE);
                    setContentView(fastLoginView);
                } else {//如果没有历史用户，显示正常的登录界面
                    LoginState.loginShown = true;
                    MasterLoginView loginView = new MasterLoginView(MasterActivity.this);
                    loginView.setOnMLFogotpwdListener(MasterActivity.this);
                    loginView.setOnMLLoginListener(MasterActivity.this);
                    loginView.setOnMLOtherLoginListener(MasterActivity.this);
                    loginView.setOnMLTryPlayListener(MasterActivity.this);
                    setContentView(loginView);
                }
            } else if ("com.privovo.hs.quick.login".equals(action)) {
                // SMS login screen. Its actions arrive in onMQLogin, onMQagree, onMQotherLogin and
                // onMQTryPlay.
                MasterQuickLoginView fastLoginView = new MasterQuickLoginView(MasterActivity.this);
                fastLoginView.setOnMQagreeListener(MasterActivity.this);
                fastLoginView.setOnMQLoginListener(MasterActivity.this);
                fastLoginView.setOnMQOtherLoginListener(MasterActivity.this);
                fastLoginView.setOnMQTryPlayListener(MasterActivity.this);
                setContentView(fastLoginView);
            } else if ("com.privovo.hs.phone.regist".equals(action)) {
            } else if ("com.privovo.hs.tryplay".equals(action)) {
                // Trial screen opened by onMLTryPlay or onMQTryPlay after reGone returns a trial
                // account. Its login action calls onMTLogin.
                MasterTryView masterTryView = new MasterTryView(MasterActivity.this);
                masterTryView.setOnMTLoginListener(MasterActivity.this);
                masterTryView.setOnMTagreeListener(MasterActivity.this);
                setContentView(masterTryView);
            } else if ("com.privovo.hs.pay".equals(action)) {
                // Re-sizes the window for the pay layout. The "data" extra has to be present,
                // since its pay types are read on the next lines.
                MetricUtil.setWindowDisplayMode(MasterActivity.this, 340, 0.8f, 0.9f, MetricUtil.MODE_CENTER);
                PayPageResultBean payPageResultBean = intent.getParcelableExtra("data");
                pageResultBean = payPageResultBean;
                String productName = intent.getStringExtra("product_name");
                List<PayType> paytypes = payPageResultBean.getPay_type();

                // The layout is found by name at runtime, so each id looked up in initNewPayView
                // has to exist in zenrotor_new_pay.
                setContentView(MResource.getIdByName(this, "layout", "zenrotor_new_pay"));//设置支付界面为新样式


                //初始化新支付界面界面
                initNewPayData(pageResultBean, pageResultBean.getProduct_name());
            } else if ("com.privovo.hs.agree".equals(action)) {
                // Both web-page actions load their URL into the view before it becomes the content
                // view.
                MasterAgreeView masterAgreeView = new MasterAgreeView(MasterActivity.this);//隐私协议界面
                masterAgreeView.loadURL(MasterActivity.this, agreementApi);
                masterAgreeView.show();
                setContentView(masterAgreeView);
            } else if ("com.privovo.hs.forget".equals(action)) {
                MasterFrogetpwdView masterFrogetpwdView = new MasterFrogetpwdView(MasterActivity.this);//找回密码界面
                masterFrogetpwdView.loadURL(MasterActivity.this, forgetPwdApi);
                masterFrogetpwdView.show();
                setContentView(masterFrogetpwdView);
            }
        }

    }

    /**
     * Applies pay-view changes on the handler's thread. The coupon list's network callback and
     * onClick reach it only through the notify methods.
     */
    private class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BACK_PAY_VIEW: //返回原来的支付界面显示钱
                    setMasterBackPayView();
                    break;
                case MSG_PAY_VIEW: //获取到了优惠卷界面最优惠返回支付界面
                    // Message.obj holds the Float boxed by notifyGoPay. Rounding keeps cents, e.g.
                    // 9.899 becomes Math.round(989.9) = 990, shown as 9.9.
                    float mMoney = (float) msg.obj;
                    float backMoney = Math.round(mMoney * 100) / 100f;
                    setMasterParamePayView(backMoney);
                    break;
                case MSG_REFERSH_SUC:
                    JuanDetails jd = (JuanDetails) msg.obj;
                    masprice = detailsRealPrice - jd.getPrice();
                    break;
                // A coupon-label tap hides the pay panel, shows the list and reloads the list from
                // the server each time.
                case MSG_SHUAXIN:
                    setShowMastePayView();
                    ShowListViewDetails();
                    break;
            }
        }
    }

    /**
     * 优惠卷列表创建使用
     */
    private void ShowListViewDetails() {
        // Fetches the coupons for the current login name. On success the list's adapter and tap
        // handler are both replaced, so each tap on the coupon label rebuilds them.
        NetworkApi.getInstance().queryJuanDetails(InnerSdkManager.getInstance().getLoginName())
                .enqueue(new BaseServerCallback<JuanList>() {
                    @Override
                    public void onSuccess(JuanList result, String msg) {
                        juanDetailsList = result.getList();
                        JuanAdapter juanAdapter = new JuanAdapter(MasterActivity.this, juanDetailsList, pageResultBean.getReal_amount());
                        newPayListView.setAdapter(juanAdapter);
                        newPayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                //判断是否可以使用优惠卷
                                if (pageResultBean.getReal_amount() >= juanDetailsList.get(i).getCondition()) {
                                    //获取到当前单子的使用id和单子空格的剩余价钱
                                    cp_id = juanDetailsList.get(i).getId();
                                    // A coupon applies only when the real amount reaches its
                                    // condition. For example, real 30, condition 20 and price 5
                                    // give 25, which goes to MSG_PAY_VIEW. Taps on a coupon whose
                                    // condition is not met do nothing.
                                    master_real_money = pageResultBean.getReal_amount() - juanDetailsList.get(i).getPrice();
                                    notifyGoPay(master_real_money);
                                }
                            }
                        });
                    }
                });
    }

    private void initNewPayData(final PayPageResultBean newPageResultBean, String newProductName) {
        this.newPageResultBean = newPageResultBean;
        this.newProductName = newProductName;
        newPaytype = newPageResultBean.getPay_type();
        this.newPayPrice = newPageResultBean.getReal_amount();
        // The first pay type is the default choice. An empty or missing list ends the pay flow
        // with a toast and finish(), and no payment callback is sent to the game.
        if (newPaytype != null && newPaytype.size() > 0) {
            newPaytype.get(0).setChoice(true);
            initNewPayView();
        } else {
            Toast.makeText(this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initNewPayView() {
        // Cell width for the three-column pay grid: the smaller of screen height and dialog width,
        // less 10 dp on each side, then divided by 3 when the adapter is built.
        final int dialogWidth = Math.min(DisplayUtil.getScreenHeight(), DisplayUtil.getDialogWidth()) - SizeUtils.dp2px(10) * 2;


        mast_ll_root = findViewById(MResource.getIdByName(this, "id", "mast_ll_root"));

        tv_pay_back = findViewById(MResource.getIdByName(this, "id", "zenrotor_title_back"));  //点击返回按钮监听
        tv_pay_back.setOnClickListener(this);

        tv_real_price = findViewById(MResource.getIdByName(this, "id", "zenrotor_pay_real_price"));
        tv_real_price.setText(newPageResultBean.getReal_amount() + "元");

        TextView tvTitle = findViewById(MResource.getIdByName(this, "id", "zenrotor_tv_prepay"));
        tvTitle.setText(newProductName);

        tv_juan = findViewById(MResource.getIdByName(this, "id", "zenrotor_tv_voucher"));
        tv_juan.setTextColor(0xffff0000);
        tv_juan.setText(newPageResultBean.getCp_num() + "张可用");
        tv_juan.setOnClickListener(this);

        tv_mamoney = findViewById(MResource.getIdByName(this, "id", "zenrotor_prepay_price"));
        tv_mamoney.setText(newPageResultBean.getReal_amount() + "元");//显示优惠卷支付后的钱
        // Amount to pay before any coupon is picked. setMasterParamePayView overwrites it once a
        // coupon is chosen.
        masprice = newPageResultBean.getReal_amount();

        TextView tvPtbTitle = findViewById(MResource.getIdByName(this, "id", "zenrotor_tv_ptbtitle_left"));
        tv_ptb = findViewById(MResource.getIdByName(this, "id", "zenrotor_money_ptb"));

        RecyclerView rvPay = findViewById(MResource.getIdByName(this, "id", "huo_rv_pay"));
        rvPay.setLayoutManager(new GridLayoutManager(this, 3));
        rvPay.setNestedScrollingEnabled(false);
        newAdapter = new PayAdapter(this, dialogWidth / 3, newPageResultBean.getBenefit_type(), newPaytype, newPageResultBean.getGm_cnt());
        newAdapter.setListener(this);
        rvPay.setAdapter(newAdapter);

        newPayListView = findViewById(MResource.getIdByName(this, "id", "taskList_lv"));
        // The coupon list starts hidden. A tap on tv_juan shows it through MSG_SHUAXIN.
        newPayListView.setVisibility(View.GONE);

        // The balance shown is ptb_cnt plus gm_cnt, so 3 and 1.5 show as "4.50个". check is set
        // whenever either count is positive.
        if (newPageResultBean.getGm_cnt() > 0 || newPageResultBean.getPtb_cnt() > 0) {
            tv_ptb.setText(new DecimalFormat("0.00").format(newPageResultBean.getPtb_cnt() + newPageResultBean.getGm_cnt()) + "个 (不可使用优惠卷)");
            check = true;
        } else {
            check = false;
            tv_ptb.setText("0个 (不可使用优惠卷)");
        }

        // Applies the default type's rate and sets ptbEnough before the first tap.
        refreshPrice();
    }

    /**
     * Asks the server for the order state, reports the result to the game and finishes the
     * activity on every outcome. Status "2" means paid: cpStatus "2" gives the plain success
     * message, and any other cpStatus gives the waiting message. onError reports the server's
     * message, while the failure branches in onSuccess report the msg argument.
     */
    private void queryOrder(final String orderId, final float money, final String msg) {
        InnerSdkManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {
            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);
                finish();
            }

            @Override
            public void onSuccess(QueryOrder result, String resultMsg) {
                if (result != null) {
                    if ("2".equals(result.getStatus())) {
                        if ("2".equals(result.getCpStatus())) {
                            InnerSdkManager.getInstance().notifyPaymentSuccess("支付成功", money);
                            finish();
                        } else {
                            InnerSdkManager.getInstance().notifyPaymentSuccess("支付成功，等待处理", money);
                            finish();
                        }
                    } else {
                        InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);

                    }
                } else {
                    InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);
                }
                finish();
            }
        });
    }

    /*
    刷价格啦
     */
    private void refreshPrice() {//刷新价格啦

        // Starts from the real amount on every call, so the chosen type's rate is applied once.
        float newPrice = newPageResultBean.getReal_amount();
        // Takes the last entry marked as chosen. If none is marked, the prices and adapter are
        // left untouched.
        PayType paytype = null;
        for (PayType p : newPaytype) {
            if (p.isChoice()) {
                paytype = p;
            }
        }
        if (paytype == null) {
            return;
        }
        boolean ptbPayClick = false;

        // ptbPayClick is true only when ptb_cnt is positive and check is set.
        if (newPageResultBean.getPtb_cnt() > 0) {
            if (check) {
                ptbPayClick = true;
            } else {
                ptbPayClick = false;
            }
        } else {
            ptbPayClick = false;
        }



        if (!ptbPayClick) {
            newPrice = newPageResultBean.getReal_amount();
        }
        // Balance ways need gm_cnt plus ptb_cnt to cover the real amount. For example, real 10
        // against 4 + 3 fails: the toast shows and the choice falls back to the first type without
        // updating newPayPrice.
        if (("gamepay".equals(paytype.getPayway()) || "ptbpay".equals(paytype.getPayway())) && newPrice > (newPageResultBean.getGm_cnt() + newPageResultBean.getPtb_cnt())) {
            Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
            for (PayType p : newPaytype) {
                p.setChoice(false);
            }
            newPaytype.get(0).setChoice(true);
            newAdapter.notifyDataSetChanged();
            return;
        }
        // Scales the price by the chosen type's mem_rate through ArithUtil.mul.
        newPrice = (float) ArithUtil.mul(newPrice, paytype.getMem_rate());


        this.newPayPrice = newPrice;
        // A whole result such as 9.0 is stored through an int cast as 9, while 9.5 is kept as 9.5.
        if ((int) this.newPayPrice == this.newPayPrice) {
            this.newPayPrice = (int) newPrice;
        }
        // A price of zero or less means the balance covers it. PayAdapter receives this flag, and
        // onMPPay uses it to choose which pay way is sent.
        ptbEnough = this.newPayPrice <= 0;
        newAdapter.setPtbEnough(ptbEnough);

        newAdapter.notifyDataSetChanged();
    }

    /**
     * Fixes the orientation from the float-menu setting: portrait with 380, landscape with 320. It
     * then makes the window full screen and untitled, applies the same size again and makes it
     * translucent. onCreate calls it before setContentView, as requestWindowFeature requires.
     */
    private void setupBars() {
        //设置横屏竖屏
        if (InnerSdkManager.getInstance().isFloatEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            MetricUtil.setWindowDisplayMode(this, 380, 0.8f, 0.9f, MetricUtil.MODE_CENTER);//单位不对坐标不对
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            MetricUtil.setWindowDisplayMode(this, 320, 0.8f, 0.9f, MetricUtil.MODE_CENTER);//单位不对坐标不对
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applies the size chosen above again after the window flags are set.
        MetricUtil.setWindowDisplayMode(this, InnerSdkManager.getInstance().isFloatEnabled() ? 380 : 320, 0.8f, 0.9f, MetricUtil.MODE_CENTER);//单位不对坐标不对
        MetricUtil.translucentActivity(this);
    }

    /**
     * Back is ignored while LoginState.loginShown is true. onCreate sets that flag when the full
     * login screen is shown, and the check applies to every screen of this activity, the pay
     * screen included.
     */
    @Override
    public void onBackPressed() {
        //登录界面显示时不响应返回键
        if (!LoginState.loginShown) {
            super.onBackPressed();
        }
    }

    /**
     * Drops pending view messages and the delayed login runnables, so they do not run after the
     * window is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //以下是快速登录的方法实现
    @Override
    public void onHFLogin(final String name, final String pwd, String token) {
        // Fast login with the saved account's token. An error restarts login and removes the
        // toolbar. On success the rest runs one second later on the handler, and finish() waits
        // for handleLoginSuccess to report success.
        EventTracker.getInstance().track(EventTracker.EVENT_FAST_LOGIN, null);
        NetworkApi.getInstance().quicklogin(name, token).enqueue(new BaseServerCallback<User>() {

            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().restartLogin();
                InnerSdkManager.getInstance().removeToolBar();
                finish();
            }

            @Override
            public void onSuccess(final User result, String msg) {

                // Posting through handler lets onDetachedFromWindow cancel this delayed step if
                // the window goes away first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            InnerSdkManager.getInstance().handleLoginSuccess(name, pwd, result.fast_login_token, result, new BaseServerCallback<Object>() {
                                @Override
                                public void onSuccess(Object result, String msg) {
                                    finish();
                                }
                            });

                        } else {
                            InnerSdkManager.getInstance().restartLogin();
                            InnerSdkManager.getInstance().removeToolBar();
                            finish();
                        }
                    }
                }, 1000);


            }
        });
    }

    @Override
    public void onHFLogout() {
        InnerSdkManager.getInstance().restartLogin();
        finish();
    }


    //登录方法实现
    @Override
    public void onMLFogotpwd() {
        // Opens the recovery page in FloatMenuWebActivity and leaves this screen open underneath.
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", NetworkApi.getInstance().getForgetPwdApi());
        intent.putExtra("title", "找回密码");
        intent.setAction("com.privovo.hs.forget");
        startActivity(intent);
    }

    @Override
    public void onMLLogin(final String name, final String pwd) {


        // Account and password login. Failures are reported to the game and the login screen stays
        // open. LoginState.switching is cleared only after handleLoginSuccess succeeds.
        Mem mem = new Mem(name, pwd);
        InnerSdkManager.getInstance().loginWithMem(mem, new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(code, msg);
            }

            @Override
            public void onSuccess(User result, String msg) {
                if (result != null) {
                    InnerSdkManager.getInstance().handleLoginSuccess(name, pwd, result.fast_login_token, result, new BaseServerCallback<Object>() {
                        @Override
                        public void onSuccess(Object result, String msg) {
                            LoginState.switching = false;
                            finish();
                        }
                    });
                } else {
                    InnerSdkManager.getInstance().notifyLoginError(-1, "登录失败");
                }
            }
        });
    }

    @Override
    public void onMLPLogin(String name, String pwd, String token) {
        // Same token login and one-second delayed completion as onHFLogin, without the event
        // tracking.
        NetworkApi.getInstance().quicklogin(name, token).enqueue(new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().restartLogin();
                InnerSdkManager.getInstance().removeToolBar();
                finish();
            }

            @Override
            public void onSuccess(final User result, String msg) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            InnerSdkManager.getInstance().handleLoginSuccess(name, pwd, result.fast_login_token, result, new BaseServerCallback<Object>() {
                                @Override
                                public void onSuccess(Object result, String msg) {
                                    finish();
                                }
                            });

                        } else {
                            InnerSdkManager.getInstance().restartLogin();
                            InnerSdkManager.getInstance().removeToolBar();
                            finish();
                        }
                    }
                }, 1000);

            }
        });
    }

    @Override
    public void onMLTryPlay() {
        // reGone returns a trial account, which is stored through setTryPlayAccount before the
        // trial screen opens. If this instance already shows the trial screen, the success does
        // nothing more; otherwise it opens a new instance and closes this one.
        InnerSdkManager.getInstance().reGone(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User result, String msg) {
                InnerSdkManager.getInstance().setTryPlayAccount(result.username, result.password);
                Intent tryplayIntent = new Intent(MasterActivity.this, MasterActivity.class);
                tryplayIntent.setAction("com.privovo.hs.tryplay");
                tryplayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // lastTryPlayTime is updated even when the call is rejected. Successes that keep
                // arriving within 300 ms of each other therefore keep getting rejected.
                if (System.currentTimeMillis() - lastTryPlayTime <= 300) {
                    lastTryPlayTime = System.currentTimeMillis();
                    Toast.makeText(MasterActivity.this, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                    return;
                }
                lastTryPlayTime = System.currentTimeMillis();
                if (getIntent() != null && getIntent().getAction().equals("com.privovo.hs.tryplay")) {
                    return;
                }
                startActivity(tryplayIntent);
                finish();
            }

        });
    }

    @Override
    public void onMLotherLogin() {
        // Switches to the SMS login screen in a new MasterActivity and closes this one.
        Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
        intent.setAction("com.privovo.hs.quick.login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void click(int position) {
        int select = 0;
        for (int i = 0; i < newPaytype.size(); i++) {
            if (newPaytype.get(i).isChoice())
                select = i;
        }
        newPaytype.get(select).setChoice(false);
        newPaytype.get(position).setChoice(true);
        refreshPrice();

        String payType = newPaytype.get(position).getPayway();
        // cp_id is sent only after the coupon list has loaded; otherwise "0" means no coupon.
        if (juanDetailsList != null && cp_id != 0) {
            onMPPay(payType, newProductName, masprice, newPageResultBean, cp_id + "");
        } else {
            onMPPay(payType, newProductName, masprice, newPageResultBean, "0");
        }
    }


    //刷新界面
    public void notifyRefershSuccess(JuanDetails juanDetails) {
        // The notify methods only post to MasterHandler, so they can be called from network
        // callbacks and the view change still runs on the handler's thread.
        handler.sendMessage(Message.obtain(handler, MSG_REFERSH_SUC, juanDetails));
    }

    public void notifyRefershfaild(JuanDetails juanDetails) {
        handler.sendMessage(Message.obtain(handler, MSG_REFERSH_fail, juanDetails));
    }

    //使用优惠券后显示钱数
    public void notifyGoPay(float mMoney) {
        // mMoney is autoboxed to Float in Message.obj and unboxed again in the MSG_PAY_VIEW case.
        handler.sendMessage(Message.obtain(handler, MSG_PAY_VIEW, mMoney));
    }

    //原来的支付界面
    public void notifyBackPay() {
        handler.sendMessage(Message.obtain(handler, MSG_BACK_PAY_VIEW));
    }

    //刷新界面
    public void notifyShuaxing() {
        handler.sendMessage(Message.obtain(handler, MSG_SHUAXIN));
    }


    private void startPay(FinalPayPageResultBean payPageResultBean) {
        // Balance payments that the server already marks with status 2 skip the pay step and go
        // straight to queryOrder.
        if (payPageResultBean.getStatus() == 2 && ("ptbpay".equalsIgnoreCase(payPageResultBean.getPay_type()) || "gamepay".equalsIgnoreCase(payPageResultBean.getPay_type()))) {
            queryOrder(payPageResultBean.getOrder_id(), payPageResultBean.getReal_amount(), "支付成功，等待处理");
            return;
        }
        // An is_native other than 2 means a web payment. A network-URL token opens
        // FloatMenuWebActivity, using the wxpay action when the pay type contains "wxpay"; any
        // other token reports a failure. Both cases finish this activity.
        if (2 != payPageResultBean.getIs_native()) {
            if (!TextUtils.isEmpty(payPageResultBean.getToken()) && URLUtil.isNetworkUrl(payPageResultBean.getToken())) {
                Intent intent;
                if (payPageResultBean.getPay_type().contains("wxpay")) {
                    intent = new Intent(this, FloatMenuWebActivity.class);
                    intent.setAction("com.privovo.hs.wxpay");

                } else {
                    intent = new Intent(this, FloatMenuWebActivity.class);
                    intent.setAction("com.privovo.hs.otpay");
                }
                intent.putExtra("orderId", payPageResultBean.getOrder_id());
                // The web screen gets mpayPrice from onMPPay, while the failure branch below
                // reports the server's real_amount.
                intent.putExtra("money", mpayPrice);
                intent.putExtra("url", payPageResultBean.getToken());
                startActivity(intent);
            } else {
                InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, "支付失败", payPageResultBean.getReal_amount());
            }
            finish();
        } else {

            // Native payment: the order details are serialized with Gson and handed to HuoPayApi.
            // Its listener ends either in queryOrder or in a failure report.
            PayResultBean result = new PayResultBean();
            result.setPaytype(payPageResultBean.getPay_type());
            result.setOrder_id(payPageResultBean.getOrder_id());
            result.setReal_amount(mpayPrice);
            result.setToken(payPageResultBean.getToken());
            result.setProduct_name(productName);
            result.setStatus(payPageResultBean.getStatus());
            String payJson = new Gson().toJson(result);
            HuoPayApi api = HuoPayApi.getInstance();
            api.startPay(this, new IPayListener() {
                @Override
                public void payFail(String orderId, float money, boolean queryOrder, String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", money);
                    LogUtils.e("pay_queryOrder", queryOrder);
                    LogUtils.e("pay_msg", msg);


                    // The pay library's queryOrder flag decides whether to confirm the order with
                    // the server. Without it, the failure is reported and the activity closes.
                    if (queryOrder) {
                        queryOrder(orderId, money, msg);
                    } else {
                        InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);
                        MasterActivity.this.finish();
                    }
                }

                @Override
                public void paySuccess(String orderId, float money) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", money);
                    queryOrder(orderId, money, "支付成功，等待处理");
                }

            }, mpayPrice, result);
        }
    }


    //支付方法实现
    public void onMPPay(final String paymode, String productName, float mpayPrice, final PayPageResultBean payPageResultBean, String cp_id) {
        // Stores the amount and name for startPay, then asks the server for the final order.
        // Balance modes send check as the balance flag, and the other modes send false.
        this.productName = productName;
        this.mpayPrice = mpayPrice;
        // Falls back to the first type if none is marked; otherwise the last marked type wins.
        PayType pt = newPaytype.get(0);
        for (PayType l : newPaytype) {
            if (l.isChoice()) {
                pt = l;
            }
        }
        if (paymode.equals("gamepay") || paymode.equals("ptbpay")) {
            Log.e("zenrotor", "111111");
            Log.e("zenrotor", "111111" + (ptbEnough ? paymode : pt.getPayway()));
            // When ptbEnough is false, the chosen type's way is sent, which after click() is the
            // tapped type. When it is true, the tapped balance mode is sent as is.
            NetworkApi.getInstance().payPageResult(payPageResultBean.getOrder_id(), payPageResultBean.getPay_token(), (ptbEnough ? paymode : pt.getPayway()), check, cp_id).enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                @Override
                protected void onError(int code, String msg) {
                    // Errors here pass the server's code, not CODE_PAY_FAIL, and close the pay
                    // screen.
                    InnerSdkManager.getInstance().notifyPaymentError(code, msg, MasterActivity.this.mpayPrice);
                    MasterActivity.this.finish();
                }

                @Override
                public void onSuccess(final FinalPayPageResultBean payPageResultBean, String msg) {
                    Log.e("zenrotor", "msg-->" + msg);
                    startPay(payPageResultBean);
                }
            });
        } else {
            Log.e("zenrotor", "2222");
            // Non-balance ways are replaced by "ptbpay" when the balance covers the whole price.
            NetworkApi.getInstance().payPageResult(payPageResultBean.getOrder_id(), payPageResultBean.getPay_token(), (ptbEnough ? "ptbpay" : pt.getPayway()), false, cp_id).enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                @Override
                protected void onError(int code, String msg) {
                    InnerSdkManager.getInstance().notifyPaymentError(code, msg, MasterActivity.this.mpayPrice);
                    MasterActivity.this.finish();
                }

                @Override
                public void onSuccess(final FinalPayPageResultBean payPageResultBean, String msg) {
                    startPay(payPageResultBean);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back from the coupon list returns to the pay panel. Back from the pay panel closes the
        // activity without any payment callback to the game.
        if (tv_pay_back != null && v == tv_pay_back) { //如果点击的是返回
            if (newPayListView.getVisibility() == View.VISIBLE) {
                notifyBackPay(); //返回原来的支付界面
            } else {
                finish();
            }
        } else if (tv_juan != null && v == tv_juan) {  //点击优惠卷
            notifyShuaxing();   //刷新

        }
    }

    /**
     * Returns from the coupon list without changing the price. The label shows the coupon count
     * unless a coupon id and a nonzero discounted amount are both set.
     */
    private void setMasterBackPayView() {
        mast_ll_root.setVisibility(View.VISIBLE);
        newPayListView.setVisibility(View.GONE);
        if (cp_id == 0 || master_real_money == 0) {
            tv_juan.setText(newPageResultBean.getCp_num() + "张可用");
        } else {
            tv_juan.setText("已使用优惠券");
        }
    }

    /**
     * Shows the discounted amount in both price labels and makes it the amount click() will pay.
     */
    private void setMasterParamePayView(float backMoney) {
        mast_ll_root.setVisibility(View.VISIBLE);
        newPayListView.setVisibility(View.GONE);
        tv_real_price.setText(backMoney + "元");
        tv_juan.setText("已使用优惠券");
        tv_mamoney.setText(backMoney + "元");
        masprice = backMoney;
    }

    private void setShowMastePayView() {
        mast_ll_root.setVisibility(View.GONE);
        newPayListView.setVisibility(View.VISIBLE);
    }

    //短信验证码登录
    @Override
    public void onMQLogin(String phone, String code) {
        // SMS login of type 2. On success the fast-login token is passed as both the password and
        // the token to handleLoginSuccess, and a failure there is reported as a generic login
        // error.
        Sms sms = new Sms();
        sms.type = 2;
        sms.mobile = phone;
        sms.code = code;
        InnerSdkManager.getInstance().loginBySms(sms, new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User result, String msg) {

                InnerSdkManager.getInstance().handleLoginSuccess(phone, result.fast_login_token, result.fast_login_token, result,
                                                  new BaseServerCallback<Object>() {
                                                      @Override
                                                      protected void onError(int errorCode, String errorMsg) {
                                                          InnerSdkManager.getInstance().notifyLoginError(-1, "登录失败");
                                                      }

                                                      @Override
                                                      public void onSuccess(Object result, String msg) {
                                                          finish();
                                                      }
                                                  });
            }

            // A failed SMS login is reported to the game and leaves the screen open.
            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(code, msg);
            }

        });
    }

    @Override
    public void onMQTryPlay() {
        // Same throttle and trial-account flow as onMLTryPlay, but this SMS screen stays open
        // after the trial screen starts.
        InnerSdkManager.getInstance().reGone(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User result, String msg) {
                InnerSdkManager.getInstance().setTryPlayAccount(result.username, result.password);
                Intent tryplayIntent = new Intent(MasterActivity.this, MasterActivity.class);
                tryplayIntent.setAction("com.privovo.hs.tryplay");
                tryplayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (System.currentTimeMillis() - lastTryPlayTime <= 300) {
                    lastTryPlayTime = System.currentTimeMillis();
                    Toast.makeText(MasterActivity.this, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                    return;
                }
                lastTryPlayTime = System.currentTimeMillis();
                if (getIntent() != null && getIntent().getAction().equals("com.privovo.hs.tryplay")) {
                    return;
                }
                startActivity(tryplayIntent);
            }

        });
    }

    @Override
    public void onMQagree() {
        // Opens the agreement page in FloatMenuWebActivity on top of this screen.
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", NetworkApi.getInstance().getAgreementApi());
        intent.setAction("com.privovo.hs.agree");
        startActivity(intent);
    }

    //否则走的普通登录
    @Override
    public void onMQotherLogin() {
        // Back to the account login action. onCreate's login branch then chooses fast or full
        // login from the saved account and LoginState.loginShown.
        Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
        intent.setAction("com.privovo.hs.login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    //立即注册方法实现

    @Override
    public void onMTLogin(final String name, final String pwd) {

        // Registers the entered name and password, then logs in with them. A null result reports a
        // login failure and keeps this screen open.
        Mem mem = new Mem(name, pwd);
        NetworkApi.getInstance().reg(mem).enqueue(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User result, String msg) {

                if (result != null) {
                    InnerSdkManager.getInstance().handleLoginSuccess(name, pwd, result.fast_login_token, result, new BaseServerCallback<Object>() {
                        @Override
                        public void onSuccess(Object result, String msg) {
                            finish();
                        }
                    });
                } else {
                    InnerSdkManager.getInstance().notifyLoginError(-1, "登录失败");
                }
            }
        });
    }

    @Override
    public void onMTagree() {
        // Reads the agreement URL again, as onMQagree does, and opens it on top of the trial
        // screen.
        String agreementApi = NetworkApi.getInstance().getAgreementApi();
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", agreementApi);
        intent.setAction("com.privovo.hs.agree");
        startActivity(intent);
    }

}
