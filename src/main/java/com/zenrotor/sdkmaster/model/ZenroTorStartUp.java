package com.zenrotor.sdkmaster.model;

import java.util.List;

/**
 * 初始化（startup）应答。
 */
public class ZenroTorStartUp {
    private int hb_time;// 心跳间隔，秒
    private String user_token;
    private UpInfo up_info;
    private int toggle;// 2 表示需要重新初始化核心
    private List<String> oauth_list;// 可用的第三方登录

    public int getHb_time() {
        return hb_time;
    }

    public String getUser_token() {
        return user_token;
    }

    public UpInfo getUp_info() {
        return up_info;
    }

    public int getToggle() {
        return toggle;
    }

    public List<String> getOauth_list() {
        return oauth_list;
    }
}
