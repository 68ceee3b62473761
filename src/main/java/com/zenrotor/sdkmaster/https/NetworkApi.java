/*
 * Singleton facade that turns SDK calls into Retrofit calls on ServerService. Each method builds a
 * flat string map of form fields, starting from PhoneInfoMap's device info and adding request keys
 * directly or by flattening model objects through MapUtil.format. Calls come back unexecuted, so
 * the caller enqueues or executes them; their callbacks are posted to the main thread. The base
 * URL is taken from SdkNativeConstant at construction and also saved to SharedPreferences, and the
 * same prefix builds the web page URLs.
 */
package com.zenrotor.sdkmaster.https;

import com.blankj.utilcode.util.SPUtils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.utils.JsonHolder;
import com.zenrotor.sdkmaster.utils.MapUtil;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc:http请求入口类，对外提供所有请求接口
 */
public class NetworkApi {

    /**
     * SPUtils file name and key under which the constructor stores the base URL.
     */
    private static final String KEY_PLUGIN_UPDATE_API = "KEY_PLUGIN_UPDATE_API";
    private static final String SP_PLUGIN_UPDATE_API = "SP_PLUGIN_UPDATE_API";

    private final ServerService serverService;

    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 合并多个参数对象
     */
    private Map<String, String> mergeParam(Object... args) {
        // The TreeMap keeps keys sorted, and later entries overwrite earlier ones:
        // mergeParam(order, roleInfo) puts device info, then order fields, then role fields, so
        // role values win on a clash; with a null array only device info is sent.
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        if (null == args) {
            return param;
        }
        for (Object obj : args) {
            param.putAll(MapUtil.format(obj));
        }
        return param;
    }

    /**
     * 绑定手机号接口
     *
     * @param token  用户login的token
     * @param mobile 手机号
     * @param code   验证码
     * @return Call
     */
    public Call<Result<User>> bindMobile(String token, String mobile, String code) {
        // Explicit keys are put after device info, so they win if a name collides.
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("token", token);
        param.put("mobile", mobile);
        param.put("code", code);
        return serverService.bindMobile(param);
    }

    /**
     * 事件数据上报
     *
     * @return Call
     */
    public Call<Result<Object>> event(Event event) {
        TreeMap<String, String> param = new TreeMap<>();
        // Uses the event-specific map from PhoneInfoMap instead of the general device info.
        param.putAll(PhoneInfoMap.getInstance().getEventInfo(event));
        return serverService.event(param);
    }

    public String getAgreementApi() {
        // Retrofit requires the base URL to end with a slash, so this joins into, for example,
        // SERVER_URL + API_PATH + "app/reg/agreement".
        return getServerUrl() + "app/reg/agreement";
    }

    public String getFloatApi() {
        return getServerUrl() + "cfloat/index.html";
    }

    public String getForgetPwdApi() {
        return getServerUrl() + "wap/forgetpwd/index";
    }

    /**
     * 获取插件列表接口
     *
     * @return Call
     */
    public Call<Result<String>> getPluginList() {
        Map<String, String> param = PhoneInfoMap.getInstance().getPhoneInfo();
        return serverService.getPluginList(param);
    }

    public String getServerUrl() {
        return SdkNativeConstant.SERVER_URL + SdkNativeConstant.API_PATH;
    }

    public Call<Result<ZenroTorStartUp>> getoaid(String password) {
        // Device info comes from the getPhoneInfo overload that takes the password argument.
        Map<String, String> param = PhoneInfoMap.getInstance().getPhoneInfo(password);
        return serverService.getoaid(param);
    }

    /**
     * 玩家账号密码登录接口
     *
     * @param mem 账号密码登录参数实例
     * @return Call
     */
    public Call<Result<User>> login(Mem mem) {
        return serverService.login(mergeParam(mem));
    }

    /**
     * 用户第三方登录接口
     *
     * @param oauth 第三方登录接口实例
     * @return Call
     */
    public Call<Result<User>> loginOauth(Oauth oauth) {
        return serverService.loginOauth(mergeParam(oauth));
    }

    /**
     * 玩家手机登录方法
     *
     * @param sms 手机登录参数实例
     * @return Call
     */
    public Call<Result<User>> loginm(Sms sms) {
        return serverService.loginm(mergeParam(sms));
    }

    /**
     * 退出登录，返回通知数据
     *
     * @return Call
     */
    public Call<Result<Notice>> logout() {
        Map<String, String> param = PhoneInfoMap.getInstance().getPhoneInfo();
        return serverService.logout(param);
    }

    /**
     * 在线日志上报
     *
     * @return Call
     */
    public Call<Result<Object>> onlineLog() {
        Map<String, String> param = PhoneInfoMap.getInstance().getPhoneInfo();
        return serverService.onlineLog(param);
    }

    public Call<Result<PayPageResultBean>> payPage(String orderId, String payToken) {
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // The order id goes under the key order-order_id here, in payPageResult and in queryOrder.
        param.put("order-order_id", orderId);
        param.put("pay_token", payToken);
        return serverService.getPayPageData(param);
    }

