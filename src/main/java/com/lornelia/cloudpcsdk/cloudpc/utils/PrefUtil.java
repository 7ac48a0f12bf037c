/*
 * Reads and writes values in the private preferences file dl_sdk. The typed getter or setter is
 * chosen from the runtime type of the default or the value.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences; a value is read back in the type of its default. */
public class PrefUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("dl_sdk", Context.MODE_PRIVATE);
	}

	public static Object get(Context context, String key, Object def) {
		SharedPreferences p = prefs(context);
		if (def instanceof Boolean)
			return p.getBoolean(key, (Boolean) def);
		if (def instanceof Integer)
			return p.getInt(key, (Integer) def);
		// Any default that is not Boolean or Integer is cast to String, so a null default reads as
		// a string with a null fallback.
		return p.getString(key, (String) def);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor e = prefs(context).edit();
		if (value instanceof Boolean)
			e.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			e.putInt(key, (Integer) value);
		else
			e.putString(key, (String) value);
		// apply writes to disk in the background, but the next get sees the new value at once.
		e.apply();
	}
}
