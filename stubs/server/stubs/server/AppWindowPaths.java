/*
 * Part of the stand-in for the app's web server (see StubServer): the pages the app windows call.
 * tools/SearchSong.aspx?song=N and tools/SearchSongWord.aspx?song=N answer the song and the
 * lyrics of that name from stubs/data/apps/music/N.mp3 and apps/lyrics/N.lrc (404 when there is
 * none). tools/CustomStyle.aspx lists the desktop styles (the folders under apps/styles) as links;
 * with style=N its page title is the choice, cmd:<zip url>|N|N, and tools/StyleZip.aspx?style=N
 * answers that style's folder packed as a zip. apps/page.aspx?n=N is a plain page titled Page N.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppWindowPaths {
	void register(StubServer server) {
		File data = new File(server.dataDir, "apps");
		server.on("tools/SearchSong.aspx", req -> file(new File(data, "music/" + req.get("song") + ".mp3"), "audio/mpeg"));
		server.on("tools/SearchSongWord.aspx", req -> file(new File(data, "lyrics/" + req.get("song") + ".lrc"), "text/plain"));
		server.on("tools/CustomStyle.aspx", req -> {
			String style = req.get("style");
			if (!style.isEmpty())
				return StubServer.Response.title("cmd:" + server.root() + "tools/StyleZip.aspx?style=" + style + "|" + style + "|" + style);
			StringBuilder page = new StringBuilder("<html><head><title>Styles</title></head><body>");
			for (File dir : new File(data, "styles").listFiles())
				page.append("<a href=\"CustomStyle.aspx?style=").append(dir.getName()).append("\">").append(dir.getName()).append("</a>");
			return StubServer.Response.html(page.append("</body></html>").toString());
		});
		server.on("tools/StyleZip.aspx", req -> {
			File dir = new File(data, "styles/" + req.get("style"));
			if (!dir.isDirectory())
				return StubServer.Response.notFound();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (File f : dir.listFiles()) {
					zip.putNextEntry(new ZipEntry(dir.getName() + "/" + f.getName()));
					zip.write(Files.readAllBytes(f.toPath()));
				}
			}
			StubServer.Response r = StubServer.Response.html("");
			r.contentType = "application/zip";
			r.body = bytes.toByteArray();
			return r;
		});
		server.on("apps/page.aspx", req -> StubServer.Response.title("Page " + req.get("n")));
	}

	private static StubServer.Response file(File f, String type) throws Exception {
		return f.isFile() ? StubServer.Response.file(f, type) : StubServer.Response.notFound();
	}
}
