/*
 * Single entry object for the game. Each method forwards one call to InnerSdkManager's singleton
 * and adds no checks or state of its own, so argument handling, ordering rules and threading all
 * depend on InnerSdkManager. Listeners, activity and pay or role data are passed through
 * unchanged.
 */
package com.zenrotor.gamesdk;

import android.app.Activity;

import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

/**
 * 游戏接入的SDK入口，每个方法都交给 InnerSdkManager
 */
public class DdmSDK {

    private static class SingletonHolder {
        private static final DdmSDK instance = new DdmSDK();
    }

    private DdmSDK() {
    }

    public static DdmSDK getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置SDK界面方向
     *
     * @param portrait true 竖屏，false 横屏
     */
    public void setScreenOrientation(boolean portrait) {
        // The portrait flag is forwarded as-is to InnerSdkManager.setFloatEnabled.
        InnerSdkManager.getInstance().setFloatEnabled(portrait);
    }

    // 初始化
    public void initSdk(Activity activity, OnInitSdkListener listener) {
        InnerSdkManager.getInstance().init(activity, listener);
    }

    // 打开登录界面
    public void showLogin() {
        InnerSdkManager.getInstance().openLoginPage();
    }

    public void addLoginListener(OnLoginListener listener) {
        InnerSdkManager.getInstance().setLoginListener(listener);
    }

    public void addLogoutListener(OnLogoutListener listener) {
        InnerSdkManager.getInstance().setLogoutListener(listener);
    }

    /**
     * 游戏界面销毁时调用：放开SDK挂在游戏界面上的浮标
     */
    public void onDestroy() {
        // Forwards to removeToolBar, so any cleanup of the floating button happens in
        // InnerSdkManager.
        InnerSdkManager.getInstance().removeToolBar();
    }

    // 支付
    public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
        InnerSdkManager.getInstance().pay(payParam, listener);
    }

    // 上传角色信息
    public void setRole(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
        InnerSdkManager.getInstance().submitRoleInfo(roleInfo, callBack);
    }
}
