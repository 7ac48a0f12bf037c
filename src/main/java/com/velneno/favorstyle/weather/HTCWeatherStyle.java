/*
 * The fresh style's setup, with its views swapped for the HTC layout.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;

import com.velneno.R;

/** A large clock over the day's weather. */
public class HTCWeatherStyle extends FreshWeatherStyle {

	public HTCWeatherStyle(Context context) {
		super(context);
	}

	public HTCWeatherStyle(Context context, boolean isWidget) {
		super(context, isWidget);
	}

	@Override
	protected void init() {
		super.init();
		// A widget gets RemoteViews; an in-desktop panel gets a frame that inflates the layout at
		// once.
		if (mIsWidget)
			remoteViews = new WeatherRemoteView(mContext.getPackageName(), R.layout.fos_weather_widget_htc);
		else
			remoteViews = new WeatherFrameLayout(mContext, R.layout.fos_weather_widget_htc, this);
	}
}
