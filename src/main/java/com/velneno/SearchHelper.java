package com.velneno;

import java.util.Locale;

/** Brings names and keywords to one form for matching: lower case, no white space. */
public class SearchHelper {
	private static final SearchHelper instance = new SearchHelper();

	public static SearchHelper getInstance() {
		return instance;
	}

	public String normalize(String s) {
		return s == null ? "" : s.replaceAll("\\s", "").toLowerCase(Locale.ROOT);
	}
}
