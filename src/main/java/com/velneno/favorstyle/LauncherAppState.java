package com.velneno.favorstyle;

import com.velneno.mobiletool.SystemInfo;

/**
 * The desktop's shared state; flushing its icon cache makes every icon be drawn again.
 */
public class LauncherAppState {
	private static LauncherAppState instance;

	public static LauncherAppState getInstance() {
		if (instance == null)
			instance = new LauncherAppState();
		return instance;
	}

	public void flushIconCache() {
		SystemInfo.mapIcons.clear();
	}
}
