package com.velneno.task;

import com.velneno.Setting;

/** The task center's values, kept in the program's settings. */
public class s {
	private static final s instance = new s();

	public static s a() {
		return instance;
	}

	public boolean a(String key, boolean def) {
		return Setting.GetConfig(Setting.getInstance(), key, String.valueOf(def)).equals("true");
	}

	public void b(String key, String value) {
		Setting.SetConfig(Setting.getInstance(), key, value);
	}

	public void b(String key, boolean value) {
		Setting.SetConfig(Setting.getInstance(), key, value);
	}
}
