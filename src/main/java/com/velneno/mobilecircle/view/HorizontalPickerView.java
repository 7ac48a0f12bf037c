/*
 * Mirrors an adapter into a horizontal LinearLayout inside the scroll view: setAdapter stores it
 * and registers an observer, and each data change rebuilds the row from scratch.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** A row of items that scrolls sideways; the items come from an adapter. */
public class HorizontalPickerView extends HorizontalScrollView {
	private final LinearLayout row;
	private ArrayAdapter<?> adapter;

	public HorizontalPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The scroll view's single child; items go into this row, not into the scroll view.
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ArrayAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				fill();
			}
		});
		fill();
	}

	/**
	 * Asks for each view with a null convertView, so every rebuild makes all item views anew; each
	 * wraps its width and fills the height.
	 */
	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
	}
}
