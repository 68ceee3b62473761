/*
 * Process-wide static flags for the login screen, read and written without synchronization.
 */
package com.zenrotor.gamesdk;

/**
 * 登录界面状态
 */
public class LoginState {
    public static boolean loginShown;// 完整登录界面已展示过
    public static boolean switching;// 正在切换账号
}
