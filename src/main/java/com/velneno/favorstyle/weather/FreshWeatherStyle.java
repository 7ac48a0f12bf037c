/*
 * Builds the compact "fresh" 4x2 weather widget. It shows only today's city, temperature and icon
 * over a background image, plus a month/day date with the week name. As in the other styles, init
 * chooses a WeatherRemoteView or a WeatherFrameLayout for remoteViews. initWeatherResources caches
 * the background in mWeatherDrawable, and initWeather lays down placeholders from that cache.
 * updateWeather then overwrites them from WeatherUpdateService.mAllWeather. Each step ends with
 * updateAppWidget.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.velneno.R;
import com.velneno.Setting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FreshWeatherStyle extends PublicWeatherStyle {

	private int titleColor;

	public FreshWeatherStyle(Context mContext) {
		super(mContext);
	}

	public FreshWeatherStyle(Context mContext, boolean mIsWidget) {
		super(mContext, mIsWidget);
	}

	@Override
	protected void init() {
		super.init();
		// A month/day pattern set after super.init(), so it replaces any formatter the base class
		// assigned.
		format = new SimpleDateFormat("MM/dd");
		// The widget and in-process variants both use the fresh layout, so all later calls are the
		// same for either holder.
		if (mIsWidget) {
			remoteViews = new WeatherRemoteView(mContext.getPackageName(),
					R.layout.fos_weather_widget_4x2_fresh);
		} else {
			remoteViews = new WeatherFrameLayout(mContext,
					R.layout.fos_weather_widget_4x2_fresh, this);
		}
	}

	@Override
	public void initWeatherResources() {
		super.initWeatherResources();
		// ////////////////////////// Weather Draw //////////////////////////////
		Bitmap mBitmapBj = Setting.readBitMap(mContext, "fos_weather_bj");
		// Cached only on a successful read; a missing asset leaves initWeather without a
		// background to set.
		if (mBitmapBj != null) {
			mWeatherDrawable.put("fos_weather_bj", mBitmapBj);
		}
		// ////////////////////////// Weather Draw //////////////////////////////
	}

	@Override
	public void initTime() {
		super.initTime();
		// Only these three text views exist in this layout, so they are the only ones coloured
		// before updateTime runs.
		remoteViews.setTextColor(R.id.weather_city, mTextColor);
		remoteViews.setTextColor(R.id.weather_templ_state, mTextColor);
		remoteViews.setTextColor(R.id.weather_time_week, mTextColor);
		updateTime();
	}

	@Override
	public void initWeather() {
		super.initWeather();
		String noWeatherText = mContext.getResources().getString(
				R.string.app_widget_no_weather);
		// City and temperature start as the no-weather string until updateWeather has data.
		remoteViews.setTextViewText(R.id.weather_city, noWeatherText);
		remoteViews.setTextViewText(R.id.weather_templ_state, noWeatherText);
		Bitmap noWeather = mWeatherDrawable.get("fos_weather_na");
		if (noWeather != null) {
			remoteViews.setImageViewBitmap(R.id.weather_icon_today, noWeather);
		}

		// ////////////////////////// Weather Draw //////////////////////////////
		Bitmap weatherBitmap = mWeatherDrawable.get("fos_weather_bj");
		if (weatherBitmap != null) {
			remoteViews.setImageViewBitmap(R.id.widgetBkgLayer, weatherBitmap);
		}
		// ////////////////////////// Weather Draw //////////////////////////////
		remoteViews.setViewVisibility(R.id.TextViewMessage, View.GONE);
		updateAppWidget();
	}

	@Override
	public void updateTime() {
		super.updateTime();
		// The date text is getTime() and getWeek(0) joined by one space.
		remoteViews.setTextViewText(R.id.weather_time_week, getTime() + " "
				+ getWeek(0));
		updateAppWidget();
	}

	@Override
	public void updateWeather() {
		super.updateWeather();
		ArrayList<WeatherInfo> weatherInfo = WeatherUpdateService.mAllWeather;
		// Only index 0 is read, so a single-entry list is enough. A null list skips the update,
		// and a null entry shows the placeholders.
		if (weatherInfo != null) {
			Bitmap noWeather = mWeatherDrawable.get("fos_weather_na");
			String noWeatherText = mContext.getResources().getString(
					R.string.app_widget_no_weather);
			boolean isNoWeatherDrawable = false;
			if (noWeather != null) {
				isNoWeatherDrawable = true;
			}
			WeatherInfo info = weatherInfo.get(0);
			if (info == null) {
				remoteViews.setTextViewText(R.id.weather_city, noWeatherText);
				remoteViews.setTextViewText(R.id.weather_templ_state,
						noWeatherText);
				if (isNoWeatherDrawable) {
					remoteViews.setImageViewBitmap(R.id.weather_icon_today,
							noWeather);
				}
			} else {
				remoteViews.setTextViewText(R.id.weather_city, info.mCity);
				// Only the temperature is shown here, with no wind or state text.
				remoteViews.setTextViewText(R.id.weather_templ_state,
						info.mWeatherTempl);
				Bitmap drawable_today = Setting.readBitMap(mContext,
						info.mWeatherImage);
				remoteViews.setImageViewBitmap(R.id.weather_icon_today,
						drawable_today);
			}
			remoteViews.setViewVisibility(R.id.TextViewMessage, View.GONE);
			updateAppWidget();
		}
	}
}
