/*
 * Shows one ActivityData passed under "data": its title as the window title, and its key and
 * action on two lines. go_Activity adds FLAG_ACTIVITY_NEW_TASK, so it can be called with a context
 * that is not an Activity.
 */
package com.velneno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velneno.data.ActivityData;

/** A recommended app's page: its group as title, its name and its package. */
public class RecommendDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "data" extra must be present; data.title is read without a check.
		ActivityData data = getIntent().getParcelableExtra("data");
		setTitle(data.title);
		TextView text = new TextView(this);
		text.setText(data.key + "\n" + data.action);
		setContentView(text);
	}

	public static void go_Activity(Context context, ActivityData data) {
		Intent intent = new Intent(context, RecommendDetail.class);
		intent.putExtra("data", data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
