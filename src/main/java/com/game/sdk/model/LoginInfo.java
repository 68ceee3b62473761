package com.game.sdk.model;

/**
 * 本地登录信息
 */
public class LoginInfo {
    public String savedAccount;// 最近保存的账号名，没有时为 null
}
