/*
 * Static debug and info logging through android.util.Log under one fixed tag; the methods taking
 * an Object turn it into text with String.valueOf, so a null argument logs as "null".
 */
package com.gx.dfttsdk.news.core_framework.log;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "dftt";

    public static void log(Object o) {
        Log.d(TAG, String.valueOf(o));
    }

    public static void d(String s) {
        Log.d(TAG, s);
    }

    public static void debug(String s) {
        Log.d(TAG, String.valueOf(s));
    }

    public static void info(String s) {
        Log.i(TAG, s);
    }

    public static void logObject(Object o) {
        log(o);
    }

    public static void logAdShow(Object news) {
        log("ad show " + news);
    }
}
