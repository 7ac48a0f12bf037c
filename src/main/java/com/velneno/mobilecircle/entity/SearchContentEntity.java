package com.velneno.mobilecircle.entity;

import android.graphics.drawable.Drawable;

import com.velneno.mobilecircle.NewSearchCenter;
import com.velneno.mobiletool.SystemInfo;

/**
 * A row of the search center's list. Types: 0 group title, 1 history entry, 2 installed app, 3 file,
 * 4 group end, 5 history end, 6 list end, 7 file-search offer, 8 file search running.
 */
public class SearchContentEntity {
	private int type;
	private String title;
	private Drawable icon;
	private String iconPath;
	private SystemInfo.PInfo appInfo;
	private NewSearchCenter.FileInfo fileInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public SystemInfo.PInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(SystemInfo.PInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setFileInfo(NewSearchCenter.FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/** The file of the row; a history entry's is its keyword. */
	public NewSearchCenter.FileInfo getFileInfo() {
		if (fileInfo == null && type == 1 && title != null) {
			fileInfo = new NewSearchCenter.FileInfo();
			fileInfo.showName = fileInfo.path = title;
		}
		return fileInfo;
	}
}
