/*
 * Checks a failure message by substring, so the names can appear anywhere in the text; a null
 * message is never a network error.
 */
package com.valderel.android.utils;

public class DataValidator {

    /**
     * True for the message of a connection that could not be made: an unknown host, a refused
     * connection or a timeout.
     */
    public static boolean isNetError(String msg) {
        return msg != null && (msg.contains("UnknownHostException") || msg.contains("ConnectException")
                || msg.contains("SocketTimeoutException"));
    }
}
