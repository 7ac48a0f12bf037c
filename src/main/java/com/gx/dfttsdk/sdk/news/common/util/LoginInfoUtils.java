/*
 * Erases every entry in the dftt_login preferences; apply writes them out in the background.
 */
package com.gx.dfttsdk.sdk.news.common.util;

import android.content.Context;

public class LoginInfoUtils {
    public static void clearLoginInfo(Context context) {
        context.getSharedPreferences("dftt_login", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
