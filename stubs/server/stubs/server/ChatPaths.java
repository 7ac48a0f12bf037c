/*
 * Part of the stand-in for the app's web server (see StubServer): the chat web API under
 * tools/qq/ (QQNetworkAccess). The state starts from stubs/data/chat/chat.properties and is kept
 * for real in stateDir/chat (chat.properties, messages.txt, files/). Replies are XML. Friend
 * lists: Status 0 online, 1 offline. FriendManage Operate 1 add, 2 delete, 3 request, 4 approve;
 * GroupManage Operate 0 creates (success = the new id, ids start at 3; 2 refused); RoomManage Flag
 * 0 deletes (host only), 1 leaves, 2 joins. Sent files are served under files/<name>.
 * FingerPrint is not checked.
 */
package stubs.server;

import static stubs.server.StubServer.Response.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Serves the chat web API from one Properties table, p, which is seeded from the data folder at
 * registration and written back whole to stateDir/chat/chat.properties after each change. Key
 * names carry the record and its owner: user.<name> holds nick|sex|age|region|golden, groups.<me>
 * a comma list of group ids, group.<id> a name, member.<me>.<friend> the friend's group id,
 * nick.<me>.<friend> a private nick, online.<name> the status, room.<id> name|memo|host, and
 * roommember.<id>.<name> membership. Handlers that change p lock on it, and message appends to
 * messages.txt under that same lock.
 */
class ChatPaths {
	private final Properties p = new Properties();
	private File dir, state;
	private StubServer server;

