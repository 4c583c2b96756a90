/*
 * Turns text of epoch seconds into a formatted date. The seconds are multiplied by 1000 for Date,
 * so "60" becomes one minute after the epoch, shown in the device's default time zone.
 */
package com.valderel.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Formats a time given in epoch seconds as text with the pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String times(String time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(NumberUtil.StringToLong(time) * 1000L));
    }
}
