package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.os.SystemClock;

/** Drops a click (or a pull-to-refresh) that comes too soon after the last one taken. */
public class ClickUtils {
	private static long lastClick = Long.MIN_VALUE / 2;
	private static long lastRefresh = Long.MIN_VALUE / 2;

	public static boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (now >= lastClick && now - lastClick < 500)
			return true;
		lastClick = now;
		return false;
	}

	public static boolean isFastRefresh() {
		long now = SystemClock.elapsedRealtime();
		if (now >= lastRefresh && now - lastRefresh < 3000)
			return true;
		lastRefresh = now;
		return false;
	}
}
