/*
 * Announcement with a title, body text and a link, all public fields.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 游戏公告。
 */
public class Notice {
    public String title;
    public String content;
    public String url;
}
