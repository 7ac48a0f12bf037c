/*
 * One forecast row per WeatherInfo, inflating weather_detail_item only for rows with nothing to
 * reuse and filling its icon and four texts on every bind. setData only swaps the list; the rows
 * change when the list view next asks for them, such as after notifyDataSetChanged.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

import java.util.ArrayList;

/** The forecast rows of the detail screen: icon, day, state, temperature and wind, one a day. */
public class WeatherDataAdpter extends BaseAdapter {
	private ArrayList<WeatherInfo> data;
	private final Context context;
	/**
	 * The width the rows are laid out for; a fifth of it goes to the icon.
	 */
	private final int width;

	public WeatherDataAdpter(ArrayList<WeatherInfo> data, Context context, int width) {
		this.data = data;
		this.context = context;
		this.width = width;
	}

	public void setData(ArrayList<WeatherInfo> data) {
		this.data = data;
	}

	public int getCount() {
		// An empty list shows no rows; the list itself must not be null.
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.weather_detail_item, parent, false);
		WeatherInfo info = data.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.weather_item_icon);
		icon.setImageBitmap(Setting.readBitMap(context, info.mWeatherImage));
		// With width 1080 the icon is 216 pixels wide; set on each bind, as a recycled row keeps
		// its params.
		icon.getLayoutParams().width = width / 5;
		((TextView) convertView.findViewById(R.id.weather_item_week)).setText(Setting.DealNull(info.mWeatherWeek));
		((TextView) convertView.findViewById(R.id.weather_item_state)).setText(Setting.DealNull(info.mWeatherState));
		((TextView) convertView.findViewById(R.id.weather_item_templ)).setText(Setting.DealNull(info.mWeatherTempl));
		((TextView) convertView.findViewById(R.id.weather_item_wind)).setText(Setting.DealNull(info.mWeatherWind));
		return convertView;
	}
}
