package com.zenrotor.sdkmaster.model;

/**
 * 浮标信息（登录应答的 float_point）。
 */
public class FloatInfo {
    public int status;// 1 显示浮标，其它不显示
    public String url;// 用户中心地址
}