	/**
	 * Loads the seed file, not the saved state, so each start begins again from the seed and
	 * overwrites chat.properties.
	 */
	void register(StubServer server) throws Exception {
		this.server = server;
		dir = new File(server.stateDir, "chat");
		new File(dir, "files").mkdirs();
		state = new File(dir, "chat.properties");
		try (FileInputStream in = new FileInputStream(new File(server.dataDir, "chat/chat.properties"))) {
			p.load(in);
		}
		save();
		server.on("tools/qq/GetGroupList.aspx", req -> {
			String me = req.get("UserName");
			StringBuilder sb = new StringBuilder("<Groups>");
			// Groups follow the owner's id list in stored order, and each friend appears under the
			// group whose id its member.<me>.<friend> value holds; a friend whose id names no
			// listed group is shown nowhere.
			for (String g : list("groups." + me)) {
				sb.append("<Group><GroupId>").append(g).append("</GroupId><GroupName>").append(x(p.getProperty("group." + g)))
						.append("</GroupName>");
				for (String key : p.stringPropertyNames())
					if (key.startsWith("member." + me + ".") && p.getProperty(key).equals(g))
						sb.append(member(me, key.substring(("member." + me + ".").length()), req.get("IsShowOnline")));
				sb.append("</Group>");
			}
			return xml(sb.append("</Groups>").toString());
		});
		server.on("tools/qq/GroupManage.aspx", req -> {
			synchronized (p) {
				String me = req.get("UserName"), name = req.get("GroupName");
				// Only Operate 0 creates a group; any other Operate, an empty name or a name
				// already among the owner's groups answers 2 and changes nothing.
				if (!req.get("Operate").equals("0") || name.isEmpty())
					return success("2");
				for (String g : list("groups." + me))
					if (p.getProperty("group." + g).equals(name))
						return success("2");
				// next hands out the current seq and stores it plus one, so seq 7 gives group 7
				// and leaves seq 8.
				String id = next();
				p.setProperty("group." + id, name);
				p.setProperty("groups." + me, join(list("groups." + me), id));
				save();
				return success(id);
			}
		});
		server.on("tools/qq/FriendManage.aspx", req -> {
			synchronized (p) {
				String me = req.get("UserName"), friend = req.get("FriendUserName"), op = req.get("Operate");
				// The friend needs a user.<friend> record. After that only Operate 2 (drop the
				// membership and private nick) and 3 (store GroupId|InviteMessage under
				// request.<friend>.<me>) change p; any other value answers 2.
				if (p.getProperty("user." + friend) == null)
					return success("2");
				if (op.equals("2")) {
					p.remove("member." + me + "." + friend);
					p.remove("nick." + me + "." + friend);
				} else if (op.equals("3"))
					p.setProperty("request." + friend + "." + me, req.get("GroupId") + "|" + req.get("InviteMessage"));
				else
					return success("2");
				save();
				return success("1");
			}
		});
		// change checks neither user nor friend nor group and always answers 1. SetOnlineStat
		// stores Status as sent, and member reads it as online only when it is "1".
		server.on("tools/qq/ChangeNickName.aspx", req -> change("nick." + req.get("UserName") + "." + req.get("FriendUserName"),
				req.get("NickName")));
		server.on("tools/qq/MoveGroup.aspx", req -> change("member." + req.get("UserName") + "." + req.get("FriendUserName"),
				req.get("CurrentGroupId")));
		server.on("tools/qq/SetOnlineStat.aspx", req -> change("online." + req.get("UserName"), req.get("Status")));
		server.on("tools/qq/GetUserInfo.aspx", req -> {
			// An unknown user gets user's default record: the name as nick, empty sex and region,
			// and age 0.
			String[] u = user(req.get("UserName"));
			return xml("<User><NickName>" + x(u[0]) + "</NickName><Sex>" + u[1] + "</Sex><Age>" + u[2] + "</Age><Region>"
					+ x(u[3]) + "</Region><Icon></Icon></User>");
		});
		server.on("tools/qq/RoomList.aspx", req -> {
			String me = req.get("UserName"), kind = req.get("IsHosted");
			StringBuilder sb = new StringBuilder("<Rooms>");
			for (String key : p.stringPropertyNames()) {
				if (!key.startsWith("room."))
					continue;
				String id = key.substring(5);
				// A room value needs two '|' separators; the -1 limit keeps an empty last field,
				// so r[2] still exists.
				String[] r = p.getProperty(key).split("\\|", -1);
				boolean hosted = r[2].equals(me), joined = p.getProperty("roommember." + id + "." + me) != null;
				// IsHosted 1 keeps only rooms the caller hosts and 2 only rooms the caller joined;
				// any other value keeps every room. The reply marks each room 1 hosted, 2 joined,
				// 0 neither.
				if (kind.equals("1") && !hosted || kind.equals("2") && !joined)
					continue;
				sb.append("<Room><RoomId>").append(id).append("</RoomId><RoomName>").append(x(r[0])).append("</RoomName><RoomMemo>")
						.append(x(r[1])).append("</RoomMemo><IsHosted>").append(hosted ? 1 : joined ? 2 : 0).append("</IsHosted></Room>");
			}
			return xml(sb.append("</Rooms>").toString());
		});
		server.on("tools/qq/RoomManage.aspx", req -> {
			synchronized (p) {
				String me = req.get("UserName"), id = req.get("RoomId"), flag = req.get("Flag");
				String room = p.getProperty("room." + id);
				if (room == null)
					return success("2");
				// Flag 2 joins and 1 leaves without checking current membership. 0 deletes only
				// when the caller is the host in field 2; anything else answers 2.
				if (flag.equals("2"))
					p.setProperty("roommember." + id + "." + me, "1");
				else if (flag.equals("1"))
					p.remove("roommember." + id + "." + me);
				else if (flag.equals("0") && room.split("\\|", -1)[2].equals(me))
					p.remove("room." + id);
				else
					return success("2");
				save();
				return success("1");
			}
		});
		server.on("tools/qq/RoomMemberList.aspx", req -> {
			StringBuilder sb = new StringBuilder("<Members>");
			for (String key : p.stringPropertyNames())
				if (key.startsWith("roommember." + req.get("RoomId") + "."))
					sb.append(member("", key.substring(key.lastIndexOf('.') + 1), req.get("IsShowOnline")));
			return xml(sb.append("</Members>").toString());
		});
		server.on("tools/qq/SendMessage.aspx", req -> message(req, false));
		server.on("tools/qq/SendRoomMessage.aspx", req -> message(req, true));
	}

