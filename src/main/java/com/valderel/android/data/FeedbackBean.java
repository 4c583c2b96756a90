/*
 * Read-only holder of one feedback's text and reply; YiJianActivity turns each into one list row.
 */
package com.valderel.android.data;

/**
 * One feedback of the account with its reply, empty until answered.
 */
public class FeedbackBean {
    private String content;
    private String reply;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }
}
