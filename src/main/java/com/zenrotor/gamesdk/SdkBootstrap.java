/*
 * Runs an online heartbeat on the main thread's Handler. start() posts a waiting task that polls
 * every second until InnerSdkManager.heartbeatTime is positive, then schedules the first
 * heartbeat. Each heartbeat enqueues onlineLog and reschedules itself from the current interval.
 * If the interval has dropped to zero or below, it falls back to the one-second poll.
 */
package com.zenrotor.gamesdk;

import android.os.Handler;
import android.os.Looper;

import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

/**
 * SDK启动：开始在线心跳。
 * 心跳间隔 InnerSdkManager.heartbeatTime（秒）由初始化接口下发，下发之前每秒看一次。
 */
public class SdkBootstrap {

    private static final long WAIT_INTERVAL_MS = 1000;// 间隔尚未下发时的检查间隔

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never reset, so the loop starts at most once per process, and nothing here stops it.
     */
    private boolean started;

    private static class SingletonHolder {
        private static final SdkBootstrap instance = new SdkBootstrap();
    }

    private SdkBootstrap() {
    }

    public static SdkBootstrap getInstance() {
        return SingletonHolder.instance;
    }

    public synchronized void start() {
        if (started) {
            return;// 心跳只跑一个
        }
        started = true;
        handler.post(waitForInterval);
    }

    // 等初始化下发心跳间隔
    private final Runnable waitForInterval = new Runnable() {
        @Override
        public void run() {
            int seconds = InnerSdkManager.heartbeatTime;
            if (seconds > 0) {
                // The first report is delayed by one full interval. For example, a heartbeatTime
                // of 30 waits 30000 ms before the first report.
                handler.postDelayed(heartbeat, seconds * 1000L);
            } else {
                handler.postDelayed(this, WAIT_INTERVAL_MS);
            }
        }
    };

    // 上报在线，再按最新的间隔排下一次
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            NetworkApi.getInstance().onlineLog().enqueue(new LogServerCallback());
            int seconds = InnerSdkManager.heartbeatTime;
            if (seconds > 0) {
                handler.postDelayed(this, seconds * 1000L);
            } else {
                handler.postDelayed(waitForInterval, WAIT_INTERVAL_MS);
            }
        }
    };
}
