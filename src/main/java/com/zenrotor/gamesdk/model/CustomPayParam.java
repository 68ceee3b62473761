/*
 * Mutable bean the game fills with order details before paying. It holds the same order fields as
 * Order plus the RoleInfo of the paying role. It has only getters and setters, so nothing is
 * checked here: unset strings stay null and the price stays 0.
 */
package com.zenrotor.gamesdk.model;

/**
 * 游戏传入的支付参数
 */
public class CustomPayParam {
    private String cp_order_id;// 游戏订单号
    /**
     * Held as a float, so a value like 0.1 is stored only approximately.
     */
    private float product_price;// 商品价格（元）
    private String product_id;// 商品id
    private String product_name;// 商品名称
    private String product_desc;// 商品描述
    private String currency;// 币种
    private String ext;// 透传字段
    /**
     * Stays null unless setRole is called.
     */
    private RoleInfo role;// 支付的角色

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(float product_price) {
        this.product_price = product_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public RoleInfo getRole() {
        return role;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }
}
