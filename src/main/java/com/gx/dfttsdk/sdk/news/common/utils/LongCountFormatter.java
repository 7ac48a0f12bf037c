package com.gx.dfttsdk.sdk.news.common.utils;

public class LongCountFormatter {
    /** A duration in seconds as mm:ss. */
    public static String format(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
