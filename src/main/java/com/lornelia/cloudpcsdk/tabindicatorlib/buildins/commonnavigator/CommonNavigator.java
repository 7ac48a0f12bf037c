/*
 * Lays out one equal-width tab per adapter index. It marks the tab at the selected index as
 * selected. setAdapter links the adapter back to this navigator, so the adapter's
 * notifyDataSetChanged rebuilds the row. Each rebuild reapplies the last selection.
 */
package com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator;

import android.content.Context;
import android.widget.LinearLayout;

import com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/** A row of tabs from its adapter; the selected one is marked selected. */
public class CommonNavigator extends LinearLayout {
	private CommonNavigatorAdapter adapter;
	/**
	 * Survives rebuilds; starts at 0, so the first tab is selected until a page is chosen.
	 */
	private int selected;

	public CommonNavigator(Context context) {
		super(context);
	}

	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		adapter.setNavigator(this);
		rebuild();
	}

	/**
	 * Needs an adapter; all tabs are replaced, and weight 1 with zero width splits the row evenly.
	 */
	public void rebuild() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getTitleView(getContext(), i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		onPageSelected(selected);
	}

	/**
	 * A position outside the tab range leaves no tab selected, but it is still stored for the next
	 * rebuild.
	 */
	public void onPageSelected(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == position);
	}
}
