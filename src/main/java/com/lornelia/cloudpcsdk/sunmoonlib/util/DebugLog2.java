/*
 * Sends a debug-level message to the Android log under the given tag.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.util;

import android.util.Log;

public class DebugLog2 {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
