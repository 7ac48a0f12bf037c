/*
 * Dialog wrapper that sets its layout when constructed and exposes small helpers for the title,
 * strings, outside-touch cancelling, window size and view lookup.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog showing a layout, with a title and a fixed size. */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context, int layoutRes) {
		super(context);
		// The layout is set in the constructor, so findView works right after construction.
		setContentView(layoutRes);
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public String getString(int id) {
		return getContext().getString(id);
	}

	public void setCancelOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setSize(int width, int height) {
		// Sizes the dialog's window directly; values are pixels or the LayoutParams constants.
		getWindow().setLayout(width, height);
	}

	public View findView(int id) {
		return findViewById(id);
	}
}
