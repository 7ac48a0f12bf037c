package com.velneno.favorstyle;

import android.content.Context;

import java.util.HashMap;

/**
 * The favor-style icon table: for an activity class, the icon the theme draws for it. A theme
 * change clears it (reinit), so it is filled again for the new theme.
 */
public class FavorApplication {
	public static class AppsType {
		public String iconName;
	}

	private static FavorApplication instance;

	public HashMap<String, AppsType> sFavorApplication = new HashMap<String, AppsType>();

	public static FavorApplication getInstance(Context context) {
		if (instance == null)
			instance = new FavorApplication();
		return instance;
	}

	public void reinit() {
		sFavorApplication.clear();
	}
}
