/*
 * A TextView that takes Setting.ThemeFontTypeface when set; the one-argument constructor also sets
 * black text and Setting.RatioFont(14) size, while the other ignores its object argument.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velneno.Setting;

public class CustomTextView extends TextView{

	public CustomTextView(Context context) {
		super(context);
		
		this.setTextColor(Color.BLACK);
		this.setTextSize(Setting.RatioFont(14));
		if (Setting.ThemeFontTypeface != null) {
			setTypeface(Setting.ThemeFontTypeface);
		}
	}

	public CustomTextView(Context context, Object object) {
		super(context);
		if (Setting.ThemeFontTypeface != null) {
			setTypeface(Setting.ThemeFontTypeface);
		}
	}
}
