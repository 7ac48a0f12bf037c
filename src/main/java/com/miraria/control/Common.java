package com.miraria.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network the device is on, read at start-up: 0 none, 1 Wi-Fi, 2 mobile data. */
public class Common {
	public static int mNetWorkState = 0;

	public static void init(Context context) {
		mNetWorkState = 0;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected())
				mNetWorkState = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		} catch (Exception e) {
		}
	}
}
