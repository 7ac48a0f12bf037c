package com.velneno.favorstyle;

import android.content.Context;
import android.content.Intent;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.DecorCenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favor-style icon table: for an activity class, the icon the theme draws for it. A theme
 * change clears it (reinit), so it is filled again for the new theme.
 */
public class FavorApplication {
	public static class AppsType {
		public String iconName;
	}

	private static FavorApplication instance;

	public HashMap<String, AppsType> sFavorApplication = new HashMap<String, AppsType>();

	public static FavorApplication getInstance(Context context) {
		if (instance == null)
			instance = new FavorApplication();
		if (instance.dataManager == null)
			instance.dataManager = new DataManager(context.getApplicationContext());
		return instance;
	}

	public void reinit() {
		sFavorApplication.clear();
	}

	// ---- decoration center ----

	/** A product key that theme guides search for; empty when there is none. */
	public static String proKey = "";

	/** Search keywords fetched from the server; a broadcast tells when new ones are in. */
	public static class DataManager {
		public static final String DATA_UPDATE_ACTION = "com.velneno.favorstyle.DataManager.DATA_UPDATE_ACTION";
		public static final String DATA_UPDATE_KEY = "com.velneno.favorstyle.DataManager.DATA_UPDATE_KEY";

		private final Context context;
		private ArrayList<String> searchKeys = new ArrayList<String>();

		DataManager(Context context) {
			this.context = context;
		}

		public ArrayList<String> getSearchKeys() {
			return searchKeys;
		}

		public void requstUpdateSearchKeys() {
			String url = DecorCenter.DectorTool.getKeywordListURL(DecorCenter.PAGE_SIZE_KEYWORKD);
			new AQuery(context).ajax(url, XmlDom.class, new AjaxCallback<XmlDom>() {
				@Override
				public void callback(String url, XmlDom xml, AjaxStatus status) {
					if (xml == null)
						return;
					ArrayList<String> keys = new ArrayList<String>();
					DecorCenter.DectorTool.parserKeywordList(xml, keys);
					searchKeys = keys;
					context.sendBroadcast(new Intent(DATA_UPDATE_ACTION).putExtra(DATA_UPDATE_KEY, 0));
				}
			});
		}
	}

	private DataManager dataManager;

	public DataManager getDataManager() {
		return dataManager;
	}
}
