/*
 * Static helper that maps a parsed backend answer onto Result, reading every key with opt calls so
 * that absent keys give defaults instead of exceptions.
 */
package com.valderel.android.net.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

    /**
     * Reads status, info and data. Data that is an object or an array comes back as its JSON
     * text; a missing or null data as "".
     */
    public static Result parse(JSONObject json) throws JSONException {
        Object data = json.opt("data");
        return new Result(json.optString("status"), json.optString("info"),
                data == null || data == JSONObject.NULL ? "" : data.toString());
    }
}
