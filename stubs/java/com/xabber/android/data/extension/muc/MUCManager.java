/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the rooms each account joined. */
package com.xabber.android.data.extension.muc;

import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.account.StatusMode;
import com.xabber.android.data.entity.BaseEntity;
import com.xabber.android.data.message.MessageManager;
import com.xabber.xmpp.muc.Role;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MUCManager {
	private static final MUCManager instance = new MUCManager();
	private final Map<BaseEntity, MultiUserChat> rooms = new HashMap<BaseEntity, MultiUserChat>();

	public static MUCManager getInstance() {
		return instance;
	}

	public synchronized boolean hasRoom(String account, String room) {
		return rooms.containsKey(new BaseEntity(account, room));
	}

	public synchronized MultiUserChat getRoom(String account, String room) {
		return rooms.get(new BaseEntity(account, room));
	}

	/** Adds the room to the account, with its messages kept as a chat; join: enters it, on a thread of its own. */
	public void createRoom(final String account, final String room, final String nickname, final String password,
			boolean join) {
		AccountItem item = AccountManager.getInstance().getAccount(account);
		if (item == null)
			return;
		final MultiUserChat muc = new MultiUserChat(item.getConnectionThread().getXMPPConnection(), room);
		muc.addMessageListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Message m = (Message) packet;
				if (m.getBody() != null)
					MessageManager.getInstance().onMessage(account, room, StringUtils.parseResource(m.getFrom()), m.getBody());
			}
		});
		synchronized (this) {
			rooms.put(new BaseEntity(account, room), muc);
		}
		MessageManager.getInstance().openChat(account, room);
		if (join)
			new Thread(new Runnable() {
				public void run() {
					try {
						muc.join(nickname, password);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
	}

	public Collection<Occupant> getOccupants(String account, String room) {
		Collection<Occupant> occupants = new ArrayList<Occupant>();
		MultiUserChat muc = getRoom(account, room);
		if (muc == null)
			return occupants;
		for (Iterator<String> it = muc.getOccupants(); it.hasNext();) {
			String jid = it.next();
			org.jivesoftware.smackx.muc.Occupant o = muc.getOccupant(jid);
			Role role = o == null || o.getRole() == null ? Role.participant : Role.valueOf(o.getRole());
			occupants.add(new Occupant(StringUtils.parseResource(jid), role, StatusMode.available));
		}
		return occupants;
	}
}
