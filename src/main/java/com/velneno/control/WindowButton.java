/*
 * Builds a clickable, centred horizontal button from a 24-unit square icon and a black caption. It
 * gets the desktop button background only when hasBg is true, and getTextView lets callers change
 * the caption afterwards.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

/**
 * A window's push button: an icon and a caption, made by Setting.AddWindowButton.
 */
public class WindowButton extends LinearLayout {
	private final TextView text;

	public WindowButton(Context context, int res, String title, boolean hasBg) {
		super(context);
		setGravity(Gravity.CENTER);
		if (hasBg)
			setBackgroundResource(R.drawable.desktop_btnbg);
		ImageView img = new ImageView(context);
		img.setImageResource(res);
		addView(img, new LayoutParams(Setting.int24, Setting.int24));
		text = new TextView(context);
		text.setText(title);
		text.setTextColor(Color.BLACK);
		text.setTextSize(Setting.RatioFont(14));
		addView(text);
		// Marks the layout clickable so presses reach it as a whole.
		setClickable(true);
	}

	public TextView getTextView() {
		return text;
	}
}
