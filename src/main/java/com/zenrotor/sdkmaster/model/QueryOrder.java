package com.zenrotor.sdkmaster.model;

/**
 * 订单查询应答：status "2" 已支付；cpStatus "2" 已通知游戏服。
 */
public class QueryOrder {
    private String order_id;
    private String status;
    private String cpStatus;

    public String getOrder_id() {
        return order_id;
    }

    public String getStatus() {
        return status;
    }

    public String getCpStatus() {
        return cpStatus;
    }
}
