/*
 * B shows the recharge dialog for the given context and does nothing else.
 */
package com.velneno.mobilecircle.tool;

import android.content.Context;

import com.velneno.newmobiletool.AppUtils;

/** Handles a coin shortfall. */
public class o {
	public static void B(Context context) {
		AppUtils.showDialogRecharge(context);
	}
}
