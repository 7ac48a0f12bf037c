/*
 * Stands in for the app's own web server (Setting.WebRoot and the other roots the code builds),
 * which can't be had: one small HTTP server on 127.0.0.1 that answers the paths the app calls,
 * from data files kept under stubs/data and from state it stores under its state folder. Each
 * area of the app registers its paths in Areas.
 *
 * Run alone: java stubs.server.StubServer [port]  (the tests and the start command start it in
 * their own JVM through StubServer.get()).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

	/** One request: its method, path and parameters (query string and form body merged). */
	public static class Request {
		public String method;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body;

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public static class Response {
		public int status = 200;
		public String contentType = "text/html; charset=utf-8";
		public byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public static Response html(String text) {
			Response r = new Response();
			r.body = text.getBytes(StandardCharsets.UTF_8);
			return r;
		}

		/** A page whose title is the answer, as the app's hidden WebView reads it. */
		public static Response title(String title) {
			return html("<html><head><title>" + title + "</title></head><body></body></html>");
		}

		/** An XML document: the declaration, then the body. */
		public static Response xml(String body) {
			return bytes(("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8),
					"text/xml; charset=utf-8");
		}

		public static Response json(String text) {
			return bytes(text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}

		public static Response bytes(byte[] body, String contentType) {
			Response r = new Response();
			r.contentType = contentType;
			r.body = body;
			return r;
		}

		/** The file's bytes, or not found when there is no such file. */
		public static Response file(File file, String contentType) throws Exception {
			return file.isFile() ? bytes(Files.readAllBytes(file.toPath()), contentType) : notFound();
		}

		public static Response notFound() {
			Response r = html("not found");
			r.status = 404;
			return r;
		}
	}

	/** Answers a request, or returns null to leave it to the next handler of the same path. */
	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	private static StubServer running;

	private final HttpServer http;
	private final Map<String, List<Handler>> handlers = new ConcurrentHashMap<String, List<Handler>>();
	public final File dataDir;
	public final File stateDir;

	/** The server of this JVM, started on a free port on first use. */
	public static synchronized StubServer get() {
		if (running == null) {
			try {
				running = new StubServer(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public StubServer(int port) throws Exception {
		dataDir = new File(System.getProperty("stubs.data", "stubs/data"));
		stateDir = Files.createTempDirectory("stub-state").toFile();
		Areas.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** The lines of a data file (a path under dataDir), read as UTF-8. */
	public List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
	}

	/** A JSON string literal of s. */
	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The root URL the app's settings point at, ending in "/". */
	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/**
	 * Paths are matched without regard to case (the app writes both Tools/ and tools/). Several
	 * handlers may share a path (areas that call one page with different parameters): they are
	 * asked in the order they were added.
	 */
	public synchronized void on(String path, Handler handler) {
		handlers.computeIfAbsent(key(path), k -> new CopyOnWriteArrayList<Handler>()).add(handler);
	}

	private static String key(String path) {
		return (path.startsWith("/") ? path : "/" + path).toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange exchange) {
		try {
			Request req = new Request();
			req.method = exchange.getRequestMethod();
			req.path = exchange.getRequestURI().getPath();
			parse(exchange.getRequestURI().getRawQuery(), req.params);
			req.body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (req.body.length > 0 && (type == null || type.contains("form-urlencoded")))
				parse(new String(req.body, StandardCharsets.UTF_8), req.params);

			Response res = null;
			List<Handler> list = handlers.get(key(req.path));
			for (int i = 0; list != null && res == null && i < list.size(); i++)
				res = list.get(i).handle(req);
			if (res == null)
				res = Response.notFound();
			exchange.getResponseHeaders().set("Content-Type", res.contentType);
			res.headers.forEach(exchange.getResponseHeaders()::set);
			exchange.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(res.body);
			}
		} catch (Exception e) {
			try {
				byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(500, msg.length);
				exchange.getResponseBody().write(msg);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stub server: " + server.root());
	}
}
