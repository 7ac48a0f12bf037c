package com.velneno.favorstyle.weather;

import android.content.Context;
import android.view.View;

import com.velneno.Setting;

/**
 * The weather panel inside the desktop: the style the theme names, drawn into a view rather than
 * the widget, showing the forecast the service holds and following its broadcasts.
 */
public class WeatherManager {
	private final WeatherStyle style;

	public WeatherManager(Context context) {
		int weatherStyle = "".equals(Setting.ThemePackage) ? WeatherUpdateService.WEATHER_STYLE_UD
				: Setting.GetIntegerConfigFromTheme(context, "weather_style", 0);
		switch (weatherStyle) {
		case WeatherUpdateService.WEATHER_STYLE_UD:
			style = new UpDownWeatherStyle(context, false);
			break;
		case WeatherUpdateService.WEATHER_STYLE_LR:
			style = new LeftRightWeatherStyle(context, false);
			break;
		case WeatherUpdateService.WEATHER_STYLE_HTC:
			style = new HTCWeatherStyle(context, false);
			break;
		case WeatherUpdateService.WEATHER_STYLE_FRESH:
			style = new FreshWeatherStyle(context, false);
			break;
		default:
			style = new DefaultWeatherStyle(context, false);
			break;
		}
		style.initWeatherResources();
		style.initTime();
		if (WeatherUpdateService.mAllWeather != null)
			style.updateWeather();
		else
			style.initWeather();
	}

	public View getView() {
		return style.getView();
	}
}
