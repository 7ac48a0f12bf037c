package com.velneno.launcher;

/**
 * What the desktop has loaded: cleared so the desktop items are loaded again.
 */
public class LauncherModel {
	public static boolean mDesktopItemsLoaded = false;
}
