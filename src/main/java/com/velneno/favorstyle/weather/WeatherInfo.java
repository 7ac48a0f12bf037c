package com.velneno.favorstyle.weather;

/** One day of the forecast, as GetWeatherTask reads it from the server's reply. */
public class WeatherInfo {
	public String mCity;
	public String mWeatherWeek;
	public String mWeatherUrl;
	public String mWeatherState;
	public String mWeatherWind;
	public String mWeatherTempl;
	public String mFlag;
	public String mWeatherImage;
}
