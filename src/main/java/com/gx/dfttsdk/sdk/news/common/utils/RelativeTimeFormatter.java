/*
 * Turns a timestamp into minutes, hours or days ago.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import com.gx.dfttsdk.news.core_framework.utils.DateUtils;

public class RelativeTimeFormatter {
    public static String format(String time) {
        // Counts whole minutes, truncated: 150 gives 2小时前 and 3000 gives 2天前. A future time goes
        // negative and lands in the minutes branch.
        long minutes = (System.currentTimeMillis() - DateUtils.parseDate(time).getTime()) / 60000;
        if (minutes < 60)
            return minutes + "分钟前";
        return minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
    }
}
