/*
 * Shows a small clickable row with a coin icon on the left and a coloured, single-line, fixed text
 * label beside it. On each touch-down it stores the raw screen coordinates in
 * Setting.MouseX/MouseY, then lets normal click handling continue.
 */
package com.velneno.control;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.Setting;

public class LockScreen extends AbsoluteLayout {
	private Context context;
	private TextView text;
 
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
	}
 

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	public LockScreen(Context mainContext, LayoutParams lp, int color,
			boolean isCanUpdate) {
		super(mainContext);
		this.context = mainContext;
		setLayoutParams(lp);
		Setting.AddImageView(context, this, Setting
				.readBitMapFromDef(context, "coin"), 0, Setting.int4,
				Setting.int24, Setting.int24, ImageView.ScaleType.FIT_XY);
		// The label starts at Setting.Ratio(26), just right of the 24-wide icon, and fills the
		// remaining height.
		text = Setting.AddTextView(context, this, "一键锁屏",
				Setting.Ratio(26), 0, lp.width - Setting.int24, lp.height);
		text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		text.setTextColor(color);
		text.setTextSize(Setting.RatioFont(14));
		text.setSingleLine();

		text.bringToFront();

		setClickable(true);
		setOnTouchListener(new android.view.View.OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the touch-down position is recorded, in screen coordinates from
				// getRawX/getRawY.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) (event.getRawX());
					Setting.MouseY = (int) (event.getRawY());
				}
				// Returning false leaves the event unconsumed, so click listeners set elsewhere
				// still fire.
				return false;
			}
		});
	
	}

	 

}
