package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.content.Context;

/** The password-recovery page, a web page under the given title. */
public class ForgetPswActivity extends WebViewActivity {
	public static void launch(Context context, String title, String url) {
		context.startActivity(new android.content.Intent(context, ForgetPswActivity.class)
				.putExtra(INTENT_TITLE_KEY, title).putExtra(INTENT_URL_KEY, url));
	}
}
