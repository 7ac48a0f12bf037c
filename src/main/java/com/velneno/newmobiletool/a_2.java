package com.velneno.newmobiletool;

import android.app.Activity;
import android.content.Intent;

import com.velneno.Setting;

/** Starts a screen; builds a server address. */
public class a_2 {
	public static void a(Activity activity, Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
	}

	/** The page of that path on the server, for the signed-in user. */
	public static String c(String path) {
		return Setting.WebRoot + path + "?UserName=" + Setting.UrlEncode(Setting.getUserInfo(Setting.getInstance()).mUserName);
	}
}
