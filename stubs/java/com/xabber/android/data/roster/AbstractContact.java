/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: a contact with its name and presence. */
package com.xabber.android.data.roster;

import com.xabber.android.data.account.StatusMode;
import com.xabber.android.data.entity.BaseEntity;

public class AbstractContact extends BaseEntity {
	protected String name;
	protected StatusMode statusMode;
	protected String statusText;

	public AbstractContact(String account, String user, String name, StatusMode statusMode, String statusText) {
		super(account, user);
		this.name = name == null || name.isEmpty() ? user : name;
		this.statusMode = statusMode;
		this.statusText = statusText == null ? "" : statusText;
	}

	public String getName() {
		return name;
	}

	public StatusMode getStatusMode() {
		return statusMode;
	}

	public String getStatusText() {
		return statusText;
	}
}
