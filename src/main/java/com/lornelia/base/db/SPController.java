/*
 * Reads and writes booleans and strings in the app-private preferences file dl_sdk, opened through
 * the context Setting.getInstance gives. getInstance builds a new wrapper on each call, and the
 * setters write with apply, which saves in the background without waiting.
 */
package com.lornelia.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.velneno.Setting;

/** The SDK's own preferences. */
public class SPController {
	private final SharedPreferences prefs;

	private SPController(Context context) {
		prefs = context.getSharedPreferences("dl_sdk", Context.MODE_PRIVATE);
	}

	public static SPController getInstance() {
		return new SPController(Setting.getInstance());
	}

	public boolean getBooleanValue(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void setBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getStringValue(String key, String def) {
		return prefs.getString(key, def);
	}

	public void setStringValue(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
