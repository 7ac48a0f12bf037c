/*
 * Stand-in for the help-center SDK bundled with the cloud-PC SDK (customer service). It is not
 * rebuilt: the screen shows only its name.
 */
package com.lornelia.cloudpcsdk.kf5lib.helpcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;

public class HelpCenterTypeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.dl_service_center);
		setContentView(text);
	}
}
