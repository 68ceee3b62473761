/*
 * Order reply with the platform order id and pay token, filled only by reflection.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 下单应答：平台订单号和支付 token。
 */
public class OrderInfo {
    private String order_id;
    private String pay_token;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }
}
