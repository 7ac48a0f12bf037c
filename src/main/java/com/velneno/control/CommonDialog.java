package com.velneno.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The program's message box; its setters return the dialog so they can be chained.
 */
public class CommonDialog extends AlertDialog {

	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog setTitle(String title) {
		super.setTitle(title);
		return this;
	}

	public CommonDialog setMessage(String message) {
		super.setMessage(message);
		return this;
	}

	public CommonDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
		return this;
	}

	public CommonDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
		return this;
	}

	public CommonDialog setIconId(int resId) {
		setIcon(resId);
		return this;
	}

	private Object tag;

	public CommonDialog setTag(Object tag) {
		this.tag = tag;
		return this;
	}
}
