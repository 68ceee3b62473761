package com.zenrotor.sdkmaster.model;

/**
 * 登录、注册类接口应答的用户数据。
 */
public class User {
    public String mem_id;
    public String uid;
    public String cp_user_token;// 交给游戏的 token
    public String user_token;// 之后请求带上的登录 token
    public String fast_login_token;// 快速登录用
    public String username;
    public String password;// 仅一键试玩（reGone）时有
    public String mobile;
    public String url;// 实名认证页地址
    public InnerAuthInfo auth_info;
    public FloatInfo float_point;
    public Notice notice;
}
