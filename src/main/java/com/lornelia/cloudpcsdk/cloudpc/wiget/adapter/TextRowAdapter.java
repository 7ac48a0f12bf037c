/*
 * Base for list adapters that show one padded TextView per row. Subclasses supply only the row
 * count and getText. getItem and getView both read getText, so the text a row shows is also its
 * item.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The SDK's plain lists: one line of text a row. */
abstract class TextRowAdapter extends BaseAdapter {
	/**
	 * Used by getView to create new row views; kept for the adapter's lifetime.
	 */
	protected final Context context;

	TextRowAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Text for the row at position; called by both getItem and getView, so it must handle every
	 * position below getCount.
	 */
	abstract String getText(int position);

	@Override
	public Object getItem(int position) {
		return getText(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView; otherwise a new one is built on the
		// adapter's context.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(24, 24, 24, 24);
		tv.setText(getText(position));
		return tv;
	}
}
