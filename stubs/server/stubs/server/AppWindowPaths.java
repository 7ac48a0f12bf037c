/*
 * Part of the stand-in for the app's web server (see StubServer): the pages the app windows call.
 * tools/SearchSong.aspx?song=N and tools/SearchSongWord.aspx?song=N answer the song and the
 * lyrics of that name from stubs/data/apps/music/N.mp3 and apps/lyrics/N.lrc (404 when there is
 * none). tools/CustomStyle.aspx lists the desktop styles (the folders under apps/styles) as links;
 * with style=N its page title is the choice, cmd:<zip url>|N|N, and tools/StyleZip.aspx?style=N
 * answers that style's folder packed as a zip. apps/page.aspx?n=N is a plain page titled Page N.
 * tools/GetSortedAppsList.aspx?package=p1,p2 sorts the given packages by apps/sorts.txt (lines
 * "package sort"; an unknown package goes to 其他) as sort elements holding their packages.
 * tools/GetAppList.aspx?group=G&pagesize=N&page=P answers page P of group G's recommended apps from
 * apps/recommend.txt (lines "group|package|name") as app elements.
 */
package stubs.server;

import static stubs.server.StubServer.Response.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppWindowPaths {
	void register(StubServer server) {
		File data = new File(server.dataDir, "apps");
		server.on("tools/SearchSong.aspx", req -> StubServer.Response.file(new File(data, "music/" + req.get("song") + ".mp3"), "audio/mpeg"));
		server.on("tools/SearchSongWord.aspx", req -> StubServer.Response.file(new File(data, "lyrics/" + req.get("song") + ".lrc"), "text/plain"));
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
			return StubServer.Response.bytes(bytes.toByteArray(), "application/zip");
		});
		server.on("apps/page.aspx", req -> StubServer.Response.title("Page " + req.get("n")));
		server.on("tools/GetSortedAppsList.aspx", req -> {
			Map<String, String> known = new HashMap<>();
			for (String line : server.lines("apps/sorts.txt"))
				if (line.contains(" "))
					known.put(line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1));
			Map<String, String> sorts = new LinkedHashMap<>();
			for (String p : req.get("package").split(","))
				if (!p.isEmpty())
					sorts.merge(known.getOrDefault(p, "其他"), p, (a, b) -> a + "," + b);
			StringBuilder xml = new StringBuilder("<sorts>");
			sorts.forEach((sort, packages) -> xml.append("<sort name=\"").append(sort).append("\">").append(packages).append("</sort>"));
			return xml(xml.append("</sorts>").toString());
		});
		server.on("tools/GetAppList.aspx", req -> {
			int size = Integer.parseInt(req.get("pagesize")), skip = size * Integer.parseInt(req.get("page"));
			StringBuilder xml = new StringBuilder("<apps>");
			for (String line : server.lines("apps/recommend.txt")) {
				String[] app = line.split("\\|");
				if (app.length == 3 && app[0].equals(req.get("group")) && skip-- <= 0 && size-- > 0)
					xml.append("<app name=\"").append(app[2]).append("\" package=\"").append(app[1]).append("\"/>");
			}
			return xml(xml.append("</apps>").toString());
		});
	}
}
