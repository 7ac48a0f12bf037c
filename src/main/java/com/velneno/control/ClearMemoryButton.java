/*
 * Builds a launcher button whose icon area is an inflated layout view rather than an image, with a
 * single-line marquee label beside or below it. The constructor stores the style and recycle-bin
 * flag in inherited fields, then calls DrawImageButton with a 48-unit scaled icon size. A
 * touch-down on either the icon view or the button records raw screen coordinates in
 * Setting.MouseX and Setting.MouseY. The button also swaps to a pressed background on touch-down
 * and restores releasedBackground() on up or cancel.
 */
package com.velneno.control;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.velneno.control.ImageButtonEx;
import com.velneno.mobiletool.ButtonStyle;
import com.velneno.Setting;

@SuppressLint("DefaultLocale")
public class ClearMemoryButton extends ImageButtonEx {

	/**
	 * buttonStyle must be assigned before DrawImageButton runs, because the vertical branch passes
	 * it to SetButtonStyle. A true isTextAtRight selects the vertical layout.
	 */
	public ClearMemoryButton(Launcher context, String portraitText,
			Drawable mImage2, boolean isTextAtRight, ButtonStyle buttonStyle2,
			boolean isRecycleBin) {
		super(context);

		buttonStyle = buttonStyle2;
		this.isRecycleBin = isRecycleBin;

		DrawImageButton(context, portraitText, mImage2, Setting.Ratio(48),
				Setting.Ratio(48), isTextAtRight);
	}

	private void DrawImageButton(Launcher context, String portraitText,
			Drawable mImage2, int iconWidth, int iconHeight, boolean isVertical) {

		// Icon area is the inflated clear-memory widget
		View v = context.getInflater().inflate(R.layout.widget_clear_memery,
				null);
		// Forwards a long press on the inflated child to the button itself, so long-click
		// listeners set on the button still fire when the touch lands on the icon area.
		v.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return performLongClick();

			}
		});

		v.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				// Returning false leaves the event unconsumed, so the child's normal touch and
				// long-press handling continue after the coordinates are stored.
				return false;
			}
		});

		this.addView(v, new LayoutParams(iconWidth, iconHeight));

		mText = Setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0, 0);
		mText.setPadding(0, 0, Setting.int4, 0);
		mText.setTextSize(Setting.RatioFont(14));
		mText.setSingleLine();

		// In vertical mode SetButtonStyle supplies the text. In horizontal mode the text is set
		// directly and left-aligned.
		if (isVertical) {
			mText.setGravity(Gravity.CENTER_HORIZONTAL);

			SetButtonStyle(portraitText, buttonStyle);
		} else {
			mText.setGravity(Gravity.LEFT);
			mText.setText(portraitText);
		}

		setClickable(true);
		if (isVertical == false) {
			setBackgroundColor(Color.GRAY);
			mText.setTextColor(Color.BLACK);
			if (mImage != null) {
				mText.setPadding(Setting.int5, 0, 0, 0);
			}

			// If the clearbg resource fails to load, the gray colour set above stays as the
			// background.
			try {
				setBackgroundResource(R.drawable.clearbg);
			} catch (Exception e) {
			}

		}

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		try {
			setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_DOWN stores the touch point and shows the pressed background; a load
					// error or OutOfMemoryError just leaves the old background. Up and cancel both
					// restore releasedBackground(). Returning false lets click handling still run.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Setting.MouseX = (int) event.getRawX();
						Setting.MouseY = (int) event.getRawY();

						try {
							setBackgroundResource(R.drawable.desktop_btnbg);
						} catch (Exception e) {
						} catch (java.lang.OutOfMemoryError e) {
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						setBackgroundResource(releasedBackground());
						break;
					default:
						break;
					}
					return false;
				}
			});
		} catch (OutOfMemoryError e) {

		}
		setOrientation(isVertical ? VERTICAL : HORIZONTAL);
		if (isVertical) {
			setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		} else
			setVerticalGravity(Gravity.CENTER_VERTICAL);

		addStatesFromChildren();
	}

}
