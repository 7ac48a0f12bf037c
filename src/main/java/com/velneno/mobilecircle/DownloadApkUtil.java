package com.velneno.mobilecircle;

import android.content.Context;

import com.velneno.mobilecircle.entity.AdApp;
import com.velneno.newmobiletool.AppUtils;

/** Downloads the app a download ad offers, and installs it. */
public class DownloadApkUtil {
	public static void download(AdApp ad, Context context) {
		AppUtils.goLandActivity(context, ad.getDownloadUrl(), false);
	}
}
