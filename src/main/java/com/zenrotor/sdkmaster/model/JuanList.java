/*
 * Wraps the coupon list; getList returns null when no list was set.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

/**
 * 优惠券查询应答。
 */
public class JuanList {
    private List<JuanDetails> list;

    public List<JuanDetails> getList() {
        return list;
    }
}
