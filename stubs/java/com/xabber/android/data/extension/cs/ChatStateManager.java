/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: chat states; typing notices are not sent. */
package com.xabber.android.data.extension.cs;

public class ChatStateManager {
	private static final ChatStateManager instance = new ChatStateManager();

	public static ChatStateManager getInstance() {
		return instance;
	}

	public void onComposing(String account, String user, CharSequence text) {
	}
}
