/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the accounts' rosters. */
package com.xabber.android.data.roster;

import com.xabber.android.data.NetworkException;
import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.account.StatusMode;
import com.xabber.android.data.entity.BaseEntity;
import com.xabber.android.data.extension.muc.MUCManager;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

import java.util.ArrayList;
import java.util.Collection;

public class RosterManager {
	private static final RosterManager instance = new RosterManager();

	public static RosterManager getInstance() {
		return instance;
	}

	public static XMPPConnection connection(String account) throws NetworkException {
		AccountItem item = AccountManager.getInstance().getAccount(account);
		if (item == null || !item.getConnectionThread().getXMPPConnection().isAuthenticated())
			throw new NetworkException(new IllegalStateException("not connected: " + account));
		return item.getConnectionThread().getXMPPConnection();
	}

	/** The roster contact, or null when the user isn't in the account's roster. */
	public RosterContact getRosterContact(String account, String user) {
		try {
			Roster roster = connection(account).getRoster();
			RosterEntry entry = roster.getEntry(user);
			if (entry == null)
				return null;
			Collection<String> groups = new ArrayList<String>();
			for (RosterGroup group : entry.getGroups())
				groups.add(group.getName());
			Presence presence = roster.getPresence(user);
			StatusMode mode = entry.getType() == RosterPacket.ItemType.none || entry.getType() == RosterPacket.ItemType.from
					? StatusMode.unsubscribed : !presence.isAvailable() ? StatusMode.unavailable
					: presence.getMode() == null ? StatusMode.available : StatusMode.valueOf(presence.getMode().name());
			return new RosterContact(account, user, entry.getName(), mode, presence.getStatus(), groups);
		} catch (NetworkException e) {
			return null;
		}
	}

	/** The roster contact; a room, or a user out of the roster, as a contact of its own. */
	public AbstractContact getBestContact(String account, String user) {
		AbstractContact contact = getRosterContact(account, user);
		if (contact != null)
			return contact;
		boolean room = MUCManager.getInstance().hasRoom(account, user);
		return new AbstractContact(account, user, user.split("@")[0], room ? StatusMode.available : StatusMode.unavailable, "");
	}

	/** Every roster contact of the signed-in accounts. */
	public Collection<RosterContact> getContacts() {
		Collection<RosterContact> contacts = new ArrayList<RosterContact>();
		for (String account : AccountManager.getInstance().getAccounts())
			try {
				for (RosterEntry entry : connection(account).getRoster().getEntries())
					contacts.add(getRosterContact(account, entry.getUser()));
			} catch (NetworkException e) {
			}
		return contacts;
	}

	public void createContact(String account, String user, String name, Collection<String> groups)
			throws NetworkException {
		try {
			connection(account).getRoster().createEntry(user, name, groups.toArray(new String[0]));
		} catch (org.jivesoftware.smack.XMPPException e) {
			throw new NetworkException(e);
		}
	}

	/** Tells the UI that the account's contacts changed. */
	public void onRosterChanged(final String account) {
		com.xabber.xmpp.Setting.runOnUi(new Runnable() {
			public void run() {
				Collection<BaseEntity> entities = new ArrayList<BaseEntity>(getContacts());
				for (OnContactChangedListener l : com.xabber.xmpp.Setting.getInstance().getUIListeners(OnContactChangedListener.class))
					l.onContactsChanged(entities);
			}
		});
	}
}
