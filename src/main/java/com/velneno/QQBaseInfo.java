package com.velneno;

/** An entry of the chat's lists: a title and the latest message shown under it. */
public class QQBaseInfo {
	private String title = "", nearestMsg = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNearestMsg() {
		return nearestMsg;
	}

	public void setNearestMsg(String nearestMsg) {
		this.nearestMsg = nearestMsg;
	}
}
