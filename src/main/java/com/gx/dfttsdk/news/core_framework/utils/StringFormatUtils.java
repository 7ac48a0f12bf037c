/*
 * Fills a format template with string arguments; the cast spreads them as varargs.
 */
package com.gx.dfttsdk.news.core_framework.utils;

public class StringFormatUtils {
    public static String format(String template, String[] args) {
        return String.format(template, (Object[]) args);
    }
}
