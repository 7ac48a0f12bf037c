/*
 * Parses dates through DateUtils and prints them as zero-padded month-day hour:minute without the
 * year.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import com.gx.dfttsdk.news.core_framework.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static Date parse(String date) {
        return DateUtils.parseDate(date);
    }

    public static String format(Date date) {
        // A fresh formatter on each call, since SimpleDateFormat instances are not thread-safe.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
