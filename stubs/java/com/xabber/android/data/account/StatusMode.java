/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: presence modes. */
package com.xabber.android.data.account;

public enum StatusMode {
	chat, available, away, xa, dnd, unavailable, unsubscribed
}
