/*
 * Process-wide static session flags, read and written without synchronization.
 */
package com.zenrotor.gamesdk;

/**
 * SDK会话状态
 */
public class SdkState {
    public static boolean sessionValid;// 会话是否有效，切换账号时置为false
    public static boolean loggedIn;// 是否登录成功过
}
