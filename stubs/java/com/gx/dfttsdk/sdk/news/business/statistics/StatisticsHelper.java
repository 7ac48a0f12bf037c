/*
 * Stand-in for the news SDK's statistics service (analytics, not rebuilt): it takes the events
 * and sends nothing.
 */
package com.gx.dfttsdk.sdk.news.business.statistics;

import android.content.Context;

import com.gx.dfttsdk.sdk.news.bean.News;

public class StatisticsHelper {
    public static void track(Context context, String event, String code, String page) {
    }

    public static void trackColumn(Context context, String... fields) {
    }

    public static void reset() {
    }

    public static void trackNewsEnter(Context context, News news) {
    }

    public static void trackNewsStay(Context context, News news) {
    }

    public static void trackAdShow(Context context, News news) {
    }
}
