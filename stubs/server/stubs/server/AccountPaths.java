/*
 * Part of the stand-in for the app's web server (see StubServer): the account pages. Users are
 * stored for real, one properties file each under stateDir/accounts (password kept as the Base64
 * text the app sends). Answers are page titles "cmd:...", as the app's hidden WebView reads them:
 * Login.aspx status|nick|money|level (1 ok, 2 unknown user, 3 wrong password); PreRegUser.aspx 1
 * taken, else an order number; RegUser.aspx 2 registered, 1 taken; UpdatePassword.aspx and
 * UpdateInfomation.aspx 1 done, 0 refused; FindPassword.aspx 1 e-mail of an account (no mail is
 * sent), 2 unknown; GetUserInfo.aspx nick|1|birthday|memo|sex, or |0 when refused.
 * searchqqfriends.aspx (the chat's friend search) answers records "user|f!g|nick|f!g|m or f|f!g|l or
 * u|f!!g|": users whose name or nick holds key (ex=y: whose name is key), of the sexes asked (boy=b,
 * girl=g; sex 男 or Mr is male) and, with online=o, only those online (l: signed in since the server
 * started; it hears of no sign-out). SearchPaths answers the SOAP user service from these same
 * accounts.
 */
package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.Properties;

class AccountPaths {
	private File dir;
	private final java.util.Set<String> online = java.util.concurrent.ConcurrentHashMap.newKeySet();

	void register(StubServer server) {
		dir = new File(server.stateDir, "accounts");
		dir.mkdirs();
		server.on("Tools/Login.aspx", req -> {
			Properties u = load(req.get("user"));
			String status = u == null ? "2" : u.getProperty("pass").equals(req.get("pass")) ? "1" : "3";
			String nick = status.equals("1") ? u.getProperty("nick") : "";
			if (status.equals("1"))
				online.add(u.getProperty("user").toLowerCase());
			return title(status + "|" + nick + "|0|" + (u == null ? "0" : u.getProperty("level", "0")));
		});
		server.on("Tools/searchqqfriends.aspx", req -> {
			String key = req.get("key").toLowerCase();
			boolean exact = req.get("ex").equals("y");
			StringBuilder sb = new StringBuilder();
			for (File f : dir.listFiles()) {
				Properties u = read(f);
				String name = u.getProperty("user"), nick = u.getProperty("nick", "");
				boolean male = u.getProperty("sex", "").matches("男|Mr"), on = online.contains(name.toLowerCase());
				if (exact ? name.equalsIgnoreCase(key)
						: (name.toLowerCase().contains(key) || nick.toLowerCase().contains(key))
								&& !req.get(male ? "boy" : "girl").isEmpty() && (on || !req.get("online").equals("o")))
					sb.append(name + "|f!g|" + nick + "|f!g|" + (male ? "m" : "f") + "|f!g|" + (on ? "l" : "u") + "|f!!g|");
			}
			return StubServer.Response.title(sb.toString());
		});
		server.on("Tools/PreRegUser.aspx",
				req -> title(load(req.get("user")) != null ? "1" : "R" + System.currentTimeMillis()));
		server.on("Tools/RegUser.aspx", req -> {
			synchronized (this) {
				if (load(req.get("user")) != null)
					return title("1");
				Properties u = new Properties();
				for (String key : new String[] { "user", "pass", "nick", "sex", "email" })
					u.setProperty(key, req.get(key));
				save(u);
				return title("2");
			}
		});
		server.on("Tools/UpdatePassword.aspx", req -> title(updatePassword(req.get("user"), req.get("oldpass"), req.get("newpass"))));
		server.on("Tools/FindPassword.aspx", req -> title(findPassword(req.get("email"))));
		server.on("Tools/GetUserInfo.aspx", req -> {
			Properties u = signedIn(req.get("user"), req.get("pass"));
			return title(u == null ? "|0" : u.getProperty("nick") + "|1|" + u.getProperty("birth", "") + "|"
					+ u.getProperty("intro", "") + "|" + u.getProperty("sex"));
		});
		server.on("Tools/UpdateInfomation.aspx", req -> title(updateInfo(req.get("user"), req.get("pass"), req.get("nick"),
				req.get("sex"), req.get("birth"), req.get("intro"))));
	}

	/** 1 when the old password matches and the new one is stored, else 0. */
	String updatePassword(String user, String oldPass, String newPass) throws Exception {
		Properties u = signedIn(user, oldPass);
		if (u == null)
			return "0";
		u.setProperty("pass", newPass);
		save(u);
		return "1";
	}

	/** 1 when the e-mail belongs to an account (no mail is sent), else 2. */
	String findPassword(String email) throws Exception {
		for (File f : dir.listFiles())
			if (!email.isEmpty() && read(f).getProperty("email").equalsIgnoreCase(email))
				return "1";
		return "2";
	}

	/** Stores nick, sex, birthday and intro when the password matches: 1, else 0. */
	String updateInfo(String user, String pass, String... profile) throws Exception {
		Properties u = signedIn(user, pass);
		if (u == null)
			return "0";
		String[] keys = { "nick", "sex", "birth", "intro" };
		for (int i = 0; i < keys.length; i++)
			u.setProperty(keys[i], profile[i]);
		save(u);
		return "1";
	}

	private static StubServer.Response title(String answer) {
		return StubServer.Response.title("cmd:" + answer);
	}

	/** The user when the password matches, else null. */
	Properties signedIn(String user, String pass) throws Exception {
		Properties u = load(user);
		return u != null && u.getProperty("pass").equals(pass) ? u : null;
	}

	private File file(String user) throws Exception {
		return new File(dir, URLEncoder.encode(user.toLowerCase(), "UTF-8") + ".properties");
	}

	private Properties load(String user) throws Exception {
		return user.isEmpty() || !file(user).exists() ? null : read(file(user));
	}

	private static Properties read(File f) throws Exception {
		Properties u = new Properties();
		try (FileReader in = new FileReader(f, java.nio.charset.StandardCharsets.UTF_8)) {
			u.load(in);
		}
		return u;
	}

	private synchronized void save(Properties u) throws Exception {
		try (FileWriter out = new FileWriter(file(u.getProperty("user")), java.nio.charset.StandardCharsets.UTF_8)) {
			u.store(out, null);
		}
	}
}
