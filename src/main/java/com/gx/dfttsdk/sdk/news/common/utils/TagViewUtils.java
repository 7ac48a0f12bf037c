/*
 * Styles a text view as a tag: its name, one of two opaque colours by highlight, and 4 px padding
 * on each side.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.content.Context;
import android.widget.TextView;

public class TagViewUtils {
    public static void applyTag(Context context, TextView view, String name, boolean highlight) {
        view.setText(name);
        view.setTextColor(highlight ? 0xffe04040 : 0xff3377cc);
        view.setPadding(4, 0, 4, 0);
    }
}
