package com.ixrinix;

import android.content.Context;

import com.velneno.Setting;

/** Text values kept in the program's settings. */
public class Prefs {
	public static String get(Context context, String key) {
		return Setting.GetConfig(context, key, "");
	}

	public static void put(Context context, String key, String value) {
		Setting.SetConfig(context, key, value);
	}
}
