/*
 * Base for weather widget styles that draw a digital clock from per-digit bitmaps into the
 * inherited remoteViews. init sets the shared date, calendar and lunar state to now.
 * initWeatherResources fills mWeatherDrawable with clock and placeholder images, which initTime
 * and updateTime then look up by name. After register, an update-time broadcast refreshes the date
 * and redraws the digits, and an update-weather broadcast calls updateWeather, which is empty
 * here. destoryResource recycles the cached bitmaps, so initWeatherResources must run again before
 * the digits can be drawn.
 */
package com.velneno.favorstyle.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.velneno.R;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.Setting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

abstract class PublicWeatherStyle extends WeatherStyle {

	/**
	 * Indexes 0 to 9 hold the digit images, chosen by digit value in updateTime; index 10 is the
	 * image initTime puts in the flag view.
	 */
	protected String[] timesImg = { "fos_weather_clock_0",
			"fos_weather_clock_1", "fos_weather_clock_2",
			"fos_weather_clock_3", "fos_weather_clock_4",
			"fos_weather_clock_5", "fos_weather_clock_6",
			"fos_weather_clock_7", "fos_weather_clock_8",
			"fos_weather_clock_9", "fos_weather_clock_10" };
	/**
	 * The first four entries receive the four characters of the HHmm string in order; the fifth is
	 * the flag view.
	 */
	protected int[] dateViews = { R.id.h_left, R.id.h_right, R.id.m_left,
			R.id.m_right, R.id.flag };

