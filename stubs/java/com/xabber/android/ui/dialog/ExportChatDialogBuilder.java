/* Replacement for the Xabber client UI (not served): asks the file name of a chat's export and whether to send it on. */
package com.xabber.android.ui.dialog;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velneno.R;

public class ExportChatDialogBuilder extends DialogBuilder {
	private final EditText name;
	private final CheckBox send;

	public ExportChatDialogBuilder(Activity activity, int dialogId, ConfirmDialogListener listener, String account,
			String user) {
		super(activity, dialogId, listener);
		setTitle(R.string.export_chat);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		name = new EditText(activity);
		name.setText(user.split("@")[0] + "-" + System.currentTimeMillis());
		send = new CheckBox(activity);
		send.setText(R.string.export_chat_send);
		layout.addView(name);
		layout.addView(send);
		setView(layout);
	}

	public String getName() {
		return name.getText().toString();
	}

	public boolean isSendChecked() {
		return send.isChecked();
	}
}
