package com.lornelia.gamestream.core.utils;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops a second click within a second of the last one. */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
	private static final long MIN_CLICK_DELAY = 1000;
	private long lastClickTime = -1;

	public abstract void onNoDoubleClick(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_DELAY) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}
}
