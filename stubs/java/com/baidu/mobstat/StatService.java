/* Stand-in for Baidu mobile statistics (not rebuilt): records nothing and sends nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void setAppChannel(Context context, String channel, boolean save) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
