/*
 * Plain value built by ResultParser from a backend answer; with only getters its fields stay as
 * constructed, and toString prints all three for logging.
 */
package com.valderel.android.net.parser;

/**
 * The envelope of a backend answer: status, info and data, the data kept as its JSON text.
 */
public class Result {
    private String status;
    private String info;
    /**
     * Never null when ResultParser builds the Result, because absent data becomes an empty string.
     */
    private String data;

    public Result(String status, String info, String data) {
        this.status = status;
        this.info = info;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
