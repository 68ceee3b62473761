package com.game.sdk.bean;

/**
 * 最近保存的用户
 */
public class UserInfo {
    public String userName;// 用户名
    public String userId;// 保存时的第二项（密码）
    public String token;// 快速登录token
}
