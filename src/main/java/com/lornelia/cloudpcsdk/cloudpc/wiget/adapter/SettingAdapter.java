/*
 * Shows a fixed array of setting names as text rows, one per element, in array order.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;

public class SettingAdapter extends TextRowAdapter {
	private final String[] names;

	public SettingAdapter(Context context, String[] names) {
		super(context);
		// The array is kept as given, not copied.
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	String getText(int position) {
		return names[position];
	}
}
