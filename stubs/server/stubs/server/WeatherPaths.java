/*
 * Part of the stand-in for the app's web server (see StubServer): the weather (Tools/GetWeather.aspx),
 * the icon list of the icon editor (Tools/GetIconList.aspx) and the update check
 * (Tools/GetVersion.aspx) with the installers it names (data/weather/apk: placeholder files). The
 * weather is kept per city in data/weather/weather.txt; a test may store other weather for a city
 * with setWeather.
 */
package stubs.server;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WeatherPaths {
	private static final Map<String, String> stored = new HashMap<String, String>();

	/** Keeps that forecast ("day|day|day") for the city from now on. */
	public static synchronized void setWeather(String city, String days) {
		stored.put(city, days);
	}

	static synchronized String weather(StubServer server, String city) throws Exception {
		if (stored.containsKey(city))
			return stored.get(city);
		for (String line : server.lines("weather/weather.txt"))
			if (line.startsWith(city + "|"))
				return line.substring(city.length() + 1);
		return null;
	}

	void register(final StubServer server) {
		server.on("Tools/GetWeather.aspx", req -> {
			// a world city comes as "name:url"
			String city = req.get("city").split(":")[0];
			String days = weather(server, city);
			return StubServer.Response.title(days == null ? "nodata" : "cmd:" + days);
		});
		server.on("Tools/GetIconList.aspx", req -> {
			StringBuilder list = new StringBuilder();
			for (String name : new File(server.dataDir, "weather/icons").list())
				list.append(server.root()).append("icons/").append(name).append('\n');
			return StubServer.Response.html(list.toString());
		});
		for (final String name : new File(server.dataDir, "weather/icons").list())
			server.on("icons/" + name, req -> StubServer.Response.file(new File(server.dataDir, "weather/icons/" + name), "image/png"));
		for (final String name : new File(server.dataDir, "weather/apk").list())
			server.on("apk/" + name, req -> StubServer.Response.file(new File(server.dataDir, "weather/apk/" + name),
					"application/vnd.android.package-archive"));
		server.on("Tools/GetVersion.aspx", req -> StubServer.Response.file(new File(server.dataDir, "weather/version.txt"),
				"text/html; charset=utf-8"));
	}
}
