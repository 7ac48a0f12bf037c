/*
 * Two pass-throughs: openUrl views the URL through Execute, which ignores a failed start, and
 * isAppInstalled asks SystemInfo.
 */
package com.velneno.newmobiletool;

import android.content.Context;

import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.SystemInfo;

public class Tools {
	public static void openUrl(Context context, String url) {
		Execute.VisitUrl(context, url);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return SystemInfo.hasInstalled(context, packageName);
	}
}
