/*
 * Read-only reply model. With private fields, no setters and only the implicit constructor, its
 * values can be filled only by reflection, such as by a JSON converter; otherwise they stay 0 or
 * null.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 选定支付方式后的应答（payPageResult）：token 对网页支付是支付页 URL，
 * 对原生支付（is_native 2）是交给支付 app 的 token；status 2 表示已用余额付清。
 */
public class FinalPayPageResultBean {
    private String order_id;
    private String pay_type;
    private int is_native;
    private String token;
    private float real_amount;
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public int getIs_native() {
        return is_native;
    }

    public String getToken() {
        return token;
    }

    public float getReal_amount() {
        return real_amount;
    }

    public int getStatus() {
        return status;
    }
}
