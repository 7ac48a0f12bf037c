/* Replacement for the Xabber client UI (not served): a dialog that tells its listener the answer. */
package com.xabber.android.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogBuilder extends AlertDialog.Builder {
	private final int dialogId;
	protected final ConfirmDialogListener listener;

	public DialogBuilder(Activity activity, int dialogId, ConfirmDialogListener listener) {
		super(activity);
		this.dialogId = dialogId;
		this.listener = listener;
		// This stub sets no cancel listener, so onCancel is never called, unlike Xabber's builder,
		// which reports a cancelled dialog to its listener.
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DialogBuilder.this.listener.onAccept(DialogBuilder.this);
			}
		});
		setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DialogBuilder.this.listener.onDecline(DialogBuilder.this);
			}
		});
	}

	public int getDialogId() {
		return dialogId;
	}
}
