/*
 * Keeps one progress dialog: showLoading makes and shows a new one, dismissLoading closes and
 * forgets it.
 */
package com.velneno.mobilecircle.tool;

import android.app.ProgressDialog;
import android.content.Context;

/** A wait indicator over the screen. */
public class LoadingDialog {
	private ProgressDialog dialog;

	public void showLoading(Context context, boolean cancelable) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void dismissLoading() {
		if (dialog != null)
			dialog.dismiss();
		// Cleared even when already null, so a second dismiss does nothing.
		dialog = null;
	}
}
