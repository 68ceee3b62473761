/*
 * Mutable bean describing the player's role and server, plus an event type and elapsed time for
 * role reporting. Int fields default to 0 and strings to null until their setters run.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏角色信息
 */
public class RoleInfo {
    private String role_id;// 角色id
    private int role_level;// 角色等级
    private String role_name;// 角色名
    private int role_vip;// vip等级
    private String server_id;// 区服id
    private String server_name;// 区服名
    /**
     * The default of 0 matches none of the listed types, so set this before reporting.
     */
    private int event;// 上报类型：1进入游戏 2创建角色 3升级 5支付
    private long onlineTime;// 初始化到上报的时长（毫秒）

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    /**
     * Takes milliseconds, e.g. 90000 for a minute and a half.
     */
    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }
}
