/*
 * Puts the current WeChat binding details into extras keyed account, nickName, headUrl and name,
 * then starts the binding screen.
 */
package com.velneno.mobilecircle.topmenubar;

import android.content.Context;
import android.content.Intent;

import com.velneno.task.WechatBindActivity;

/** Opens the WeChat binding screen with the account already bound, if any. */
public class WechatBindHelper {
	public static void startBindWechat(Context context, String account, String nickName, String headUrl, String name) {
		Intent intent = new Intent(context, WechatBindActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("nickName", nickName);
		intent.putExtra("headUrl", headUrl);
		intent.putExtra("name", name);
		// NEW_TASK lets the start work from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
