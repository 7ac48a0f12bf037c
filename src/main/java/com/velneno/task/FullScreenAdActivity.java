package com.velneno.task;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A full-screen ad; the ad service is not rebuilt, so it shows a plain panel that a tap closes. */
public class FullScreenAdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView ad = new TextView(this);
		ad.setText("AD");
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(Color.DKGRAY);
		ad.setTextColor(Color.WHITE);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(ad);
	}
}
