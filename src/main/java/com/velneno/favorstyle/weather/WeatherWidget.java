package com.velneno.favorstyle.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen weather widget. It hands its events to WeatherUpdateService, which draws it: the
 * first widget activates the style, the last one drops it, an update pushes the views again, and a
 * tap on the widget (the hot-area broadcast) asks for fresh weather.
 */
public class WeatherWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if ("com.velneno.WeatherPanelHotArea".equals(intent.getAction()))
			toService(context, intent.getAction());
	}

	@Override
	public void onEnabled(Context context) {
		toService(context, WeatherUpdateService.ACTIVATE_WIDGET_ACTION);
	}

	@Override
	public void onDisabled(Context context) {
		toService(context, WeatherUpdateService.DISABLE_WIDGET_ACTION);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		toService(context, "com.velneno.UPDATEWEATHER");
	}

	private static void toService(Context context, String action) {
		context.startService(new Intent(context, WeatherUpdateService.class).setAction(action));
	}
}
