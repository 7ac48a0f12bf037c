/*
 * Reads a text asset into one shared list of pages: getInstace hands out a single instance, and
 * getFileText trims each line and cuts the lines into pages of pageSize entries, skipping the read
 * while pages already hold data unless reload is true.
 */
package com.ixrinix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The chat's face list, read once from an asset file (one face name a line), in pages. */
public class ChatFaceConversionUtil {
	private static ChatFaceConversionUtil instance;
	public final List<List<String>> pages = new ArrayList<List<String>>();

	public static synchronized ChatFaceConversionUtil getInstace() {
		if (instance == null)
			instance = new ChatFaceConversionUtil();
		return instance;
	}

	public void getFileText(Context context, int pageSize, boolean reload, String file) {
		if (!pages.isEmpty() && !reload)
			return;
		pages.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(file), "UTF-8"));
			List<String> page = new ArrayList<String>();
			for (String line; (line = in.readLine()) != null;) {
				// A page is closed only when the next line arrives, so with pageSize 3 and seven
				// lines the pages hold 3, 3 and 1; the last partial page is added after the loop.
				if (page.size() == pageSize) {
					pages.add(page);
					page = new ArrayList<String>();
				}
				page.add(line.trim());
			}
			in.close();
			if (!page.isEmpty())
				pages.add(page);
		} catch (Exception e) {
		}
	}
}
