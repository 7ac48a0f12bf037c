/*
 * Holds a list of prices and one selected index. setData and setSelectedPosition each replace
 * state and call notifyDataSetChanged, so the list redraws with the matching price coloured as
 * selected.
 */
package com.velneno.mobilecircle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.mobilecircle.entity.NewExchangeInfo;

import java.util.ArrayList;
import java.util.List;

/** The exchange prices, the selected one marked. */
public class NewExchangeViewAdapter extends BaseAdapter {
	private final Context context;
	private List<NewExchangeInfo.PriceInfo> prices = new ArrayList<NewExchangeInfo.PriceInfo>();
	private int selected;

	public NewExchangeViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show on the next redraw.
	 */
	public void setData(List<NewExchangeInfo.PriceInfo> prices, int selected) {
		this.prices = prices;
		this.selected = selected;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	public int getCount() {
		return prices.size();
	}

	public Object getItem(int position) {
		return prices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is made on every call and convertView is not reused.
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 20, 0, 20);
		cell.setText(prices.get(position).getMoney());
		// Only the row equal to selected gets the selected colour; an index such as -1 leaves
		// every row in the normal colour.
		cell.setTextColor(context.getResources().getColor(position == selected ? R.color.bind_select : R.color.color_1));
		return cell;
	}
}
