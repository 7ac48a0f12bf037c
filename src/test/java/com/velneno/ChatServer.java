package com.velneno;

import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the chat's XMPP server (stubs/xmpp/start.sh) unless it runs, and points the app at it. */
public class ChatServer {
	public static void start() throws Exception {
		AppServer.start();
		Process p = new ProcessBuilder("bash", "stubs/xmpp/start.sh").inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("the chat server did not start");
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "IMPort", System.getenv().getOrDefault("CHAT_PORT", "5222"));
	}
}
