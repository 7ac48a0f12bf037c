/*
 * Renders a count string, treating null or unparsable text as 0.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import org.apache.commons.lang3.math.NumberUtils;

public class CountFormatter {
    /** 12345 reads as 1.2万. */
    public static String format(String count) {
        int n = NumberUtils.toInt(count);
        // %.1f rounds, so 19999 reads 2.0万, while 9999 stays 9999.
        return n >= 10000 ? String.format("%.1f万", n / 10000f) : "" + n;
    }
}