	/**
	 * Uses the owner's private nick for the friend when one is set, else the user record's nick.
	 * Status (0 online, 1 offline) is added only when showOnline is "1".
	 */
	private String member(String me, String friend, String showOnline) {
		String[] u = user(friend);
		String nick = p.getProperty("nick." + me + "." + friend, u[0]);
		return "<Member><UserName>" + friend + "</UserName><NickName>" + x(nick) + "</NickName><Sex>" + u[1]
				+ "</Sex><IsGolden>" + u[4] + "</IsGolden><Icon></Icon>"
				+ ("1".equals(showOnline) ? "<Status>" + ("1".equals(p.getProperty("online." + friend)) ? 0 : 1) + "</Status>" : "")
				+ "</Member>";
	}

	/** A message: the form's fields (a multipart form; a file is kept and served) added to messages.txt. */
	private StubServer.Response message(StubServer.Request req, boolean room) throws Exception {
		// ISO-8859-1 maps each byte to one char and back, so uploaded file bytes survive the
		// string handling; text fields are re-decoded as UTF-8 below.
		String body = new String(req.body, StandardCharsets.ISO_8859_1), file = "";
		int eol = body.indexOf("\r\n");
		// The body's first line is the boundary, e.g. "--xyz". Splitting on it leaves a leading
		// empty piece and a closing "--\r\n" piece, and both are skipped because they have no
		// blank line after a header.
		if (body.startsWith("--") && eol > 0)
			for (String part : body.split(java.util.regex.Pattern.quote(body.substring(0, eol)))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0)
					continue;
				// The value runs from after the blank line up to the CRLF before the next
				// boundary. For the part \r\nContent-Disposition: form-data;
				// name="Message"\r\n\r\nhi\r\n the value is hi.
				String h = part.substring(0, head), value = part.substring(head + 4, part.length() - 2);
				String name = h.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				if (h.contains("filename=\"")) {
					// getName strips any directory from the sent name, so the file stays in
					// files/; a later file with the same name overwrites it.
					file = new File(h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")).getName();
					File saved = new File(dir, "files/" + file);
					Files.write(saved.toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
					// Each upload adds a route under its name, so the file stays fetchable while
					// the server runs.
					server.on("files/" + file, r -> StubServer.Response.file(saved, "application/octet-stream"));
				} else
					req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		// Room messages are addressed room:<id>, so friend and room messages share one log.
		String to = room ? "room:" + req.get("RoomId") : req.get("FriendUserName"), text = req.get("Message");
		synchronized (p) {
			// Holding p's lock keeps concurrent messages from interleaving. Each line holds time,
			// sender, target, the text with newlines turned to spaces, and the file path or
			// nothing.
			try (FileWriter w = new FileWriter(new File(dir, "messages.txt"), true)) {
				w.write(System.currentTimeMillis() + "\t" + req.get("UserName") + "\t" + to + "\t" + text.replace('\n', ' ')
						+ "\t" + (file.isEmpty() ? "" : "files/" + file) + "\n");
			}
		}
		return success("1");
	}

	private StubServer.Response change(String key, String value) throws Exception {
		synchronized (p) {
			p.setProperty(key, value);
			save();
		}
		return success("1");
	}

	private String[] user(String name) {
		// An unknown name yields name||0||false, which the -1 split turns into five fields, so
		// callers can index up to u[4].
		return p.getProperty("user." + name, name + "||0||false").split("\\|", -1);
	}

	/**
	 * Empty pieces are dropped, so a missing key or an empty value gives an empty list.
	 */
	private List<String> list(String key) {
		List<String> l = new ArrayList<String>();
		for (String s : p.getProperty(key, "").split(","))
			if (!s.isEmpty())
				l.add(s);
		return l;
	}

	private static String join(List<String> l, String add) {
		l.add(add);
		return String.join(",", l);
	}

	private String next() {
		// seq must be present and numeric in the state, else parseInt throws.
		int id = Integer.parseInt(p.getProperty("seq"));
		p.setProperty("seq", String.valueOf(id + 1));
		return String.valueOf(id);
	}

	/**
	 * Rewrites the whole state file from p; the handlers that change p call it while holding p's
	 * lock.
	 */
	private void save() throws Exception {
		try (FileOutputStream out = new FileOutputStream(state)) {
			p.store(out, null);
		}
	}

	private static String x(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static StubServer.Response success(String value) {
		return xml("<Result><success>" + value + "</success></Result>");
	}
}
