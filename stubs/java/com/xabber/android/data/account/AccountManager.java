/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the chat accounts, "user@server", each with its connection. */
package com.xabber.android.data.account;

import com.xabber.android.data.connection.ConnectionThread;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountManager {
	private static final AccountManager instance = new AccountManager();
	private final Map<String, AccountItem> accounts = new LinkedHashMap<String, AccountItem>();

	public static AccountManager getInstance() {
		return instance;
	}

	public synchronized Collection<String> getAccounts() {
		return new ArrayList<String>(accounts.keySet());
	}

	public synchronized AccountItem getAccount(String account) {
		return accounts.get(account);
	}

	/** Adds user@IMServer, when it isn't there, and connects it. */
	public synchronized String addAccount(String user, String password) {
		String account = user + "@" + com.velneno.Setting.IMServer;
		if (!accounts.containsKey(account))
			accounts.put(account, new AccountItem(new ConnectionThread(account, user, password)));
		return account;
	}

	public synchronized void removeAccounts() {
		for (AccountItem item : accounts.values())
			item.getConnectionThread().disconnect();
		accounts.clear();
	}

	/** Available while an account is signed in on the server, else unavailable. */
	public synchronized StatusMode getStatusMode() {
		for (AccountItem item : accounts.values())
			if (item.getConnectionThread().getXMPPConnection().isAuthenticated())
				return StatusMode.available;
		return StatusMode.unavailable;
	}
}
