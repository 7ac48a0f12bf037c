package com.velneno.task;

import android.content.Context;

import com.velneno.Setting;

/** Makes sure the signed-in user's record is read. */
public class UserInfoLoader {
	public static void load(Context context) {
		Setting.getUserInfo(context);
	}
}
