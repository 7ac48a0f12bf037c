/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the chat preferences, at their defaults; the status mode follows the signed-in account. */
package com.xabber.android.data;

import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.account.StatusMode;

public class SettingsManager {
	public enum ChatsHideKeyboard {
		always, landscape, never
	}

	public static StatusMode statusMode() {
		return AccountManager.getInstance().getStatusMode();
	}

	public static boolean chatsSendByEnter() {
		return false;
	}

	public static ChatsHideKeyboard chatsHideKeyboard() {
		return ChatsHideKeyboard.never;
	}
}
