package com.velneno;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Test helper: starts the stub server and points the app's settings at it. */
public class AppServer {
	public static String start() {
		String root = StubServer.get().root();
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "WebRoot", root);
		Setting.initServerRoots(RuntimeEnvironment.getApplication());
		return root;
	}
}
