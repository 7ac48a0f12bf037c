package com.lornelia.cloudpcsdk.sunmoonlib.util;

import android.util.Log;

/** Stand-in for the SDK's usage statistics: records page names in the log only. */
public class Analytics {
	private static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	public void record(String page) {
		Log.d("Analytics", page);
	}

	public void track(String page) {
		record(page);
	}
}
