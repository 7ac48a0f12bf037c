/* Replacement for the Xabber client UI (not served): the status editor; it offers going offline, which signs the chat out. */
package com.xabber.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velneno.R;
import com.velneno.launcher.Launcher;

public class StatusEditor extends Activity {
	public static Intent createIntent(Context context) {
		return new Intent(context, StatusEditor.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button offline = new Button(this);
		offline.setId(R.id.ok);
		offline.setText(R.string.status_offline);
		offline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Launcher.getInstance(StatusEditor.this) != null)
					Launcher.getInstance(StatusEditor.this).SignOutQQ();
				finish();
			}
		});
		setContentView(offline);
	}
}
