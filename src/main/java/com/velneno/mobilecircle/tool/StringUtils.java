package com.velneno.mobilecircle.tool;

/** Reads a number from text. */
public class StringUtils {
	/** The number in s, or 0 when s holds none. */
	public static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
