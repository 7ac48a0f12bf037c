/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: server-side message archive. The chat server keeps none, so there is no history to ask for. */
package com.xabber.android.data.extension.archive;

public class MessageArchiveManager {
	private static final MessageArchiveManager instance = new MessageArchiveManager();

	public static MessageArchiveManager getInstance() {
		return instance;
	}

	public void requestHistory(String account, String user, int from, int count) {
	}
}
