/*
 * Builds a launcher button whose icon is either a DeleteZone view in recycle-bin mode or a plain
 * ImageView showing the given drawable, plus a single-line marquee label. In recycle-bin mode the
 * bitmap is read from the file at Setting.getIconPath when that file exists, otherwise from the
 * bundled drawable. Layout, label text and touch feedback follow the same steps as the other image
 * buttons. A touch-down records raw coordinates in Setting.MouseX and Setting.MouseY and shows a
 * pressed background; up or cancel restores releasedBackground().
 */
package com.velneno.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velneno.R;
import com.velneno.launcher.DeleteZone;
import com.velneno.control.ImageButtonEx;
import com.velneno.mobiletool.ButtonStyle;
import com.velneno.Setting;

import java.io.File;

@SuppressLint("DefaultLocale")
public class DeleteZoneButton extends ImageButtonEx {

	public DeleteZoneButton(Context context, String portraitText,
			Drawable mImage2, boolean isTextAtRight, ButtonStyle buttonStyle2,
			boolean isRecycleBin) {
		super(context);

		// buttonStyle must be set before DrawImageButton, which passes it to SetButtonStyle in
		// vertical mode.
		buttonStyle = buttonStyle2;
		this.isRecycleBin = isRecycleBin;
		DrawImageButton(context, portraitText, mImage2, Setting.Ratio(48),
				Setting.Ratio(48), isTextAtRight);
	}

	private void DrawImageButton(Context context, String portraitText,
			Drawable mImage2, int iconWidth, int iconHeight, boolean isVertical) {

		// An OutOfMemoryError while building the icon is swallowed. The null check further down
		// then skips adding an icon if none was assigned.
		try {
			if (isRecycleBin) {
				DeleteZone mCView = new DeleteZone(context);
				mImage = mCView;

				// Prefer a themed icon file, fall back to the bundled drawable
				String path = Setting
						.getIconPath("desktop_recycleclear");
				Bitmap bmpIcon = null;
				try {
					if (new File(path).exists()) {
						bmpIcon = BitmapFactory.decodeFile(path);
					} else
						bmpIcon = Setting.readBitMap(context,
								R.drawable.desktop_recycleclear);
				} catch (Exception e) {
				}

				// bmpIcon is still null here if decoding failed or either load threw.
				mCView.setImageBitmap(bmpIcon);
				try {
					mCView.setBackgroundResource(R.drawable.delete_zone_selector);
				} catch (Exception e) {
				}

				try {
					// setBaselineAlignBottom is called only when Setting.SDK_INT is 16 or higher,
					// and any exception is ignored.
					if (Setting.SDK_INT >= 16)
						mCView.setBaselineAlignBottom(true);
				} catch (Exception e) {
				}

			} else {
				mImage = new ImageView(context);
				mImage.setImageDrawable(mImage2);
			}
		} catch (OutOfMemoryError e) {

		}

		// Both icon kinds get zero padding and the fixed icon size before being added ahead of the
		// label.
		if (mImage != null) {
			mImage.setPadding(0, 0, 0, 0);
			mImage.setLayoutParams(new LayoutParams(iconWidth, iconHeight));
			this.addView(mImage);
		}

		mText = Setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0, 0);
		mText.setPadding(0, 0, Setting.int4, 0);
		mText.setTextSize(Setting.RatioFont(14));
		mText.setSingleLine();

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

			try {
				// If clearbg fails to load, the gray colour set just above stays as the
				// background.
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
					// ACTION_DOWN stores the touch point and shows the pressed background,
					// ignoring load errors and OutOfMemoryError. Up and cancel restore
					// releasedBackground(). Returning false leaves click handling to run.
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
