/*
 * The default style's setup, drawn through the left-right layout instead.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;

import com.velneno.R;

/** The default theme's style: the clock left of the three-day forecast. */
public class LeftRightWeatherStyle extends DefaultWeatherStyle {

	public LeftRightWeatherStyle(Context context) {
		super(context);
	}

	public LeftRightWeatherStyle(Context context, boolean isWidget) {
		super(context, isWidget);
	}

	@Override
	protected void init() {
		super.init();
		// Widget form for the home screen, or a frame inflating the same layout inside the
		// desktop.
		if (mIsWidget)
			remoteViews = new WeatherRemoteView(mContext.getPackageName(), R.layout.fos_weather_widget_lr);
		else
			remoteViews = new WeatherFrameLayout(mContext, R.layout.fos_weather_widget_lr, this);
	}
}
