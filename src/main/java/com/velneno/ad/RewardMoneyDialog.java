/*
 * Wraps a CommonDialog: the chained setters fill its title and message, and show displays it.
 */
package com.velneno.ad;

import android.content.Context;

import com.velneno.R;
import com.velneno.control.CommonDialog;

/** A reward notice: title, message and an OK button. */
public class RewardMoneyDialog {
	private final CommonDialog dialog;

	public RewardMoneyDialog(Context context) {
		dialog = new CommonDialog(context);
		// A null listener means the OK button only closes the dialog.
		dialog.setPositiveButton(context.getString(R.string.Confirm), null);
	}

	public RewardMoneyDialog setTitle(String title) {
		dialog.setTitle(title);
		return this;
	}

	public RewardMoneyDialog setMessage(String message) {
		dialog.setMessage(message);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
