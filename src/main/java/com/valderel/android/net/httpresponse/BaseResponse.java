/*
 * isSuccess compares the status with success exactly, so a null status or one in other letter case
 * counts as a failure.
 */
package com.valderel.android.net.httpresponse;

/**
 * The status and info of a backend answer, mapped by Gson.
 */
public class BaseResponse {
    private String status;
    private String info;

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public String getMessage() {
        return info;
    }
}
