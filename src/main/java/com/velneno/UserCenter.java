package com.velneno;

/** The user centre; registration marks it in register mode. */
public class UserCenter {
	public static boolean isRegistMode;
}
