package com.miraria.mobiletool;

public class StringUtil {
	/** The string, or "" for null. */
	public static String none(String s) {
		return s == null ? "" : s;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
