/*
 * AppInfo subclass whose infoType marks an entry as normal, theme or wallpaper. Each constructor
 * fills only the fields its kind uses: a component and title for themes, a resource name for
 * wallpapers, and a resource name, title and index for normal entries.
 */
package com.velneno.favorstyle;

import android.content.ComponentName;

class LocalInfo extends AppInfo {
	private static final String TAG = "Launcher3.LocalInfo";
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_THEME = 1;
	public static final int TYPE_WALLPAPER = 2;

	public int infoType = TYPE_NORMAL;
	String resName;
	String titleName;
	/**
	 * -1 means no position. Only the three-argument constructor sets it.
	 */
	int index = -1;
	boolean isSelect = false;

	/**
	 * Copies the type, component and names but not index or isSelect, so the copy starts at -1 and
	 * false.
	 */
	public LocalInfo(LocalInfo info) {
		super(info);
		componentName = info.componentName;
		infoType = info.infoType;
		resName = info.resName;
		titleName = info.titleName;
	}

	public LocalInfo(AppInfo info) {
		super(info);
		this.iconBitmap = info.iconBitmap;
	}

	public LocalInfo(ComponentName cname, String name) {
		this.componentName = cname;
		this.titleName = name;
		this.infoType = TYPE_THEME;
	}

	public LocalInfo(String res) {
		this.resName = res;
		this.infoType = TYPE_WALLPAPER;
	}

	public LocalInfo(String res, String name, int index) {
		resName = res;
		titleName = name;
		this.index = index;
		this.infoType = TYPE_NORMAL;
	}

}
