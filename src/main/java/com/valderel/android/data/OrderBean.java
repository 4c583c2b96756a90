/*
 * Read-only holder of an order's number, status, package name, price and creation time, with each
 * field named after its JSON key.
 */
package com.valderel.android.data;

/**
 * One order of the account, filled by Gson.
 */
public class OrderBean {
    private String order_num;//订单号
    private int order_statues;//订单状态 0未付款1已完成
    private String order_name;//套餐名称
    private String order_price;//套餐价格
    /**
     * Kept as text of epoch seconds, the form TimeUtil.times takes and multiplies by 1000.
     */
    private String order_create;//创建时间,秒

    public String getOrder_num() {
        return order_num;
    }

    public int getOrder_statues() {
        return order_statues;
    }

    public String getOrder_name() {
        return order_name;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_create() {
        return order_create;
    }
}
