/*
 * Coupon model with read-only fields. price is the amount taken off and condition is the minimum
 * order amount; both are floats, compared with the order total in JuanAdapter.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 一张优惠券：满 condition 元可减 price 元。
 */
public class JuanDetails {
    private int id;
    private String name;
    private float price;
    private float condition;
    private String end_time;// 有效期，如 2026-12-31

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getCondition() {
        return condition;
    }

    public String getEnd_time() {
        return end_time;
    }
}
