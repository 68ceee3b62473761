/*
 * Retrofit interface for the platform API. Each method is a form-encoded POST whose fields come
 * from a string map, and each returns a Call wrapping the Result envelope with the data type that
 * endpoint sends back. A Call does nothing until it is executed or enqueued, and a single Call can
 * run only once, so create a new one to retry.
 */
package com.zenrotor.sdkmaster.https;

import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 平台接口（Retrofit）。所有请求都是表单 POST，路径相对 NetworkApi.getServerUrl()（g + h）。
 */
public interface ServerService {

    /**
     * Here type travels as a URL query parameter, while the other values go in the form body.
     */
    @FormUrlEncoded
    @POST("system/startup")
    Call<Result<ZenroTorStartUp>> startup(@FieldMap Map<String, String> params, @Query("type") int type);

    /**
     * As with every method here, a null key or value in the field map makes Retrofit throw
     * IllegalArgumentException when the request is created.
     */
    @FormUrlEncoded
    @POST("system/getoaid")
    Call<Result<ZenroTorStartUp>> getoaid(@FieldMap Map<String, String> params);

    /**
     * data is typed as a String, not as a model object.
     */
    @FormUrlEncoded
    @POST("system/plugins")
    Call<Result<String>> getPluginList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("system/event")
    Call<Result<Object>> event(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("system/online")
    Call<Result<Object>> onlineLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("system/errorlog")
    Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/reg")
    Call<Result<User>> reg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/regm")
    Call<Result<User>> regm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/regone")
    Call<Result<User>> reGone(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/login")
    Call<Result<User>> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/loginm")
    Call<Result<User>> loginm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/loginoauth")
    Call<Result<User>> loginOauth(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/quicklogin")
    Call<Result<User>> quicklogin(@FieldMap Map<String, String> params);

    /**
     * Logout replies with a Notice, not a User.
     */
    @FormUrlEncoded
    @POST("user/logout")
    Call<Result<Notice>> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("user/bindmobile")
    Call<Result<User>> bindMobile(@FieldMap Map<String, String> params);

    /**
     * Raw Result type, so data has no declared type; the same holds for send.
     */
    @FormUrlEncoded
    @POST("user/uprole")
    Call<Result> upRole(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("sms/send")
    Call<Result> send(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pay/preorder")
    Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pay/paypage")
    Call<Result<PayPageResultBean>> getPayPageData(@FieldMap Map<String, String> params);

    /**
     * Returns a FinalPayPageResultBean, which says whether to open a web page, hand a token to a
     * native app, or do nothing further.
     */
    @FormUrlEncoded
    @POST("pay/payresult")
    Call<Result<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pay/queryorder")
    Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pay/coupons")
    Call<Result<JuanList>> queryJuanDetails(@FieldMap Map<String, String> params);
}
