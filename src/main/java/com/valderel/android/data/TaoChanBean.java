/*
 * Describes one package offer as seven string fields that the setters store unchanged, with a
 * toString listing them in declaration order. Prices and expiry stay text, so any arithmetic,
 * comparison or formatting is left to callers. A field that was never set is simply null.
 */
package com.valderel.android.data;

/**
 * Cloneable lets the protected Object.clone copy the seven String references; since Strings are
 * immutable, the copy and source can then be changed independently through the setters.
 */
public class TaoChanBean implements Cloneable {
    private String package_id;
    private String package_name;
    private String package_expiry;
    /**
     * Both price fields are Strings that may hold any text, and comparing them as strings orders
     * lexically, so "10" sorts before "9" unless callers parse them first.
     */
    private String package_normal_price;
    private String package_price;
    private String price_mark;
    private String package_desc;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_expiry() {
        return package_expiry;
    }

    public void setPackage_expiry(String package_expiry) {
        this.package_expiry = package_expiry;
    }

    public String getPackage_normal_price() {
        return package_normal_price;
    }

    public void setPackage_normal_price(String package_normal_price) {
        this.package_normal_price = package_normal_price;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getPrice_mark() {
        return price_mark;
    }

    public void setPrice_mark(String price_mark) {
        this.price_mark = price_mark;
    }

    public String getPackage_desc() {
        return package_desc;
    }

    public void setPackage_desc(String package_desc) {
        this.package_desc = package_desc;
    }

    @Override
    public String toString() {
        return "TaoChanBean{" +
                "package_id='" + package_id + '\'' +
                ", package_name='" + package_name + '\'' +
                ", package_expiry='" + package_expiry + '\'' +
                ", package_normal_price='" + package_normal_price + '\'' +
                ", package_price='" + package_price + '\'' +
                ", price_mark='" + price_mark + '\'' +
                ", package_desc='" + package_desc + '\'' +
                '}';
    }
}
