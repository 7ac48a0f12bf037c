/*
 * Converts dp to pixels using the display density.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;

public class CommonUtils {
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values, e.g. 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
