/*
 * Shows a phone field prefilled with the user's stored number and a confirm button. Confirming
 * writes the field's trimmed text back to the user info and closes the panel.
 */
package com.velneno.mobilecircle;

import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.view.View;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.control.SuperWindow;
import com.velneno.launcher.Launcher;

/** The phone-binding panel: the number entered becomes the user's bound phone. */
public class BindPhoneWindow extends SuperWindow {
	public BindPhoneWindow(final Launcher launcher, AbsoluteLayout.LayoutParams lp) {
		super(launcher);
		setLayoutParams(lp);
		final EditText phone = Setting.AddEditText(launcher, this, Setting.getUserInfo(launcher).mPhone, Setting.int10,
				Setting.int10, lp.width - Setting.int10 * 2, Setting.int40);
		phone.setHint(R.string.phone_hint);
		Button ok = new Button(launcher);
		ok.setText(R.string.Confirm);
		addView(ok, Setting.CreateLayoutParams(Setting.int10, Setting.int60, lp.width / 3, Setting.int40));
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text goes straight into the shared user info, so an empty field stores an
				// empty string.
				Setting.getUserInfo(launcher).mPhone = phone.getText().toString().trim();
				Close();
			}
		});
	}
}
