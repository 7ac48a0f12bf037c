/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: a contact of the account's roster. */
package com.xabber.android.data.roster;

import com.xabber.android.data.account.StatusMode;

import java.util.Collection;

public class RosterContact extends AbstractContact {
	private final Collection<String> groups;

	public RosterContact(String account, String user, String name, StatusMode statusMode, String statusText,
			Collection<String> groups) {
		super(account, user, name, statusMode, statusText);
		this.groups = groups;
	}

	public Collection<String> getGroupNames() {
		return groups;
	}
}
