/*
 * Tests the weather feature: the update service fetching a forecast for the city saved in
 * preferences, the desktop panel and the detail list that draw it, and the three-screen location
 * picker that saves a city. setUp starts AppServer, loads the settings and clears the static
 * WeatherUpdateService.mAllWeather, which city() reads to tell when a fetch has landed.
 * twoHoursPass moves the service's private timestamps and the cache file's date back to make the
 * update period elapse. click taps picker rows by their text.
 */
package com.velneno.favorstyle.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.lib.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.WeatherPaths;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	/**
	 * Preferences written through this context are the ones the service and screens read the saved
	 * location from.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppServer.start();
		Setting.InitSettingPara(app);
		// The list is static, so a forecast from an earlier test would make city() non-null before
		// any fetch in this one.
		WeatherUpdateService.mAllWeather = null;
	}

	void saveCity(String province, String city, String county) {
		// Writes the picker's own file and keys, so a location counts as saved without running
		// SelectProvince; commit() writes before the code under test reads it.
		app.getSharedPreferences("save_laction", 0).edit().putString("key_province_name", province)
				.putString("key_city_name", city).putString("key_county_name", county).commit();
	}

	static String city() {
		// Null until a fetch fills the list; day 0's mCity is what the tests wait on.
		return WeatherUpdateService.mAllWeather == null ? null : WeatherUpdateService.mAllWeather.get(0).mCity;
	}

	@Test
	public void serviceFetchesTheSavedCityOnItsScheduleAndRedraws() throws Exception {
		saveCity("广东", "广州", "");
		ServiceController<WeatherUpdateService> service = Robolectric.buildService(WeatherUpdateService.class).create();
		// Only create() is called here, and the test waits for the forecast of the saved city to
		// arrive.
		App.waitFor(() -> "广州".equals(city()));
		// Index 1 is the second day, and its state must come with the matching image name.
		assertEquals("阵雨", WeatherUpdateService.mAllWeather.get(1).mWeatherState);
		assertEquals("fos_weather_weather_zhenyu", WeatherUpdateService.mAllWeather.get(1).mWeatherImage);
		// A new forecast is announced by a broadcast with UPDATE_WEATHER_ACTION.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> WeatherUpdateService.UPDATE_WEATHER_ACTION.equals(i.getAction())));

		// the desktop's panel draws the same style from the fetched forecast
		View panel = new WeatherManager(app).getView();
		assertEquals("广州", ((TextView) panel.findViewById(R.id.weather_city)).getText().toString());

		// a new forecast is fetched only once the period (2 h on mobile data) has passed
		WeatherPaths.setWeather("广州", "周一,,晴,微风,20~28℃,today|周二,,晴,微风,20~28℃,nexttoday|周三,,晴,微风,20~28℃,aftertoday");
		service.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A start inside the period fetches nothing, so day 0 still shows the earlier reply.
		assertEquals("多云", WeatherUpdateService.mAllWeather.get(0).mWeatherState);
		// After this the next start command falls past the two-hour period and fetches the new
		// reply.
		twoHoursPass(service.get());
		service.startCommand(0, 2);
		App.waitFor(() -> "晴".equals(WeatherUpdateService.mAllWeather.get(0).mWeatherState));
		service.destroy();
	}

	@Test
	public void detailListsTheForecastAndRefreshesOnPull() throws Exception {
		// The county value holds a name and a key joined by ':', which is why item 0's mCity is
		// split on ':' below.
		saveCity("Europe", "United Kingdom", "London:london");
		DetailWeather detail = Robolectric.buildActivity(DetailWeather.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.weather_listView);
		ListView list = pull.getRefreshableView();
		// Before any refresh the list shows a placeholder row whose state is N/A.
		assertEquals("N/A", ((WeatherInfo) list.getAdapter().getItem(0)).mWeatherState);

		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to 400 in two moves, then a release, pulls the list far enough to
		// start a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(pull.isRefreshing());
		// Once the refresh ends, a toast and three forecast rows are expected.
		App.waitFor(() -> !pull.isRefreshing());
		assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("London", ((WeatherInfo) list.getAdapter().getItem(0)).mCity.split(":")[0]);
		assertEquals("Cloudy", ((WeatherInfo) list.getAdapter().getItem(0)).mWeatherState);
	}

	@Test
	public void pickerSavesTheLocationAndFetchesItsWeather() throws Exception {
		SelectProvince province = Robolectric.buildActivity(SelectProvince.class).setup().get();
		// Each click returns the intent that the chosen row started, and that intent builds the
		// next screen, so the screens run province, city, county.
		Intent next = click(province, "Europe");
		assertTrue(province.isFinishing());
		SelectCity city = Robolectric.buildActivity(SelectCity.class, next).setup().get();
		next = click(city, "France");
		SelectCounty county = Robolectric.buildActivity(SelectCounty.class, next).setup().get();
		click(county, "Paris");
		// The county is saved as name:key and the country goes under the city key.
		assertEquals("Paris:paris", app.getSharedPreferences("save_laction", 0).getString("key_county_name", ""));
		assertEquals("France", app.getSharedPreferences("save_laction", 0).getString("key_city_name", ""));
		// The last pick starts a fetch by itself, so the test only waits for it.
		App.waitFor(() -> city() != null);
		assertEquals("Sunny", WeatherUpdateService.mAllWeather.get(0).mWeatherState);
		// The reply is also kept in a cache file under an encoded name, the same file that
		// twoHoursPass ages.
		assertNotNull(ConfigCache.getUrlCache(com.miraria.mobiletool.UrlEncode.encode("fosWeatherSave.txt")));
	}

	/** Moves the service's last fetch and the kept reply two hours back, as if that time had passed. */
	static void twoHoursPass(WeatherUpdateService service) throws Exception {
		for (String name : new String[] { "start", "check" }) {
			java.lang.reflect.Field f = WeatherUpdateService.class.getDeclaredField(name);
			f.setAccessible(true);
			// Moves each timestamp back by 2 * 3600000 + 60000 = 7260000 ms, one minute more than
			// two hours, so the gap is past the period.
			f.setLong(service, f.getLong(service) - 2 * 3600000 - 60000);
		}
		java.io.File cache = new java.io.File(Setting.CurrentAppPath + com.miraria.mobiletool.UrlEncode.encode("fosWeatherSave.txt"));
		// The cache file is dated back by two hours as well, so its age matches the shifted
		// timestamps.
		cache.setLastModified(cache.lastModified() - 2 * 3600000);
	}

	/** Taps the row of that name and returns the screen it starts. */
	static Intent click(android.app.Activity screen, String name) {
		// All three picker screens use the list id provice_list, so one helper serves each.
		ListView list = (ListView) screen.findViewById(R.id.provice_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row is built from the adapter and matched by its name text, and every row that
			// matches is clicked.
			if (((TextView) row.findViewById(R.id.item_city_name)).getText().toString().equals(name))
				list.performItemClick(row, i, i);
		}
		// Null if no row matched and nothing was started.
		return shadowOf(screen).getNextStartedActivity();
	}
}
