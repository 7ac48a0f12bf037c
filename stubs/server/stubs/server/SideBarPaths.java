/*
 * Part of the stand-in for the app's web server (see StubServer): the note widget's styles.
 * Tools/GetClassicNotes.aspx lists the styles of data/sidebar/notes.txt (lines "name|text colour")
 * as links; with style=N its page title is the choice, cmd:setnotesbg:<picture url>|NotesTextColor_<colour>,
 * and Tools/GetNotesBg.aspx?style=N answers that style's picture, data/sidebar/notes/N.png.
 */
package stubs.server;

import java.io.File;

class SideBarPaths {
	void register(StubServer server) {
		File data = new File(server.dataDir, "sidebar");
		server.on("Tools/GetClassicNotes.aspx", req -> {
			String style = req.get("style");
			StringBuilder page = new StringBuilder("<html><head><title>Notes</title></head><body>");
			for (String line : server.lines("sidebar/notes.txt")) {
				String[] p = line.split("\\|");
				if (p[0].equals(style))
					return StubServer.Response.title("cmd:setnotesbg:" + server.root() + "Tools/GetNotesBg.aspx?style="
							+ style + "&f=.png|NotesTextColor_" + p[1]);
				page.append("<a href=\"GetClassicNotes.aspx?style=").append(p[0]).append("\">").append(p[0]).append("</a>");
			}
			return StubServer.Response.html(page.append("</body></html>").toString());
		});
		server.on("Tools/GetNotesBg.aspx", req -> {
			return StubServer.Response.file(new File(data, "notes/" + req.get("style") + ".png"), "image/png");
		});
	}
}
