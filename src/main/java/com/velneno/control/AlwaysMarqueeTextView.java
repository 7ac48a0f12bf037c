/*
 * A TextView that uses the shared theme typeface when one is loaded and always reports itself
 * focused, a state TextView checks before running a marquee.
 */
package com.velneno.control;

import android.content.Context;
import android.widget.TextView;

import com.velneno.Setting;

public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
        if (Setting.ThemeFontTypeface != null) {
            this.setTypeface(Setting.ThemeFontTypeface);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
