package com.velneno.task;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velneno.R;

/**
 * Binding a WeChat account: it needs WeChat's sign-in, which is a stand-in here that never signs
 * in, so the screen shows the account bound so far (the "nickName" extra) or that none is.
 */
public class WechatBindActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String nick = getIntent().getStringExtra("nickName");
		if (nick == null || nick.length() == 0)
			text.setText(R.string.no_weichat_account);
		else
			text.setText(nick);
		setContentView(text);
	}
}
