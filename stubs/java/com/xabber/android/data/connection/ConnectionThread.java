/*
 * Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: an
 * account's connection. It connects on a thread of its own to the chat server at IMServer (port:
 * the "IMPort" setting, 5222 by default), registers the account when the server doesn't know it yet,
 * on the same connection (Smack's room-invitation monitor stops for good once its connection closes),
 * signs in, and hands incoming friend requests, messages and room invitations on.
 */
package com.xabber.android.data.connection;

import com.xabber.android.data.message.MessageManager;
import com.xabber.android.data.roster.RosterManager;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class ConnectionThread {
	private final String account;
	private final XMPPConnection connection;

	public ConnectionThread(final String account, final String user, final String password) {
		this.account = account;
		String host = com.velneno.Setting.IMServer;
		int port = Integer.parseInt(com.velneno.Setting.GetConfig(com.velneno.Setting.getInstance(), "IMPort", "5222"));
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, host);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		connection = new XMPPConnection(config);
		new Thread(new Runnable() {
			public void run() {
				try {
					connection.connect();
					listen();
					try {
						new org.jivesoftware.smack.AccountManager(connection).createAccount(user, password);
					} catch (XMPPException e) {
						// known already
					}
					connection.login(user, password, "velneno");
					RosterManager.getInstance().onRosterChanged(account);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "chat " + account).start();
	}

	private void listen() {
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Presence p = (Presence) packet;
				String from = StringUtils.parseBareAddress(p.getFrom());
				// A request from a contact this account asked first is answered at once; others wait.
				if (p.getType() == Presence.Type.subscribe && connection.getRoster().contains(from)) {
					Presence answer = new Presence(Presence.Type.subscribed);
					answer.setTo(from);
					connection.sendPacket(answer);
				} else if (p.getType() == Presence.Type.subscribe)
					com.xabber.xmpp.Setting.nshRequestLst.put(from, account);
				RosterManager.getInstance().onRosterChanged(account);
			}
		}, new PacketTypeFilter(Presence.class));
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Message m = (Message) packet;
				if (m.getType() == Message.Type.chat && m.getBody() != null)
					MessageManager.getInstance().onMessage(account, StringUtils.parseBareAddress(m.getFrom()),
							StringUtils.parseName(m.getFrom()), m.getBody());
			}
		}, new PacketTypeFilter(Message.class));
	}

	public XMPPConnection getXMPPConnection() {
		return connection;
	}

	public void disconnect() {
		new Thread(new Runnable() {
			public void run() {
				connection.disconnect();
			}
		}).start();
	}
}
