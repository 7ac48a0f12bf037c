/*
 * Part of the stand-in for the app's web server (see StubServer): the decoration center's paths.
 * It answers the theme, wallpaper and font lists, details, comments, searches and downloads from
 * the catalogue in stubs/data/decor/catalogue.txt; every picture is one placeholder image, every
 * font the one font file there, and a theme's package a small zip made here. Download counts it
 * keeps in its state.
 */
package stubs.server;

import static stubs.server.StubServer.Response.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class DecorPaths {
	private final List<String[]> items = new ArrayList<String[]>();
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	private File image, font;

	void register(StubServer server) throws Exception {
		File dir = new File(server.dataDir, "decor");
		image = new File(dir, "image.png");
		font = new File(dir, "font.ttf");
		for (String line : server.lines("decor/catalogue.txt"))
			if (!line.startsWith("#") && !line.isEmpty())
				items.add((line + "|end").split("\\|"));

		server.on("tools/GetThemeList.aspx", r -> page(r, "themes", themes(r), t -> "<theme><title>" + t[2]
				+ "</title><package>" + t[3] + "</package><id>" + t[1] + "</id></theme>"));
		server.on("tools/GetThemeSubjectList.aspx", r -> page(r, "subjects", of("themesubject", 1, opt(r, "style")),
				s -> subject(s[3], s[4], s[2])));
		server.on("tools/GetWallPaperSubjectList.aspx", r -> page(r, "subjects", of("wallsubject", 0, null),
				s -> subject(s[2], s[3], s[1])));
		server.on("tools/GetKeywordList.aspx", r -> page(r, "keywords", of("keyword", 0, null),
				k -> "<keyword><title>" + k[1] + "</title></keyword>"));
		server.on("tools/GetWallpaperList.aspx", r -> page(r, "wallpapers", wallpapers(opt(r, "type")), w -> wallpaper(w[2], w[3], w[5])));
		server.on("tools/GetWallPaperSubjectImageList.aspx", r -> {
			List<String[]> photos = new ArrayList<String[]>();
			for (String[] s : of("wallsubject", 1, r.get("dir")))
				for (String photo : s[4].split(" "))
					photos.add(new String[] { photo });
			return page(r, "wallpapers", photos, p -> wallpaper(r.get("dir"), p[0], "0"));
		});
		server.on("tools/GetFontList.aspx", r -> page(r, "fonts", of("font", 0, null), f -> "<font><FontName>" + f[1] + "</FontName></font>"));
		server.on("tools/GetThemeDetail.aspx", r -> {
			for (String[] t : of("theme", 1, r.get("id")))
				return xml("<theme><title>" + t[2] + "</title><content>" + t[7] + "</content><package>" + t[3] + "</package><id>"
						+ t[1] + "</id><NickName>" + t[9] + "</NickName><UserName>" + t[10] + "</UserName><Keyword>" + t[7]
						+ "</Keyword><DownloadNum>" + count("theme" + t[1]) + "</DownloadNum><Attention>0</Attention>"
						+ "<PublishDate>" + t[11] + "</PublishDate><FileSize>" + apk(t[3]).body.length + " B</FileSize></theme>");
			return StubServer.Response.notFound();
		});
		server.on("tools/GetCommentList.aspx", r -> page(r, "comments", of("comment", 1, r.get("id")), c -> "<comment><id>" + c[2]
				+ "</id><NickName>" + c[3] + "</NickName><CommentDate>" + c[4] + "</CommentDate><ContentText>" + c[5]
				+ "</ContentText></comment>"));
		server.on("tools/Functions.aspx", r -> {
			String key = r.get("function").equals("AddThemeDownloadNum") ? "theme" + r.get("para1") : "wall" + r.get("para2");
			synchronized (downloads) {
				downloads.put(key, count(key) + 1);
			}
			return xml("<result>" + count(key) + "</result>");
		});
		server.on("Tools/Task.aspx", r -> StubServer.Response.html("<html><head><title>Tasks</title></head><body>Tasks</body></html>"));
		server.on("ThemeDIY/MobileIndex.aspx", r -> StubServer.Response.html("<html><head><title>DIY</title></head><body>DIY</body></html>"));
		// the recommended apps, or those found by the key
		server.on("Tools/AppsFrame.aspx", r -> StubServer.Response.html("<html><head><title>Apps " + (opt(r, "key") == null ? "" : opt(r, "key"))
				+ "</title></head><body>Apps</body></html>"));

		// the files: pictures, fonts and theme packages by their addresses
		for (String[] t : of("theme", 0, null)) {
			for (String thumb : new String[] { "s_01", "01", "03" })
				server.on("ThemeFile/" + t[3] + "/Thumb/" + thumb + ".jpg", r -> picture());
			server.on("ThemeFile/" + t[3] + "/" + t[3] + ".apk", r -> apk(t[3]));
		}
		for (String[] w : of("wallpaper", 0, null))
			wallpaperFiles(server, "Resource/" + w[1] + "/" + w[2] + "/", w[3]);
		for (String[] s : of("wallsubject", 0, null)) {
			server.on("Resource/WallPaperSubject/" + s[1] + "/preview.png", r -> picture());
			for (String photo : s[4].split(" "))
				wallpaperFiles(server, "Resource/WallPaperSubject/" + s[1] + "/", photo);
		}
		for (String[] f : of("font", 0, null)) {
			String name = URLEncoder.encode(f[1], "UTF-8");
			server.on("Resource/Fonts/" + name + ".jpg", r -> picture());
			server.on("Resource/Fonts/" + name + ".ttf", r -> StubServer.Response.file(font, "application/octet-stream"));
		}
	}

	private void wallpaperFiles(StubServer server, String dir, String photo) {
		server.on(dir + photo + ".jpg", r -> picture());
		server.on(dir + "small/hh_" + photo + ".jpg", r -> picture());
	}

	/** The items of a kind whose field (when a value is given) equals it. */
	private List<String[]> of(String kind, int field, String value) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] item : items)
			if (item[0].equals(kind) && (value == null || item[field].equals(value)))
				list.add(item);
		return list;
	}

	/** Themes of the style, in the list (hot, best, diy) asked for, of the colour, matching the key. */
	private List<String[]> themes(StubServer.Request r) {
		List<String[]> list = new ArrayList<String[]>();
		String type = opt(r, "type"), color = opt(r, "color"), key = opt(r, "key");
		for (String[] t : of("theme", 4, opt(r, "style")))
			if ((type == null || (" " + t[5] + " ").contains(" " + type + " ")) && (color == null || t[6].contains(color))
					&& (key == null || (t[2] + " " + t[7] + " " + t[8]).toLowerCase().contains(key.toLowerCase())))
				list.add(t);
		return list;
	}

	/** Wallpapers in the list new or hot, or of the type (its letter and name, or the dir). */
	private List<String[]> wallpapers(String type) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] w : of("wallpaper", 0, null))
			if (type == null || (" " + w[5] + " ").contains(" " + type + " ") || w[2].equals(type))
				list.add(w);
		return list;
	}

	/** A parameter, or null when the request has none. */
	private static String opt(StubServer.Request r, String name) {
		return r.params.get(name);
	}

	private int count(String key) {
		synchronized (downloads) {
			return downloads.getOrDefault(key, 0);
		}
	}

	private static String subject(String title, String content, String key) {
		return "<subject><title>" + title + "</title><content>" + content + "</content><dir>" + key + "</dir><key>" + key
				+ "</key></subject>";
	}

	private static String wallpaper(String dir, String photo, String num) {
		return "<wallpaper><ParentDirName>WallPaper</ParentDirName><DirName>" + dir + "</DirName><PhotoName>" + photo
				+ "</PhotoName><DownloadNum>" + num + "</DownloadNum></wallpaper>";
	}

	interface Row {
		String xml(String[] item);
	}

	/** One page (page from 0, pagesize; -1 or none: all) of the list, with the whole count. */
	private static StubServer.Response page(StubServer.Request r, String root, List<String[]> list, Row row) {
		int page = Math.max(0, parse(r.get("page"), 0)), size = parse(r.get("pagesize"), -1);
		StringBuilder sb = new StringBuilder("<" + root + "><count>" + list.size() + "</count>");
		for (int i = size < 0 ? 0 : page * size; i < list.size() && (size < 0 || i < (page + 1) * size); i++)
			sb.append(row.xml(list.get(i)));
		return xml(sb.append("</" + root + ">").toString());
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	private StubServer.Response picture() throws Exception {
		return StubServer.Response.file(image, "image/png");
	}

	/** A theme package: a zip naming the theme's package. */
	private static StubServer.Response apk(String pack) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("package.txt"));
			zip.write(pack.getBytes(StandardCharsets.UTF_8));
		}
		return StubServer.Response.bytes(bytes.toByteArray(), "application/vnd.android.package-archive");
	}
}
