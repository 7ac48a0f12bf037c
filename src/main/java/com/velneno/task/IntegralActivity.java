/*
 * Fills the screen with a JavaScript-enabled WebView and loads the address passed in the intent's
 * "url" extra.
 */
package com.velneno.task;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the task page of the "url" extra. */
public class IntegralActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		// With a WebViewClient set, links the page follows load inside this view rather than being
		// handed to another app.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
