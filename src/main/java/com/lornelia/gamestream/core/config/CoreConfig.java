package com.lornelia.gamestream.core.config;

/** The stream screen's size in pixels, set by the screen that hosts the stream. */
public class CoreConfig {
	public static int screenWidth;
	public static int screenHeight;
}
