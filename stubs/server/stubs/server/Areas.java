/*
 * Part of the stand-in for the app's web server (see StubServer): registers each area's paths.
 * One line an area; each area's paths live in a file of their own beside this one.
 */
package stubs.server;

class Areas {
	static void register(StubServer server) throws Exception {
		// start-up (issue 3)
		new StartPaths().register(server);
		// desktop shell (issue 4)
		// lock screen, sidebars, bubble (issue 5)
		new SideBarPaths().register(server);
		// app windows (issue 6)
		new AppWindowPaths().register(server);
		// accounts (issue 7)
		new AccountPaths().register(server);
		// decoration center (issue 8)
		new DecorPaths().register(server);
		// settings and weather (issue 9)
		new WeatherPaths().register(server);
		// chat web API (issue 11)
		new ChatPaths().register(server);
		// search center, exchange, SOAP (issue 12)
		new SearchPaths().register(server);
		// cloud-PC SDK (issue 13)
		// game stream (issue 14)
		// news SDK (issue 15)
		new NewsPaths().register(server);
		// the rest: mouse-cursor and effect pickers (issue 16)
		new PickerPaths().register(server);
	}
}
