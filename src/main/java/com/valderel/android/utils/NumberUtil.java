/*
 * Lenient string-to-number conversion that gives 0 on any parse failure, including a null string,
 * plus rounding a double to two decimals by formatting it and parsing the text back.
 */
package com.valderel.android.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtil {


    public static int StringToInt(String str) {
        try {
            // Every '+' is removed before parsing, so "+42" gives 42 and "4+2" also gives 42.
            str = str.replace("+", "");
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }

    }

    public static long StringToLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double StringToDouble(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float StringToFloat(String str) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 将float 保留两位小数的
     * @param f
     * @return
     */
    public static float doubleTofloat(double f) {
        // "#.00" with US symbols always uses '.' as the separator, so StringToFloat can parse the
        // result in any locale. For example, 3.14159 becomes "3.14" and then 3.14f, and 0.5
        // becomes ".50" and then 0.5f.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String s1 = df.format(f);
        return StringToFloat(s1);

    }
}
