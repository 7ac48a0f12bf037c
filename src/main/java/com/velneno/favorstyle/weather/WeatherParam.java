package com.velneno.favorstyle.weather;

/**
 * The weather parameters in use; reset after a theme or setting change so they are read again.
 */
public class WeatherParam {
	private static WeatherParam instance;

	public static void resetInstance() {
		instance = null;
	}
}
