/*
 * Implements a slide-to-unlock control: a theme background, a slider track and a pulsing icon the
 * user drags along the track. Two flags taken from the theme drawables choose between two sets of
 * sizes for the track and icon. Releasing the icon more than a third of the view's width from
 * where the touch began fires the listener set by setOnUnLockListener with a null parameter. The
 * icon always snaps back to its start position on release or cancel.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.Setting;

public class LockerByDrag extends AbsoluteLayout {
	private EventPool.OperateEventListener mic;
	private AlphaAnimation toDarkAnima;
	private ImageView imgPos;
	private Setting.Rect rtPos, rtSlider;

	public LockerByDrag(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		// Fades the icon from full to 30% opacity over 700 ms, reversing and repeating forever, so
		// it pulses.
		toDarkAnima = new AlphaAnimation(1, 0.3f);
		toDarkAnima.setDuration(700);
		toDarkAnima.setRepeatCount(Animation.INFINITE);
		toDarkAnima.setRepeatMode(Animation.REVERSE);
		 
		Drawable drawBg = Setting.readDrawableFromTheme(
				context,
				Setting.GetWindowsDrawableId(context, "lockscreen_background"));

		// isNewControl selects sizes (a 370x70 track and 90x60 icon, or 362x35 and 68x68).
		// isFullHeight makes both fill the view's full height at top 0.
		boolean isNewControl = true;
 
		boolean isFullHeight = true;
		if (Setting.isWindowsStyle()) {// windows7主题包
			isNewControl = false;
			isFullHeight = false;
		} else if (drawBg != null) {
			// A background taller than 10 px counts as new, and exactly 120 also means full
			// height. A 120 px background gives both flags true, 50 gives new but not full, and 8
			// gives neither.
			isNewControl = drawBg.getIntrinsicHeight() > 10;
			isFullHeight = drawBg.getIntrinsicHeight() == 120;
		} else if (Setting.DrawableRes != null) {
			
		// Reached only when there is no background drawable but Setting.DrawableRes is set; then
		// the lock icon's height decides both flags.
		Drawable  drawLock = Setting.readDrawableFromTheme(context,
				Setting.GetWindowsDrawableId(context, "lockscreen"));
		
		if (drawLock != null) {
			isNewControl = drawLock.getIntrinsicHeight() ==120;
			isFullHeight = drawLock.getIntrinsicHeight() == 120;
		}
		}
		 
		Setting.AddImageView(context, this, drawBg, 0, 0, lp.width, lp.height,
				ImageView.ScaleType.FIT_XY);

		// 滑块
		ImageView slider = Setting.AddImageView(context, this, Setting
				.GetWindowsDrawableId(context, "lockscreen_password"),
				(lp.width - Setting.Ratio(isNewControl ? 370 : 362)) / 2, isFullHeight ? 0
						: ( lp.height - Setting.Ratio(isNewControl ? 70
								: 35 )) / 2, Setting.Ratio(isNewControl ? 370 : 362),
						isFullHeight ? lp.height
								: Setting.Ratio(isNewControl ? 70 : 35));
		// The track's right edge later limits how far the icon can be dragged.
		rtSlider = Setting.GetRect(slider);

		// 图标
		imgPos = Setting.AddImageView(context, this, Setting
				.GetWindowsDrawableId(context, "lockscreen"),
				rtSlider.left + Setting.int4, isFullHeight ? 0 : (lp.height - Setting
						.Ratio(isNewControl ? 60 : 68)) / 2, Setting.Ratio(isNewControl ? 90 : 68), isFullHeight ? lp.height
						: Setting.Ratio(isNewControl ? 60 : 68));
		// Home position of the icon, restored on release and on cancel.
		rtPos = Setting.GetRect(imgPos);
		imgPos.startAnimation(toDarkAnima);

		TextView btn = Setting
				.AddTextView(context, this,
						Setting.GetText(context, "UnlockTips"),
						rtPos.right + Setting.int10, 0, Setting.int200,
						lp.height);
		btn.setTextSize(Setting.RatioFont(11));
		btn.setTextColor(Color.LTGRAY);
		// The unlock hint is shown only for the older layout.
		btn.setVisibility(isNewControl?View.INVISIBLE:View.VISIBLE);

		imgPos.bringToFront();
		setClickable(true);
		setOnTouchListener(new android.view.View.OnTouchListener() {

			// X of the last touch-down, kept per listener and compared with the release X.
			int startPos = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int pos = (int) event.getX();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The icon snaps home before the unlock check, whether or not the drag
					// unlocks.
					imgPos.setLayoutParams(new LayoutParams(rtPos.width,
							rtPos.height, rtPos.left, rtPos.top));
					// unlock once dragged further than a third of the width
					if (pos - startPos > lp.width / 3) {
						// A fresh manager is built for each unlock, holding only the current
						// listener.
						EventPool.OperateManager manager = (new EventPool())
								.new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate(null);
					}

				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startPos = (int) event.getX();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					imgPos.setLayoutParams(new LayoutParams(rtPos.width,
							rtPos.height, rtPos.left, rtPos.top));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Subtracting the icon width puts the icon's right edge at the finger. The
					// left edge is then clamped to rtPos.left and to the track's right edge minus
					// the width minus Setting.int10. With left 59, width 90, track right 425 and
					// int10 of 10, a finger at 100 clamps to 59 and one at 450 clamps to 325.
					int curPos = pos - rtPos.width;
					if (curPos < rtPos.left) {
						curPos = rtPos.left;
					}
					if (curPos > rtSlider.right - rtPos.width - Setting.int10) {
						curPos = rtSlider.right - rtPos.width - Setting.int10;
					}

					imgPos.setLayoutParams(new LayoutParams(rtPos.width,
							rtPos.height, curPos, rtPos.top));
				}
				// Returning false keeps the view's own click handling working.
				return false;
			}
		});

	}

	public void setOnUnLockListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}
}
