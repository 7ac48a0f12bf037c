/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: one account. */
package com.xabber.android.data.account;

import com.xabber.android.data.connection.ConnectionThread;

public class AccountItem {
	private final ConnectionThread connectionThread;

	AccountItem(ConnectionThread connectionThread) {
		this.connectionThread = connectionThread;
	}

	public ConnectionThread getConnectionThread() {
		return connectionThread;
	}
}
