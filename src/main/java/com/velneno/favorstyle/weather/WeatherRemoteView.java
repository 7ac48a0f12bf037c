package com.velneno.favorstyle.weather;

import android.graphics.Typeface;
import android.widget.RemoteViews;

/** The widget form of a style's views. A RemoteViews can't carry a typeface, so that is skipped. */
public class WeatherRemoteView extends RemoteViews implements WeatherStyle.Views {

	public WeatherRemoteView(String packageName, int layoutId) {
		super(packageName, layoutId);
	}

	@Override
	public void setTypeface(Typeface typeface) {
	}
}
