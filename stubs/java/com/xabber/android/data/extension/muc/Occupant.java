/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: one occupant of a room. */
package com.xabber.android.data.extension.muc;

import com.xabber.android.data.account.StatusMode;
import com.xabber.xmpp.muc.Role;

public class Occupant {
	private final String nickname;
	private final Role role;
	private final StatusMode statusMode;

	public Occupant(String nickname, Role role, StatusMode statusMode) {
		this.nickname = nickname;
		this.role = role;
		this.statusMode = statusMode;
	}

	public String getNickname() {
		return nickname;
	}

	public Role getRole() {
		return role;
	}

	public StatusMode getStatusMode() {
		return statusMode;
	}
}
