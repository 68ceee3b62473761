/*
 * Plain holder for one reported event: its numeric type, whether it succeeded, and a data string.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 上报的事件（event-event, event-success, event-data）。
 */
public class Event {
    public int event;
    public boolean success;
    public String data;

    public Event(int event, boolean success, String data) {
        this.event = event;
        this.success = success;
        this.data = data;
    }
}
