/*
 * Formats the current clock time as hours and minutes, and turns server time strings into Dates.
 */
package com.gx.dfttsdk.news.core_framework.utils;

import org.apache.commons.lang3.math.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /** A time in milliseconds or "yyyy-MM-dd HH:mm"; now when it is neither. */
    public static Date parseDate(String s) {
        // An all-digit string, such as "1500000000000", is read as epoch milliseconds. isDigits is
        // false for null and empty text, so those go to the pattern parse, fail there, and end as
        // the current time.
        if (NumberUtils.isDigits(s))
            return new Date(Long.parseLong(s));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(s);
        } catch (Exception e) {
            return new Date();
        }
    }
}
