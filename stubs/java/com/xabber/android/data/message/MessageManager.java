/*
 * Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the open
 * chats and their messages. A message for a chat that isn't shown waits in Setting.nshChatLst.
 */
package com.xabber.android.data.message;

import android.os.Environment;

import com.xabber.android.data.NetworkException;
import com.xabber.android.data.entity.BaseEntity;
import com.xabber.android.data.extension.muc.MUCManager;
import com.xabber.android.data.roster.RosterManager;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageManager {
	private static final MessageManager instance = new MessageManager();
	private final Map<BaseEntity, Chat> chats = new LinkedHashMap<BaseEntity, Chat>();
	private BaseEntity visibleChat;

	public static MessageManager getInstance() {
		return instance;
	}

	/** A chat: its lines, "sender: text", oldest first. */
	public static class Chat extends BaseEntity {
		public final List<String> lines = new ArrayList<String>();

		Chat(String account, String user) {
			super(account, user);
		}

		public int getRequiredMessageCount() {
			return lines.size();
		}
	}

	public synchronized Chat getChat(String account, String user) {
		BaseEntity key = new BaseEntity(account, user);
		if (!chats.containsKey(key))
			chats.put(key, new Chat(account, user));
		return chats.get(key);
	}

	public void openChat(String account, String user) {
		getChat(account, user);
	}

	public synchronized List<Chat> getActiveChats() {
		return new ArrayList<Chat>(chats.values());
	}

	public void setVisibleChat(String account, String user) {
		visibleChat = new BaseEntity(account, user);
	}

	public void removeVisibleChat() {
		visibleChat = null;
	}

	/** Sends text to a contact, or to a room this account joined (the room echoes it back). */
	public void sendMessage(String account, String user, String text) {
		try {
			if (MUCManager.getInstance().hasRoom(account, user)) {
				MUCManager.getInstance().getRoom(account, user).sendMessage(text);
				return;
			}
			Message message = new Message(user, Message.Type.chat);
			message.setBody(text);
			RosterManager.connection(account).sendPacket(message);
			Chat chat = getChat(account, user);
			synchronized (this) {
				chat.lines.add(com.xabber.xmpp.Setting.LoginNick + ": " + text);
			}
		} catch (NetworkException | XMPPException e) {
			com.xabber.xmpp.Setting.getInstance().onError(e);
		}
	}

	/** A message came for the chat with user: it is kept, and waits as unread unless the chat is shown. */
	public void onMessage(final String account, final String user, String sender, String text) {
		Chat chat = getChat(account, user);
		synchronized (this) {
			chat.lines.add(sender + ": " + text);
		}
		com.xabber.xmpp.Setting.runOnUi(new Runnable() {
			public void run() {
				if (visibleChat == null || !visibleChat.equals(account, user))
					com.xabber.xmpp.Setting.nshChatLst.put(user, account);
				for (OnChatChangedListener l : com.xabber.xmpp.Setting.getInstance().getUIListeners(OnChatChangedListener.class))
					l.onChatChanged(account, user, true);
			}
		});
	}

	/** Writes the chat's lines to name.txt in the external storage folder. */
	public File exportChat(String account, String user, String name) throws NetworkException {
		File file = new File(Environment.getExternalStorageDirectory(), name + ".txt");
		try {
			file.getParentFile().mkdirs();
			FileWriter out = new FileWriter(file);
			synchronized (this) {
				for (String line : getChat(account, user).lines)
					out.write(line + "\n");
			}
			out.close();
		} catch (Exception e) {
			throw new NetworkException(e);
		}
		return file;
	}
}
