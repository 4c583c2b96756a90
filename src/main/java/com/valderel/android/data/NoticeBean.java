/*
 * Holds one notice text, read through its getter; toString prints it inside braces for logging.
 */
package com.valderel.android.data;

public class NoticeBean {
    private String notice;//推广文案

    public String getNotice() {
        return notice;
    }

    @Override
    public String toString() {
        return "NoticeBean{" +
                "notice='" + notice + '\'' +
                '}';
    }
}
