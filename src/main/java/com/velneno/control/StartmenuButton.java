/*
 * A start-menu entry: an optional icon on a small background plate with white single-line text to
 * its right, or centered text when imgid is -1. A touch listener records the press point in
 * Setting.MouseX and Setting.MouseY. For icon entries it also shows a pressed background until the
 * finger lifts or the gesture is cancelled.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

public class StartmenuButton extends AbsoluteLayout {

	private TextView mText;

	public StartmenuButton(final Context context, final int imgid, String title,
			LayoutParams lp) {
		super(context);
		setLayoutParams(lp);

		if (imgid != -1) {
			// Plate and icon are centered vertically: with lp.height at 48 and Setting.int24 at
			// 24, the plate's top is (48-24)/2 = 12.
			Setting.AddImageView(context, this, R.drawable.startmenu_btnbg,0, (lp.height - Setting.int24) / 2, Setting.int32,Setting.int24);
			Setting.AddImageView(context, this, imgid, Setting.int8,(lp.height - Setting.int16) / 2, Setting.int16,Setting.int16);
		}

		mText = Setting.AddTextView(context, this, title, imgid != -1 ? Setting.int34 : 0, 0,lp.width, lp.height);
		mText.setPadding(0, 0, 0, 0);
		mText.setGravity((imgid != -1 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL)| Gravity.CENTER_VERTICAL);
		mText.setTextColor(Color.WHITE);
		mText.setSingleLine();
		mText.setTextSize(Setting.RatioFont(14));

		setClickable(true);
		setFocusable(true);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
					try {
						// If decoding the pressed background runs out of memory, the press is
						// shown without it.
						if (imgid != -1)
							setBackgroundDrawable(new BitmapDrawable(Setting.readBitMap(context, R.drawable.desktop_btnbg)));
					} catch (java.lang.OutOfMemoryError ee) {
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (imgid != -1)
						setBackgroundResource(0);
					break;
				}
				// Returning false lets the view handle the event as well, so clicks still reach
				// the click listener.
				return false;
			}

		});
	}

	public void SetTextColor(int color) {
		mText.setTextColor(color);
	}

	public TextView getTextView() {
		return mText;
	}

}
