/*
 * Order parameters for placing a payment; its fields match those of CustomPayParam except for the
 * role. Only product_price has a getter; the other fields have setters only and stay null until
 * set.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 下单参数（order-cp_order_id, order-product_price ...）。
 */
public class Order {
    private String cp_order_id;
    private String currency;
    /**
     * A float, so amounts like 0.1 are approximate.
     */
    private float product_price;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String ext;

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
