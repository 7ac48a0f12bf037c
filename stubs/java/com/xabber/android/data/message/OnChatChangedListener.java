/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: told when a chat gets a message. */
package com.xabber.android.data.message;

public interface OnChatChangedListener {
	void onChatChanged(String account, String user, boolean incoming);
}