    /**
     * 付费后台获取支付页面结果
     *
     * @param orderId 订单号
     * @param payWay  支付方式
     * @return Call
     */
    public Call<Result<FinalPayPageResultBean>> payPageResult(String orderId, String payToken, String payWay, boolean isPlatform, String cpId) {
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("order-order_id", orderId);
        param.put("pay_token", payToken);
        param.put("payway", payWay);
        // has_ptb is "2" when isPlatform is true and "1" otherwise.
        param.put("has_ptb", isPlatform ? "2" : "1");
        param.put("cp_id", cpId);
        return serverService.payPageResult(param);
    }

    /**
     * 玩家支付接口
     *
     * @param order    玩家下订单所需参数实例
     * @param roleInfo 用户上传角色信息实例
     * @return Call
     */
    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo roleInfo) {
        return serverService.preorder(mergeParam(order, roleInfo));
    }

    /**
     * 查询玩家的代金券信息
     *
     * @return Call
     */
    public Call<Result<JuanList>> queryJuanDetails(String username) {
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("username", username);
        return serverService.queryJuanDetails(param);
    }

    public Call<Result<QueryOrder>> queryOrder(String orderId) {
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        param.put("order-order_id", orderId);
        return serverService.queryOrder(param);
    }

    /**
     * 快速登录
     *
     * @param username           玩家用户名
     * @param fastLoginTokenBase fastLoginTokenBase
     * @return Call
     */
    public Call<Result<User>> quicklogin(String username, String fastLoginTokenBase) {
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // Uses the prefixed keys fast-username and fast-fast_login_token.
        param.put("fast-username", username);
        param.put("fast-fast_login_token", fastLoginTokenBase);
        return serverService.quicklogin(param);
    }

    /**
     * 注销重生接口
     *
     * @return Call
     */
    public Call<Result<User>> reGone() {
        Map<String, String> param = PhoneInfoMap.getInstance().getPhoneInfo();
        return serverService.reGone(param);
    }

    /**
     * 玩家账号密码注册接口
     *
     * @param mem 账号密码注册参数实例
     * @return Call
     */
    public Call<Result<User>> reg(Mem mem) {
        return serverService.reg(mergeParam(mem));
    }

    /**
     * 玩家手机注册接口
     *
     * @param sms 手机注册参数实例
     * @return Call
     */
    public Call<Result<User>> regm(Sms sms, Mem mem) {
        // Mem fields are merged after Sms fields, so they win on a clash.
        return serverService.regm(mergeParam(sms, mem));
    }

    /**
     * 获取短信验证码的方法
     *
     * @param sms 获取短信所需参数实例
     * @return Call
     */
    public Call<Result> send(Sms sms) {
        // Returns the raw Result type, so the caller gets no typed data.
        return serverService.send(mergeParam(sms));
    }

    /**
     * 初始化
     *
     * @param type 初始化类型
     * @return Call
     */
    public Call<Result<ZenroTorStartUp>> startUp(int type) {
        Map<String, String> param = PhoneInfoMap.getInstance().getPhoneInfo();
        // type goes to ServerService.startup as its own argument, not inside the map.
        return serverService.startup(param, type);
    }

    public Call<Result> upRole(RoleInfo roleInfo) {
        return serverService.upRole(mergeParam(roleInfo));
    }

    /**
     * 上传错误日志
     *
     * @param errorMsg 错误信息
     * @return Call<Result < Object>>
     */
    public Call<Result<Object>> uploadErrorLog(String errorMsg) {
        TreeMap<String, String> param = new TreeMap<>();
        param.putAll(PhoneInfoMap.getInstance().getPhoneInfo());
        // crash-active is always "activity"; only the message varies.
        param.put("crash-active", "activity");
        param.put("crash-msg", errorMsg);
        return serverService.uploadErrorLog(param);
    }

    /**
     * 静态内部类方式
     */
    private static class SingletonHolder {
        private static NetworkApi instance = new NetworkApi();
    }

    /**
     * 私有化默认构造器
     */
    private NetworkApi() {

        // Read once here, so SERVER_URL and API_PATH must hold their final values before the first
        // getInstance call; later changes do not reach this Retrofit instance.
        String baseUrl = getServerUrl();

        serverService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientUtils.getInstance().getHttpClient())
                // 回调在主线程执行
                .callbackExecutor(new Executor() {
                    // Posting to a main-looper Handler makes every Retrofit callback run on the UI
                    // thread, so callbacks can touch views and show toasts.
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(JsonHolder.getInstance().getJsonParser()))
                .build()
                .create(ServerService.class);

        // The final true makes SPUtils commit the write at once instead of applying it in the
        // background.
        SPUtils.getInstance(SP_PLUGIN_UPDATE_API).put(KEY_PLUGIN_UPDATE_API, baseUrl, true);
    }
}