	protected SimpleDateFormat df;
	protected String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	protected String[] WEEKEngShort = { "Sun", "Mon", "Tues", "Wed", "Thu",
			"Fri", "Sat" };
	protected String[] WEEKEngLong = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };
	protected String[] MonthEngShort = { "Jan.", "Feb.", "Mar.", "Apr.",
			"May", "Jun.", "Jul.", "Aug.", "Sep.", "Sept.", "Oct.", "Nov.",
			"Dec." };

	protected String[] MonthEngLong = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	protected int mTextColor;
	// 日历对象
	protected Calendar mCalendar;

	protected Date date;
	protected SimpleDateFormat format;

	// 农历对象
	protected Lunar mLunar;

	/**
	 * Bitmap cache keyed by image name. A name whose image failed to load has no entry, so its
	 * lookup returns null and the view is left unchanged.
	 */
	protected final NoSortHashtable mWeatherDrawable = new NoSortHashtable();
	
	protected PublicWeatherStyle(Context context) {
		super(context);
		init();
	}
	
	protected PublicWeatherStyle(Context context, boolean isWidget) {
		super(context, isWidget);
		init();
	}

	@Override
	protected void init() {
		// Twenty-four-hour hours and minutes, always four digits, which updateTime splits into one
		// image per digit.
		df = new SimpleDateFormat("HHmm");
		mCalendar = Calendar.getInstance();
		date = new Date();
		mLunar = new Lunar();
		// Replaces the built-in weekday names with the resource array; getWeek indexes it Sunday
		// first.
		WEEK = mContext.getResources().getStringArray(R.array.ex_ar_week);
		// Sets date, calendar and lunar state to now, so the getters work before the first update
		// broadcast.
		updateDate();
	}

	@Override
	public void initWeatherResources() {

		mWeatherDrawable.clear();
		
		for (String res : timesImg) {
			Bitmap bitmap = Setting.readBitMap(mContext, res);
			if(bitmap != null){
				mWeatherDrawable.put(res, bitmap);
			}
		}

		Bitmap bitmap = Setting.readBitMap(mContext, "fos_weather_na");
		if(bitmap != null){
			mWeatherDrawable.put("fos_weather_na", bitmap);
		}
		mTextColor = Setting.GetColorConfigFromTheme(mContext,
				"weather_text_color", mContext.getResources().getColor(
						R.color.fos_weather_def_color));
	}

	@Override
	public void initTime() {
		Intent active = new Intent(mContext, WeatherWidget.class);
		active.setAction("com.velneno.WeatherPanelHotArea");

		// Tapping the whole widget layout broadcasts the hot-area action to WeatherWidget.
		PendingIntent TextInfoLeftHotArea = PendingIntent.getBroadcast(
				mContext, 1, active, 1);

		remoteViews.setOnClickPendingIntent(R.id.widgetABSLayout,
				TextInfoLeftHotArea);

		// Needs initWeatherResources to have run first; otherwise the flag image is absent and
		// skipped.
		Bitmap bitmap = (Bitmap) mWeatherDrawable.get(timesImg[10]);
		if(bitmap != null){
			remoteViews
			.setImageViewBitmap(dateViews[4], bitmap);
		}

		if (Setting.ThemeFontTypeface != null) {
			remoteViews
					.setTypeface(Setting.ThemeFontTypeface);
		}
	}

	@Override
	public void initWeather() {
		
		remoteViews.setViewVisibility(R.id.TextViewMessage, View.GONE);
	}

	@Override
	public void updateTime() {
		// Uses the date last set by updateDate, which the receiver calls first. Example: 09:45
		// gives 0945, so h_left shows clock_0, h_right clock_9, m_left clock_4 and m_right
		// clock_5.
		String timeStr = df.format(date);
		for (int i = 0; i < timeStr.length(); i++) {
			int num2 = Integer.parseInt(timeStr.substring(i, i + 1));
			Bitmap bitmap = (Bitmap) mWeatherDrawable.get(timesImg[num2]);
			if(bitmap != null){
				remoteViews.setImageViewBitmap(dateViews[i],
						bitmap);
			}
			
		}
		
		remoteViews.setViewVisibility(R.id.TextViewMessage, View.GONE);
	}

	@Override
	public void updateWeather() {
	
	}

	@Override
	public View getView() {
		// Returns the views object only when the inherited remoteViews is itself a View; a
		// RemoteViews-backed style gets null.
		if (remoteViews == null ||  !(remoteViews instanceof View)) {
			return null;
		}

		return (View)remoteViews;
	};

	public String getWeek(int num) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); one subtraction wraps sums up to 14.
		// Example: Saturday with num 1 gives 8, which wraps to 1, so WEEK[0] is returned.
		int weekNum = mCalendar.get(Calendar.DAY_OF_WEEK) + num;
		if (weekNum > 7) {
			weekNum = weekNum - 7;
		}

		return WEEK[weekNum - 1];
	}

	public String getZhouWeek() {
		// Uses the format field, not df, so format must be assigned before this or getTime is
		// called.
		return new StringBuilder(String.valueOf(format.format(date)))
				.append(" ").append(getWeek(0)).toString();
	}

	public String getTime() {
		return format.format(date);
	}

	public String getNongLi() {
		return mLunar.toDay();
	}

	public boolean isHaveWidgets() {
		return true;
	}
	
	@Override
	public void updateAppWidget() {
		
		try {
			// Pushes the views to every instance of the WeatherWidget provider. Any failure is
			// swallowed, and the widget keeps its last views.
			if (isHaveWidgets() && remoteViews instanceof RemoteViews) {
				ComponentName componentName = new ComponentName(mContext,WeatherWidget.class);

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
				appWidgetManager.updateAppWidget(componentName, (RemoteViews)remoteViews);
			}
		} catch (Exception e) {
		}
	    
	}
	
	@Override
	public void updateDate() {
		// Calendar and lunar are derived from date in turn, so this order matters.
		date.setTime(System.currentTimeMillis());
		mCalendar.setTime(date);
		mLunar.setTime(mCalendar);
	}
	
	public String transformWeatherFlag(String flag){
		// flag must not be null. Only the suffix counts, ignoring case: a flag ending in NextToday
		// yields tomorrow's weekday, one ending in aftertoday the day after, and anything else an
		// empty string.
		String temp = flag.toLowerCase();
		
		if(temp.endsWith("nexttoday")){
			return getWeek(1);
		}else if(temp.endsWith("aftertoday")){
			return getWeek(2);
		}
		
		return "";
	}
	
	@Override
	public void destoryResource() {
		// Drains the table with remove(0) and recycles each non-null bitmap it returns, so the
		// cached images cannot be drawn again until initWeatherResources reloads them.
		while(mWeatherDrawable.size() > 0){
			
			Bitmap bit = (Bitmap)mWeatherDrawable.remove(0);
			if(bit != null){
				bit.recycle();
			}
		}
	}

	
	@Override
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velneno.favorstyle.weather.UPDATETIME");
		filter.addAction("com.velneno.favorstyle.weather.UPDATEWEATHER");
		mContext.registerReceiver(mBroadcastReceiver, filter);
		
	}

	@Override
	public void unRegister() {
		// unregisterReceiver throws when the receiver is not registered; the exception is ignored,
		// so this can be called more than once.
		try {
			mContext.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String action = arg1.getAction();
			// The date is refreshed before updateTime formats it. UPDATEWEATHER is also the action
			// SelectCounty broadcasts after a successful fetch.
			if (action.equals("com.velneno.favorstyle.weather.UPDATETIME")) {
				updateDate();
				updateTime();
			} else if (action.equals("com.velneno.favorstyle.weather.UPDATEWEATHER")) {
				updateWeather();
			}
		}
	};

}
