/*
 * Same shape as SuperListResult, except that the items sit in the orders field.
 */
package com.valderel.android.data;

import java.util.List;

/**
 * A page of orders, under "orders".
 */
public class SuperResult<T> {
    private List<T> orders;

    public List<T> getOrders() {
        return orders;
    }
}
