package com.lornelia.base.components;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velneno.Setting;

/** The host app's package facts that the SDK sends with its queries. */
public class AppInfo {
	public static int getVersionCode() {
		Context context = Setting.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
