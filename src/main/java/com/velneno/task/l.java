package com.velneno.task;

import android.content.Context;

import com.velneno.Setting;

/** Makes sure the signed-in user's record is read. */
public class l {
	public static void a(Context context) {
		Setting.getUserInfo(context);
	}
}
