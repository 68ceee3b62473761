/*
 * Third-party login credentials: the provider type, the user's open id and the access token,
 * stored as given.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 第三方登录参数（oauth-from, oauth-openid, oauth-access_token）。
 */
public class Oauth {
    public String from;// 第三方类型，如 qq、wx
    public String openid;
    public String access_token;

    public Oauth(String from, String openid, String access_token) {
        this.from = from;
        this.openid = openid;
        this.access_token = access_token;
    }
}
