/*
 * Replacement for the Xabber client UI (not served): adds a contact to an account. It shows the
 * address and the name; Add puts the contact in the roster and asks for their subscription.
 */
package com.xabber.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velneno.R;
import com.xabber.android.data.NetworkException;
import com.xabber.android.data.roster.PresenceManager;
import com.xabber.android.data.roster.RosterManager;

import java.util.ArrayList;

public class ContactAdd extends Activity {
	public static Intent createIntent(Context context, String account) {
		return createIntent(context, account, "", "");
	}

	public static Intent createIntent(Context context, String account, String user, String name) {
		return new Intent(context, ContactAdd.class).putExtra("account", account).putExtra("user", user)
				.putExtra("name", name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText user = new EditText(this);
		user.setText(getIntent().getStringExtra("user"));
		final EditText name = new EditText(this);
		name.setText(getIntent().getStringExtra("name"));
		Button add = new Button(this);
		add.setId(R.id.ok);
		add.setText(R.string.contact_add);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = getIntent().getStringExtra("account");
				try {
					// Adds the contact with an empty group list, while Xabber's own add-contact
					// screen lets the user choose the contact's groups; this stub offers no group
					// choice.
					RosterManager.getInstance().createContact(account, user.getText().toString(),
							name.getText().toString(), new ArrayList<String>());
					PresenceManager.getInstance().requestSubscription(account, user.getText().toString());
					finish();
				} catch (NetworkException e) {
					com.xabber.xmpp.Setting.getInstance().onError(e);
				}
			}
		});
		layout.addView(user);
		layout.addView(name);
		layout.addView(add);
		setContentView(layout);
	}
}
