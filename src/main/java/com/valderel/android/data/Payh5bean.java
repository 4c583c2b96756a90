/*
 * Pairs a trade number with a trade URL as two plain strings. With no toString override, printing
 * an instance shows only the class name and hash code.
 */
package com.valderel.android.data;

public class Payh5bean implements Cloneable{
    private String trade_no;
    private String trade_url;

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTrade_url() {
        return trade_url;
    }

    public void setTrade_url(String trade_url) {
        this.trade_url = trade_url;
    }
}
