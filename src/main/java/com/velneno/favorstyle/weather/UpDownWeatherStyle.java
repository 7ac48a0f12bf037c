/*
 * The default style's setup, drawn through the up-down layout instead.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;

import com.velneno.R;

/** The default theme's style: the clock above the three-day forecast. */
public class UpDownWeatherStyle extends DefaultWeatherStyle {

	public UpDownWeatherStyle(Context context) {
		super(context);
	}

	public UpDownWeatherStyle(Context context, boolean isWidget) {
		super(context, isWidget);
	}

	@Override
	protected void init() {
		super.init();
		// Widget form for the home screen, or a frame inflating the same layout inside the
		// desktop.
		if (mIsWidget)
			remoteViews = new WeatherRemoteView(mContext.getPackageName(), R.layout.fos_weather_widget_ud);
		else
			remoteViews = new WeatherFrameLayout(mContext, R.layout.fos_weather_widget_ud, this);
	}
}
