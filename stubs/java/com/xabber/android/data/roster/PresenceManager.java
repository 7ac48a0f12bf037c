/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: subscription answers and requests. */
package com.xabber.android.data.roster;

import com.xabber.android.data.NetworkException;

import org.jivesoftware.smack.packet.Presence;

public class PresenceManager {
	private static final PresenceManager instance = new PresenceManager();

	public static PresenceManager getInstance() {
		return instance;
	}

	private void send(String account, String user, Presence.Type type) throws NetworkException {
		Presence presence = new Presence(type);
		presence.setTo(user);
		RosterManager.connection(account).sendPacket(presence);
	}

	public void acceptSubscription(String account, String user) throws NetworkException {
		send(account, user, Presence.Type.subscribed);
	}

	public void discardSubscription(String account, String user) throws NetworkException {
		send(account, user, Presence.Type.unsubscribed);
	}

	public void requestSubscription(String account, String user) throws NetworkException {
		send(account, user, Presence.Type.subscribe);
	}
}
