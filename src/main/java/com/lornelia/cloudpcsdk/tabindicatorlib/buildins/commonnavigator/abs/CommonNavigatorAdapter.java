/*
 * Supplies a navigator's tab count and tab views. Once attached by CommonNavigator.setAdapter, it
 * can ask that navigator to rebuild.
 */
package com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.abs;

import android.content.Context;
import android.view.View;

import com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.CommonNavigator;

/** Gives a CommonNavigator its tabs. */
public abstract class CommonNavigatorAdapter {
	/**
	 * Set by CommonNavigator.setAdapter; null until then.
	 */
	private CommonNavigator navigator;

	public abstract int getCount();

	public abstract View getTitleView(Context context, int index);

	public void setNavigator(CommonNavigator navigator) {
		this.navigator = navigator;
	}

	/**
	 * Before the adapter is attached this does nothing.
	 */
	public void notifyDataSetChanged() {
		if (navigator != null)
			navigator.rebuild();
	}
}
