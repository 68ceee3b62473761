/*
 * Data handed to the game after a successful login: ids, a token and real-name details.
 */
package com.zenrotor.gamesdk.model;

/**
 * 登录成功时交给游戏的信息
 */
public class LogincallBack {
    public String mem_id;
    public String uid;
    public String user_token;
    /**
     * The constructor doesn't set it, so it stays null until assigned.
     */
    public String ddm;
    public final AuthInfo authInfo = new AuthInfo();// 实名信息，未实名时为默认值

    public LogincallBack(String mem_id, String uid, String user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.user_token = user_token;
    }

    /**
     * 实名认证信息
     */
    public static class AuthInfo {
        public boolean isAuthentication;// 是否已实名
        public String realname;
        public String idNumber;
        public String birthday;
    }
}
