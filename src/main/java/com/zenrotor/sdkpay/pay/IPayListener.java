/*
 * Callback for a native payment's outcome; each failure also says whether the order still needs
 * checking with the server.
 */
package com.zenrotor.sdkpay.pay;

/**
 * 原生支付结果
 */
public interface IPayListener {
    /**
     * @param queryOrder true 时结果还需向服务器查询订单确认
     */
    void payFail(String orderId, float money, boolean queryOrder, String msg);

    void paySuccess(String orderId, float money);
}
