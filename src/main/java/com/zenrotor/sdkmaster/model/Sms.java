package com.zenrotor.sdkmaster.model;

/**
 * 短信参数（sms-type, sms-mobile, sms-code）：发验证码、短信登录、手机注册。
 */
public class Sms {
    public int type;
    public String mobile;
    public String code;

    public Sms() {
    }

    public Sms(int type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
