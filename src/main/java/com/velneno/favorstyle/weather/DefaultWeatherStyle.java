/*
 * Builds the full 4x2 weather widget: a clock line, a background image, coloured date and week
 * text, and a three-day forecast of state text and icons. init picks the view holder. With
 * mIsWidget set it is a WeatherRemoteView; otherwise it is a WeatherFrameLayout. Either way it
 * lands in remoteViews, so every other method writes through that one object and then calls
 * updateAppWidget. initWeatherResources caches bitmaps in the shared mWeatherDrawable map, and
 * initWeather and updateWeather read them from there. The cached images appear only if
 * initWeatherResources has run before those methods.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.velneno.R;
import com.velneno.Setting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DefaultWeatherStyle extends PublicWeatherStyle {

	public DefaultWeatherStyle(Context mContext) {
		super(mContext);
	}

	public DefaultWeatherStyle(Context mContext, boolean mIsWidget) {
		super(mContext, mIsWidget);
	}

	@Override
	protected void init() {
		super.init();
		// Assigned after super.init(), so this year-month-day pattern with Chinese unit characters
		// replaces any formatter the base class set.
		format = new SimpleDateFormat("yyyy年MM月dd日");
		// Both branches inflate the same layout, so later setText and setImage calls stay the same
		// whichever holder is used.
		if (mIsWidget) {
			remoteViews = new WeatherRemoteView(mContext.getPackageName(),
					R.layout.fos_weather_widget_4x2);
		} else {
			remoteViews = new WeatherFrameLayout(mContext,
					R.layout.fos_weather_widget_4x2, this);
		}
	}

	@Override
	public void initWeatherResources() {
		super.initWeatherResources();
		// ////////////////////////// Clock Draw ////////////////////////////////
		Bitmap lineBitmap = Setting.readBitMap(mContext,
				"fos_weather_clock_line");
		// A bitmap is cached only when the read succeeds. A missing asset leaves no key, so
		// initWeather later gets null and skips that image.
		if (lineBitmap != null) {
			mWeatherDrawable.put("fos_weather_clock_line", lineBitmap);
		}
		// ////////////////////////// Clock Draw ////////////////////////////////
		// ////////////////////////// Weather Draw //////////////////////////////
		Bitmap mBitmapBj = Setting.readBitMap(mContext, "fos_weather_bj");
		if (mBitmapBj != null) {
			mWeatherDrawable.put("fos_weather_bj", mBitmapBj);
		}
		// ////////////////////////// Weather Draw //////////////////////////////
	}

	@Override
	public void initTime() {
		super.initTime();
		// Colours are set before updateTime writes the week text, so the first published frame
		// already uses mTextColor.
		remoteViews.setTextColor(R.id.weather_city, mTextColor);
		remoteViews.setTextColor(R.id.weather_state, mTextColor);
		remoteViews.setTextColor(R.id.weather_state_today, mTextColor);
		remoteViews.setTextColor(R.id.weather_state_tomorrow, mTextColor);
		remoteViews.setTextColor(R.id.weather_state_after_tomorrow, mTextColor);
		remoteViews.setTextColor(R.id.weather_time_week, mTextColor);
		updateTime();
	}

	@Override
	public void initWeather() {
		super.initWeather();
		String noWeatherText = mContext.getResources().getString(
				R.string.app_widget_no_weather);
		// Every text slot starts as the no-weather string, so the widget shows something until
		// updateWeather has data.
		remoteViews.setTextViewText(R.id.weather_city, noWeatherText);
		remoteViews.setTextViewText(R.id.weather_state, noWeatherText);
		remoteViews.setTextViewText(R.id.weather_state_today, noWeatherText);
		remoteViews.setTextViewText(R.id.weather_state_tomorrow, noWeatherText);
		remoteViews.setTextViewText(R.id.weather_state_after_tomorrow,
				noWeatherText);
		Bitmap noWeather = mWeatherDrawable.get("fos_weather_na");
		// The fallback icon is applied only when the cache holds fos_weather_na. Otherwise the
		// three icon views keep whatever the layout gives them.
		if (noWeather != null) {
			remoteViews.setImageViewBitmap(R.id.weather_icon_today, noWeather);
			remoteViews.setImageViewBitmap(R.id.weather_icon_tomorrow,
					noWeather);
			remoteViews.setImageViewBitmap(R.id.weather_icon_after_tomorrow,
					noWeather);
		}
		// ////////////////////////// Clock Draw ////////////////////////////////
		Bitmap lineBitmap = mWeatherDrawable.get("fos_weather_clock_line");
		if (lineBitmap != null) {
			remoteViews.setImageViewBitmap(R.id.weather_line, lineBitmap);
		}
		// ////////////////////////// Clock Draw ////////////////////////////////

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
		// Only the week text is rewritten here; the colours from initTime stay in place.
		remoteViews.setTextViewText(R.id.weather_time_week, getZhouWeek());
		updateAppWidget();
	}

	@Override
	public void updateWeather() {
		super.updateWeather();
		// The update service fills this shared static list. While it is null the whole update is
		// skipped and the placeholders from initWeather remain.
		ArrayList<WeatherInfo> weatherInfo = WeatherUpdateService.mAllWeather;
		if (weatherInfo != null) {
			Bitmap noWeather = mWeatherDrawable.get("fos_weather_na");
			String noWeatherText = mContext.getResources().getString(
					R.string.app_widget_no_weather);
			boolean isNoWeatherDrawable = false;
			if (noWeather != null) {
				isNoWeatherDrawable = true;
			}
			// Indices 0, 1 and 2 feed the today, tomorrow and day-after views, so the list must
			// hold at least three entries or get() throws IndexOutOfBoundsException. A null entry
			// falls back to the no-weather text and, if cached, the fallback icon.
			WeatherInfo info = weatherInfo.get(0);
			if (info == null) {
				remoteViews.setTextViewText(R.id.weather_city, noWeatherText);
				remoteViews.setTextViewText(R.id.weather_state, noWeatherText);
				remoteViews.setTextViewText(R.id.weather_state_today,
						noWeatherText);
				if (isNoWeatherDrawable) {
					remoteViews.setImageViewBitmap(R.id.weather_icon_today,
							noWeather);
				}
			} else {
				remoteViews.setTextViewText(R.id.weather_city, info.mCity);
				remoteViews.setTextViewText(R.id.weather_state,
						info.mWeatherState);
				// Today shows wind and temperature on two lines, joined by a newline, while the
				// state goes to its own view.
				remoteViews.setTextViewText(R.id.weather_state_today,
						info.mWeatherWind + "\n" + info.mWeatherTempl);
				Bitmap drawable_today = Setting.readBitMap(mContext,
						info.mWeatherImage);
				remoteViews.setImageViewBitmap(R.id.weather_icon_today,
						drawable_today);
			}
			info = weatherInfo.get(1);
			if (info == null) {
				remoteViews.setTextViewText(R.id.weather_state_tomorrow,
						noWeatherText);
				if (isNoWeatherDrawable) {
					remoteViews.setImageViewBitmap(R.id.weather_icon_tomorrow,
							noWeather);
				}
			} else {
				// The later days show the label transformWeatherFlag gives for mFlag, one space,
				// then the temperature.
				remoteViews.setTextViewText(R.id.weather_state_tomorrow,
						transformWeatherFlag(info.mFlag) + " "
								+ info.mWeatherTempl);
				Bitmap drawable_tomorrow = Setting.readBitMap(mContext,
						info.mWeatherImage);
				remoteViews.setImageViewBitmap(R.id.weather_icon_tomorrow,
						drawable_tomorrow);
			}
			info = weatherInfo.get(2);
			if (info == null) {
				remoteViews.setTextViewText(R.id.weather_state_after_tomorrow,
						noWeatherText);
				if (isNoWeatherDrawable) {
					remoteViews.setImageViewBitmap(
							R.id.weather_icon_after_tomorrow, noWeather);
				}
			} else {
				remoteViews.setTextViewText(R.id.weather_state_after_tomorrow,
						transformWeatherFlag(info.mFlag) + " "
								+ info.mWeatherTempl);
				Bitmap drawable_after_tomorrow = Setting.readBitMap(mContext,
						info.mWeatherImage);
				remoteViews.setImageViewBitmap(
						R.id.weather_icon_after_tomorrow, drawable_after_tomorrow);
			}
			remoteViews.setViewVisibility(R.id.TextViewMessage, View.GONE);
			updateAppWidget();
		}
	}
}
