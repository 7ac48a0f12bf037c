package com.miraria.framework.lib.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numbers from minValue to maxValue as a wheel's items, each written with format into the
 * text view of an item layout.
 */
public class NumericWheelAdapter {
	private final Context context;
	private final int minValue;
	private int maxValue;
	private final String format;
	private int itemResource;
	private int itemTextResource;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** The view of the item at index; an index outside the items gives an empty one. */
	public View getItem(int index, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		if (index >= 0 && index < getItemsCount())
			((TextView) view.findViewById(itemTextResource)).setText(String.format(format, minValue + index));
		return view;
	}
}
