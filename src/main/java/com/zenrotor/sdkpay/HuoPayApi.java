/*
 * Hands a server-created order to PayApp for native payment and reports the outcome through
 * IPayListener, using a lazily created singleton. Bad input fails at once without reaching PayApp:
 * a missing bean or order id, a null or finishing activity, or an empty token.
 */
package com.zenrotor.sdkpay;

import android.app.Activity;
import android.text.TextUtils;

import com.zenrotor.sdkmaster.model.PayResultBean;
import com.zenrotor.sdkpay.pay.IPayListener;

import paysdk.PayApp;

/**
 * 原生支付：把订单交给支付应用，结果回调给 IPayListener
 */
public class HuoPayApi {

    private static class SingletonHolder {
        private static final HuoPayApi instance = new HuoPayApi();
    }

    private HuoPayApi() {
    }

    public static HuoPayApi getInstance() {
        return SingletonHolder.instance;
    }

    public void startPay(Activity activity, final IPayListener listener, final float money, PayResultBean bean) {
        // Without an order id there is nothing to look up, so the failure carries a null id and no
        // order query.
        if (bean == null || TextUtils.isEmpty(bean.getOrder_id())) {
            listener.payFail(null, money, false, "支付参数错误");
            return;
        }
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(bean.getToken())) {
            // 没交给支付应用，不会有支付，无需查询
            listener.payFail(bean.getOrder_id(), money, false, "支付调起失败");
            return;
        }
        // money is passed through unchanged to the payment call and to each callback.
        PayApp.pay(activity, bean.getPaytype(), bean.getOrder_id(), bean.getToken(), money,
                bean.getProduct_name(), new PayApp.PayCallback() {
                    @Override
                    public void onPayResult(String orderId, boolean paid, String msg) {
                        if (paid) {
                            listener.paySuccess(orderId, money);
                        } else {// 未支付或取消：向服务器查询订单确认
                            // queryOrder is true because the payment app was reached, so the
                            // listener is asked to confirm the order with the server rather than
                            // treat it as failed.
                            listener.payFail(orderId, money, true, msg);
                        }
                    }
                });
    }
}
