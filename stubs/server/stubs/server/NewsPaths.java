/*
 * Part of the stand-in for the news SDK's server: channels, news lists, search, hot keywords,
 * picture sets (their pages and pictures) and video news, answered from stubs/data/news/news.txt.
 */
package stubs.server;

import static stubs.server.StubServer.Response.json;
import static stubs.server.StubServer.quote;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class NewsPaths {
	private static final int PAGE_SIZE = 5;
	private final List<String[]> rows = new ArrayList<String[]>();

	void register(final StubServer server) {
		File dir = new File(server.dataDir, "news");
		try {
			for (String line : server.lines("news/news.txt"))
				if (!line.startsWith("#") && !line.isEmpty())
					rows.add(line.split("\t", -1));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.on("news/columns", r -> {
			StringBuilder out = new StringBuilder();
			for (String[] c : rows)
				if (c[0].equals("C") && c[1].equals(r.get("kind")))
					item(out, "id", c[2], "name", c[3], "columntype", c[4], "newstype", c[5], "type", c[5], "code", c[5]);
			return data(out);
		});
		server.on("news/list", r -> page(r, n -> n[1].equals(r.get("type")), server));
		server.on("news/search", r -> page(r, n -> !r.get("kw").isEmpty() && n[3].contains(r.get("kw")), server));
		server.on("news/gallery/related", r -> {
			String[] of = find(r.get("id"));
			StringBuilder out = new StringBuilder();
			int size = Integer.parseInt(r.get("size"));
			for (String[] n : rows)
				if (of != null && n[0].equals("N") && n[1].equals(of[1]) && !n[2].equals(of[2]) && size-- > 0)
					news(out, n, server);
			return data(out);
		});
		server.on("news/hotwords", r -> {
			StringBuilder out = new StringBuilder();
			for (String[] h : rows)
				if (h[0].equals("H"))
					out.append(out.length() == 0 ? "" : ",").append(quote(h[1]));
			return data(out);
		});
		server.on("news/gallery", r -> {
			String[] n = find(r.get("id"));
			if (n == null)
				return StubServer.Response.notFound();
			StringBuilder html = new StringBuilder("<html><body>");
			for (int i = 0; i < Integer.parseInt(n[7]); i++)
				html.append("<figure class=\"section\"><img data-src=\"").append(pic(server, n[2], i))
						.append("\"><figcaption class=\"txt-wrap\">").append(n[3]).append(" ").append(i + 1).append("</figcaption></figure>");
			return StubServer.Response.html(html + "</body></html>");
		});
		server.on("news/page", r -> {
			String[] n = find(r.get("id"));
			return n == null ? StubServer.Response.notFound() : StubServer.Response.html("<html><body><h1>" + n[3] + "</h1></body></html>");
		});
		server.on("news/pic", r -> StubServer.Response.file(new File(dir, "pic.png"), "image/png"));
	}

	interface Match {
		boolean test(String[] news);
	}

	private StubServer.Response page(StubServer.Request r, Match match, StubServer server) {
		int page = Math.max(1, Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page")));
		StringBuilder out = new StringBuilder();
		int index = 0;
		for (String[] n : rows)
			if (n[0].equals("N") && match.test(n) && index++ / PAGE_SIZE == page - 1)
				news(out, n, server);
		return data(out);
	}

	private String[] find(String id) {
		for (String[] n : rows)
			if (n[0].equals("N") && n[2].equals(id))
				return n;
		return null;
	}

	private static String pic(StubServer server, String id, int n) {
		return server.root() + "news/pic?id=" + id + "&n=" + n;
	}

	private void news(StringBuilder out, String[] n, StubServer server) {
		String url = server.root() + (n[7].isEmpty() ? "news/page?id=" : "news/gallery?id=") + n[2];
		item(out, "id", n[2], "title", n[3], "source", n[4], "date", n[5], "readnum", n[6], "piccount", n[7],
				"img", pic(server, n[2], 0), "url", url, "ts", "" + System.currentTimeMillis());
		if (!n[8].isEmpty())
			out.insert(out.length() - 1, ",\"duration\":" + quote(n[8]));
	}

	private static void item(StringBuilder out, String... pairs) {
		out.append(out.length() == 0 ? "{" : ",{");
		for (int i = 0; i < pairs.length; i += 2)
			out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		out.append('}');
	}

	private static StubServer.Response data(StringBuilder items) {
		return json("{\"data\":[" + items + "]}");
	}
}
