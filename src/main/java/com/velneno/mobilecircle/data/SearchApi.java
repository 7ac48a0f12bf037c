/*
 * Each public loader builds a relative request path and calls load. load resolves the full URL
 * with Setting.GetUrl, fetches the body as a string and parses the JSON array into one field map
 * per object. It then caches that list under the full URL and hands it to the listener. When the
 * request fails, a cached answer for the same URL is delivered through onSuccess, so callers
 * cannot tell it from a live one.
 */
package com.velneno.mobilecircle.data;

import android.content.Context;

import com.miraria.mobiletool.NetworkUtils;
import com.velneno.Setting;
import com.velneno.mobilecircle.entity.AdApp;
import com.velneno.mobilecircle.entity.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** The search center's server lists: hot news, hot keywords and download ads (JSON arrays of objects). */
public class SearchApi {
	public static void loadHotNews(Context context, String channel, String count, OnItemsListener listener) {
		// The channel is URL-encoded; count is put into the query as given.
		load(context, "api/search/HotNews.aspx?channel=" + Setting.UrlEncode(channel) + "&count=" + count, listener);
	}

	public static void loadHotKeys(Context context, String count, OnItemsListener listener) {
		load(context, "api/search/HotKeys.aspx?count=" + count, listener);
	}

	/** Loads the download ads into Setting.downloadAds. */
	public static void loadAds(Context context, final OnItemsListener listener) {
		load(context, "api/search/Ads.aspx", new OnItemsListener() {
			public void onSuccess(List<Map<String, String>> items) {
				// The old ads are cleared first, so the list reflects only the latest answer. A
				// failure answered from the cache also comes through here and rebuilds the ads
				// from that cached list.
				Setting.downloadAds.clear();
				for (Map<String, String> m : items)
					Setting.downloadAds.add(new AdItem(new AdApp(m)));
				listener.onSuccess(items);
			}

			public void onFail(String reason) {
				listener.onFail(reason);
			}
		});
	}

	private static void load(Context context, String path, final OnItemsListener listener) {
		final String url = Setting.GetUrl(context, path);
		NetworkUtils.requestData(context, url, null, String.class, false, false,
				new NetworkUtils.RequestCallback<String>() {
					public void onSuccess(String data, String u) {
						try {
							List<Map<String, String>> items = parse(data);
							// Caching happens only after parsing succeeds. A body that fails to
							// parse is reported through onFail without trying the cache.
							SearchCache.put(url, items);
							listener.onSuccess(items);
						} catch (Exception e) {
							listener.onFail(e.toString());
						}
					}

					public void onStart(String u) {
					}

					public void onFinish(String u) {
					}

					public void onFail(NetworkUtils.NetworkFialEnum error, String message, String u) {
						// The cached list is the one from the last successful parse of this exact
						// URL, including its query.
						if (SearchCache.get(url) != null)
							listener.onSuccess(SearchCache.get(url));
						else
							listener.onFail(message);
					}
				});
	}

	private static List<Map<String, String>> parse(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Map<String, String> m = new HashMap<String, String>();
			for (Iterator<String> k = o.keys(); k.hasNext();) {
				String key = k.next();
				// getString turns non-string values such as numbers into text, so every field
				// reaches the caller as a string.
				m.put(key, o.getString(key));
			}
			items.add(m);
		}
		return items;
	}
}
