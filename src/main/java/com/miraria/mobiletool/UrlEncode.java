package com.miraria.mobiletool;

import java.net.URLEncoder;

/**
 * Encodes a value for a URL query string (UTF-8); null gives "".
 */
public class UrlEncode {
	public static String encode(String s) {
		if (s == null)
			return "";
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
