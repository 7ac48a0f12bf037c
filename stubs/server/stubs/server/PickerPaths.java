/*
 * Part of the stand-in for the app's web server (see StubServer): the mouse-cursor and effect
 * pickers' pages. Tools/GetMouseIcon.aspx and Tools/GetEffectIcon.aspx list the pictures under
 * stubs/data/pickers/mouse and pickers/effects as links; with icon=N the page title is the choice,
 * cmd:mouse:<picture url> or cmd:effects:<picture url>, and tools/PickerIcon.aspx?kind=K&icon=N
 * answers that picture.
 */
package stubs.server;

import java.io.File;

class PickerPaths {
	void register(StubServer server) {
		File data = new File(server.dataDir, "pickers");
		picker(server, "Tools/GetMouseIcon.aspx", "mouse");
		picker(server, "Tools/GetEffectIcon.aspx", "effects");
		server.on("tools/PickerIcon.aspx", req -> StubServer.Response.file(
				new File(data, req.get("kind") + "/" + new File(req.get("icon")).getName()), "image/png"));
	}

	private static void picker(StubServer server, String path, String kind) {
		server.on(path, req -> {
			String icon = req.get("icon");
			if (!icon.isEmpty())
				return StubServer.Response.title("cmd:" + kind + ":" + server.root() + "tools/PickerIcon.aspx?kind=" + kind + "&icon=" + icon);
			StringBuilder page = new StringBuilder("<html><head><title>Pictures</title></head><body>");
			for (File f : new File(server.dataDir, "pickers/" + kind).listFiles())
				page.append("<a href=\"?icon=").append(f.getName()).append("\">").append(f.getName()).append("</a>");
			return StubServer.Response.html(page.append("</body></html>").toString());
		});
	}
}
