/*
 * Reports app events to the server through NetworkApi.event, one Event per call holding a type
 * code, a success flag and a data string. A call without a caller callback gets a
 * LogServerCallback. The request is enqueued, so each method returns before the server answers.
 */
package base.core.session.event;

import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.LogServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.Event;

/**
 * 事件上报：初始化、登录、登出、支付、快速登录
 */
public class EventTracker {

    public static final int EVENT_INIT = 1;
    public static final int EVENT_LOGIN = 2;
    public static final int EVENT_LOGOUT = 3;
    public static final int EVENT_PAY = 4;
    public static final int EVENT_FAST_LOGIN = 5;

    private static class SingletonHolder {
        private static final EventTracker instance = new EventTracker();
    }

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return SingletonHolder.instance;
    }

    // 事件发生
    public void track(int event, String data) {
        // Marks the event as succeeded.
        send(new Event(event, true, data), new LogServerCallback());
    }

    // 事件结果
    public void trackResult(int event, boolean success, String data) {
        send(new Event(event, success, data), new LogServerCallback());
    }

    // 事件结果，服务器的应答交给 callback
    public void trackResult(int event, boolean success, String data, BaseServerCallback<Object> callback) {
        // A null callback falls back to LogServerCallback, so the request is always sent with some
        // callback.
        send(new Event(event, success, data), callback != null ? callback : new LogServerCallback());
    }

    private void send(Event event, BaseServerCallback<Object> callback) {
        NetworkApi.getInstance().event(event).enqueue(callback);
    }
}
