package com.velneno.task;

import android.app.Activity;
import android.content.Intent;

/** Shares a text; the user picks the app (the platform's name is the chooser's title). */
public class TextShare {
	public static void share(Activity activity, String platform, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, platform));
	}
}
