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
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.MUCUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MUCManager {
	private static final MUCManager instance = new MUCManager();
	private final Map<BaseEntity, MultiUserChat> rooms = new HashMap<BaseEntity, MultiUserChat>();
	/** Each room's occupants, nickname to role, from the room's presence on the connection. */
	private final Map<BaseEntity, Map<String, String>> occupants = new HashMap<BaseEntity, Map<String, String>>();

	public static MUCManager getInstance() {
		return instance;
	}

	public synchronized boolean hasRoom(String account, String room) {
		return rooms.containsKey(new BaseEntity(account, room));
	}

	public synchronized MultiUserChat getRoom(String account, String room) {
		return rooms.get(new BaseEntity(account, room));
	}

	/**
	 * Adds the room to the account, with its messages kept as a chat and its occupants kept, both
	 * from the connection (Smack hands the room's presence only to the newest room object); join:
	 * enters it, on a thread of its own.
	 */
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
		final Map<String, String> present = new LinkedHashMap<String, String>();
		muc.addParticipantListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Presence p = (Presence) packet;
				MUCUser user = (MUCUser) p.getExtension("x", "http://jabber.org/protocol/muc#user");
				synchronized (present) {
					if (p.isAvailable())
						present.put(StringUtils.parseResource(p.getFrom()), user == null || user.getItem() == null ? null : user.getItem().getRole());
					else
						present.remove(StringUtils.parseResource(p.getFrom()));
				}
			}
		});
		synchronized (this) {
			rooms.put(new BaseEntity(account, room), muc);
			occupants.put(new BaseEntity(account, room), present);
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

	public synchronized Collection<Occupant> getOccupants(String account, String room) {
		Collection<Occupant> list = new ArrayList<Occupant>();
		Map<String, String> present = occupants.get(new BaseEntity(account, room));
		if (present != null)
			synchronized (present) {
				for (Map.Entry<String, String> o : present.entrySet())
					list.add(new Occupant(o.getKey(), o.getValue() == null ? Role.participant : Role.valueOf(o.getValue()), StatusMode.available));
			}
		return list;
	}
}
