/*
 * Shows the cached forecast in a pull-to-refresh list over the launcher wallpaper. onCreate wires
 * the list, measures the screen width and sets the background. onResume builds the adapter from
 * WeatherUpdateService.mAllWeather, or from three N/A placeholders when that is null, and attaches
 * the refresh listener. A pull reads the stored location through getCityName and starts
 * GetWeatherTask with mHandler. The handler then ends the refresh, reloads the list on success and
 * shows a toast.
 */
package com.velneno.favorstyle.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DetailWeather extends Activity {

	/**
	 * Backed by the save_laction preferences file; getCityName reads the stored location names
	 * from it.
	 */
	private SharedPreferences mSharedPreferences;
	private PullToRefreshListView mListView;
	/**
	 * Screen width in pixels, read once in onCreate and passed to every adapter built in onResume.
	 */
	private int mWidth;
	private ArrayList<WeatherInfo> mWeatherInfo;
	private WeatherDataAdpter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_detail);
		mSharedPreferences = getSharedPreferences("save_laction", 0);
		mListView = (PullToRefreshListView) findViewById(R.id.weather_listView);
		// Click, selection and long-press are turned off so rows don't react to taps.
		mListView.setClickable(false);
		mListView.setSelected(false);
		mListView.setLongClickable(false);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		new AQuery(this).id(R.id.bg).image(Launcher.getWallpaper(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so data fetched while the screen was away shows up. Three N/A
		// entries with the fos_weather_na image keep three rows when no data exists.
		mWeatherInfo = WeatherUpdateService.mAllWeather;
		if (mWeatherInfo == null) {
			mWeatherInfo = new ArrayList<WeatherInfo>();
			WeatherInfo mInfo0 = new WeatherInfo();
			mInfo0.mCity = "N/A";
			mInfo0.mWeatherImage = "fos_weather_na";
			mInfo0.mWeatherState = "N/A";
			WeatherInfo mInfo1 = new WeatherInfo();
			mInfo1.mCity = "N/A";
			mInfo1.mWeatherImage = "fos_weather_na";
			mInfo1.mWeatherState = "N/A";
			WeatherInfo mInfo2 = new WeatherInfo();
			mInfo2.mCity = "N/A";
			mInfo2.mWeatherImage = "fos_weather_na";
			mInfo2.mWeatherState = "N/A";
			mWeatherInfo.add(mInfo0);
			mWeatherInfo.add(mInfo1);
			mWeatherInfo.add(mInfo2);
		}
		adapter = new WeatherDataAdpter(mWeatherInfo, this, mWidth);
		mListView.setAdapter(adapter);
		// With no stored location, a pull shows the failure toast and ends the refresh at once.
		// Otherwise the task reports back through mHandler.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String mCityName = getCityName();
						if (mCityName == null || "".equals(mCityName)) {
							Toast.makeText(
									DetailWeather.this,
									DetailWeather.this
											.getString(R.string.weather_update_fail_message),
									Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
						} else {
							new GetWeatherTask(DetailWeather.this, mHandler,
									mCityName, 1).execute();
						}
					}
				});
	}

	/**
	 * Returns the county name, or the city name when the county is empty, or an empty string when
	 * both are. For example, county "" and city "X" gives "X".
	 */
	private String getCityName() {
		String mProvinceName = mSharedPreferences.getString("key_province_name", "");
		String mCityName = mSharedPreferences.getString("key_city_name", "");
		String mCountyName = mSharedPreferences.getString("key_county_name", "");
		if (mCountyName == null || "".equals(mCountyName)) {
			if (mCityName == null || "".equals(mCityName)) {
				mCountyName = "";
			} else {
				mCountyName = mCityName;
			}
		}
		return mCountyName;
	}

	/**
	 * 接收天气信息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// As a field, the Handler binds to the Looper of the thread that builds the activity,
			// so these branches may touch views. Code 16 ends the refresh with the failure toast.
			// Code 17 broadcasts, reloads and shows success. Other codes are ignored.
			switch (msg.what) {
			case 16:
				Toast.makeText(DetailWeather.this,
						getString(R.string.weather_update_fail_message),
						Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				break;
			case 17:
				Intent intentSuccess = new Intent();
				intentSuccess
						.setAction("com.velneno.favorstyle.weather.UPDATEWEATHER");
				// Announces new data to receivers of this action before the list itself is
				// reloaded.
				sendBroadcast(intentSuccess);
				mWeatherInfo = WeatherUpdateService.mAllWeather;
				if (mWeatherInfo == null) {
					mWeatherInfo = new ArrayList<WeatherInfo>();
					WeatherInfo mInfo0 = new WeatherInfo();
					mInfo0.mCity = "N/A";
					mInfo0.mWeatherImage = "fos_weather_na";
					mInfo0.mWeatherState = "N/A";
					WeatherInfo mInfo1 = new WeatherInfo();
					mInfo1.mCity = "N/A";
					mInfo1.mWeatherImage = "fos_weather_na";
					mInfo1.mWeatherState = "N/A";
					WeatherInfo mInfo2 = new WeatherInfo();
					mInfo2.mCity = "N/A";
					mInfo2.mWeatherImage = "fos_weather_na";
					mInfo2.mWeatherState = "N/A";
					mWeatherInfo.add(mInfo0);
					mWeatherInfo.add(mInfo1);
					mWeatherInfo.add(mInfo2);
				}
				mListView.onRefreshComplete();
				// Updates the existing adapter in place and notifies it, instead of building a new
				// one as onResume does.
				adapter.setData(mWeatherInfo);
				adapter.notifyDataSetChanged();
				Toast.makeText(DetailWeather.this,
						getString(R.string.weather_update_success_message),
						Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				break;
			}
		}
	};
}
