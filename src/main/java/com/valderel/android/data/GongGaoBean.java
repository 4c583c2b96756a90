/*
 * Holds one notice record as plain fields, each with a getter and setter, and no logic or
 * validation. Implementing Serializable lets instances pass through Java serialization.
 */
package com.valderel.android.data;

import java.io.Serializable;

public class GongGaoBean implements Serializable {
    /**
     * As an int this is 0 on a new instance, so a bean whose flag is never set reads as not
     * closable.
     */
    private int can_close;//是否可以关闭:0为不可以关闭1为可以关闭
    private String notice;//公告内容
    /**
     * No meaning for its values is fixed here; like the other int fields it starts at 0 and the
     * setter accepts any int.
     */
    private int is_replay;
    private int notice_id;//公告ID
    private String notice_name;

    public String getNotice_name() {
        return notice_name;
    }

    public void setNotice_name(String notice_name) {
        this.notice_name = notice_name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getCan_close() {
        return can_close;
    }

    public void setCan_close(int can_close) {
        this.can_close = can_close;
    }

    public int getIs_replay() {
        return is_replay;
    }

    public void setIs_replay(int is_replay) {
        this.is_replay = is_replay;
    }

    public int getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(int notice_id) {
        this.notice_id = notice_id;
    }
}
