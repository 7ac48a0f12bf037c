package com.velneno.favorstyle;

import android.content.ComponentName;
import android.graphics.Bitmap;

/** An app entry of the favor-style lists: its component, title and icon. */
class AppInfo {
	ComponentName componentName;
	CharSequence title;
	Bitmap iconBitmap;

	AppInfo() {
	}

	AppInfo(AppInfo info) {
		componentName = info.componentName;
		title = info.title;
		iconBitmap = info.iconBitmap;
	}
}
