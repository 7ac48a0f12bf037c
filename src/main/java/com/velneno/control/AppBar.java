package com.velneno.control;

/**
 * The taskbar.
 */
public class AppBar {
	/** Whether the taskbar draws its full background; the more-apps button draws its own when not. */
	public static boolean isShowFullBg;
}
