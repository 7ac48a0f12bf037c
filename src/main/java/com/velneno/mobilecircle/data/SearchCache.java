package com.velneno.mobilecircle.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The last answer of each search-center request, used when the server can't be reached. */
public class SearchCache {
	private static final Map<String, List<Map<String, String>>> answers = new HashMap<String, List<Map<String, String>>>();

	static synchronized void put(String url, List<Map<String, String>> items) {
		answers.put(url, items);
	}

	static synchronized List<Map<String, String>> get(String url) {
		return answers.get(url);
	}

	public static synchronized void clear() {
		answers.clear();
	}
}
