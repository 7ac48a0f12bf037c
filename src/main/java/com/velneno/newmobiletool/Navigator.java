package com.velneno.newmobiletool;

import android.app.Activity;
import android.content.Intent;

import com.velneno.Setting;

/** Starts a screen; builds a server address. */
public class Navigator {
	public static void startScreen(Activity activity, Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
	}

	/** The page of that path on the server, for the signed-in user. */
	public static String userPageUrl(String path) {
		return Setting.WebRoot + path + "?UserName=" + Setting.UrlEncode(Setting.getUserInfo(Setting.getInstance()).mUserName);
	}
}
