/*
 * Extends AlertDialog with chainable setters and two extra settings that show applies once the
 * dialog is up: a fixed height and auto-close. Button listeners are also kept in a map so that
 * show can rebind them when auto-close is off.
 */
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
		// Stored so that show can rebind the button when auto-close is off.
		listeners.put(BUTTON_POSITIVE, listener);
		return this;
	}

	public CommonDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
		listeners.put(BUTTON_NEGATIVE, listener);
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

	private boolean autoClose = true;
	private int height;

	/** With auto-close off, a button's click leaves the dialog open; its listener closes it. */
	public void SetAutoCloseMode(boolean autoClose) {
		this.autoClose = autoClose;
	}

	/** The dialog's content view. */
	public void setConView(android.view.View view) {
		setView(view);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void show() {
		super.show();
		// The window exists only after super.show(), so the height is applied here; a height of 0
		// keeps the default size.
		if (height > 0)
			getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
		// getButton returns the buttons only once the dialog is shown. Replacing their click
		// listeners skips AlertDialog's own dismiss, so the listener must close the dialog itself.
		// A button with a null listener keeps closing the dialog.
		if (!autoClose)
			for (final int which : new int[] { BUTTON_POSITIVE, BUTTON_NEGATIVE }) {
				final android.widget.Button btn = getButton(which);
				final DialogInterface.OnClickListener l = listeners.get(which);
				if (btn != null && l != null)
					btn.setOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(android.view.View v) {
							l.onClick(CommonDialog.this, which);
						}
					});
			}
	}

	/**
	 * Java runs this initializer before any constructor body, so the setters can use the map.
	 */
	private final java.util.Map<Integer, DialogInterface.OnClickListener> listeners = new java.util.HashMap<Integer, DialogInterface.OnClickListener>();
}
