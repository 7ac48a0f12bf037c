/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the answer of a confirm dialog. */
package com.xabber.android.ui.dialog;

public interface ConfirmDialogListener {
	void onAccept(DialogBuilder dialogBuilder);

	void onDecline(DialogBuilder dialogBuilder);

	void onCancel(DialogBuilder dialogBuilder);
}
