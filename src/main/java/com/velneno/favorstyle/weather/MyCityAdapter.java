/*
 * Rows of the place picker, one per map, each showing the map's "Name" in a reused city_item row.
 * The list is kept as given, so the caller's changes to it show once the list redraws.
 */
package com.velneno.favorstyle.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velneno.R;

import java.util.List;
import java.util.Map;

/** The rows of the location picker: each place's "Name". */
public class MyCityAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> items;

	public MyCityAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// A row's position is its id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.city_item, parent, false);
		((TextView) convertView.findViewById(R.id.item_city_name)).setText(String.valueOf(items.get(position).get("Name")));
		return convertView;
	}
}
