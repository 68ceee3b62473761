/*
 * Failure payload for a login: a numeric code and a message, both public and mutable.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
