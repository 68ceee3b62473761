/*
 * Holds real-name verification details; fields are set only through the four-argument constructor
 * or by reflection.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 实名认证信息（登录应答的 auth_info）：status 为 2 表示已实名。
 */
public class InnerAuthInfo {
    private int status;
    private String realname;
    private String id_card;
    private String birthday;

    /**
     * Leaves status at 0, which is not 2, so a default instance reads as unverified.
     */
    public InnerAuthInfo() {
    }

    public InnerAuthInfo(int status, String realname, String id_card, String birthday) {
        this.status = status;
        this.realname = realname;
        this.id_card = id_card;
        this.birthday = birthday;
    }

    public int getStatus() {
        return status;
    }

    public String getRealName() {
        return realname;
    }

    public String getId_card() {
        return id_card;
    }

    public String getBirthday() {
        return birthday;
    }
}
