/*
 * One shared instance reads and writes task-center values through Setting's config store, always
 * against Setting.getInstance().
 */
package com.velneno.task;

import com.velneno.Setting;

/** The task center's values, kept in the program's settings. */
public class TaskSettings {
	private static final TaskSettings instance = new TaskSettings();

	public static TaskSettings getInstance() {
		return instance;
	}

	public boolean getBoolean(String key, boolean def) {
		// Only the exact stored text "true" reads back as true; any other value, including "TRUE",
		// reads as false.
		return Setting.GetConfig(Setting.getInstance(), key, String.valueOf(def)).equals("true");
	}

	public void put(String key, String value) {
		Setting.SetConfig(Setting.getInstance(), key, value);
	}

	/**
	 * Kept beside the String overload so callers can store a boolean without converting it
	 * themselves.
	 */
	public void put(String key, boolean value) {
		Setting.SetConfig(Setting.getInstance(), key, value);
	}
}
