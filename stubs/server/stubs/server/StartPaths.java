/*
 * Part of the stand-in for the app's web server (see StubServer): the pages the start-up calls.
 * Tools/getthemelist.aspx?pagesize=-1 (ScreenLoader's new-theme check) answers the newest theme of
 * stubs/data/start/themes.txt as the page title cmd:getthemeinfo:subject^content^package^id.
 */
package stubs.server;


class StartPaths {
	void register(StubServer server) {
		server.on("Tools/getthemelist.aspx", req -> {
			if (!req.get("pagesize").equals("-1"))
				return null;
			for (String line : server.lines("start/themes.txt"))
				if (!line.isEmpty() && !line.startsWith("#"))
					return StubServer.Response.title("cmd:getthemeinfo:" + line.trim());
			return StubServer.Response.title("");
		});
	}
}
