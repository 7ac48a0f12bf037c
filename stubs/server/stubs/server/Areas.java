/*
 * Part of the stand-in for the app's web server (see StubServer): registers each area's paths.
 * One line an area; each area's paths live in a file of their own beside this one.
 */
package stubs.server;

class Areas {
	static void register(StubServer server) throws Exception {
		// start-up
		new StartPaths().register(server);
		// lock screen, sidebars, bubble
		new SideBarPaths().register(server);
		// app windows
		new AppWindowPaths().register(server);
		// accounts
		AccountPaths accounts = new AccountPaths();
		accounts.register(server);
		// decoration center
		new DecorPaths().register(server);
		// settings and weather
		new WeatherPaths().register(server);
		// chat web API
		new ChatPaths().register(server);
		// search center, exchange, SOAP
		new SearchPaths(accounts).register(server);
		// cloud-PC SDK's web pages
		new CloudPcPaths().register(server);
		// news SDK
		new NewsPaths().register(server);
		// the rest: mouse-cursor and effect pickers
		new PickerPaths().register(server);
	}
}
