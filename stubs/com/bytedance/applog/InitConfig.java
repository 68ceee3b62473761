package com.bytedance.applog;

/**
 * Stand-in for the ByteDance analytics (AppLog) SDK's InitConfig: the app id and channel
 * with the two options the game sets. Values are readable for tests.
 */
public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /** Which report server region to use (0 = default). */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    /** Whether play-time (duration) events are reported. */
    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public int getUriConfig() {
        return uriConfig;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }
}
