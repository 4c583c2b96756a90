/*
 * Holds a single group string with a getter and setter; Serializable lets it pass through Java
 * serialization.
 */
package com.valderel.android.data;

import java.io.Serializable;

public class QQBean implements Serializable {
    private String qq_group;//QQ群号

    public String getQq_group() {
        return qq_group;
    }

    public void setQq_group(String qq_group) {
        this.qq_group = qq_group;
    }
}
