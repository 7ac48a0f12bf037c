/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: message notices: an opened chat's pending notice is dropped. */
package com.xabber.android.data.notification;

public class NotificationManager {
	private static final NotificationManager instance = new NotificationManager();

	public static NotificationManager getInstance() {
		return instance;
	}

	public void removeMessageNotification(String account, String user) {
		com.xabber.xmpp.Setting.nshChatLst.remove(user);
	}
}
