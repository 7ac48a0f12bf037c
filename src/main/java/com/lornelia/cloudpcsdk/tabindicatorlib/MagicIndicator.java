/*
 * Frame that holds one CommonNavigator and passes page selections to it. Calls made before a
 * navigator is set are dropped.
 */
package com.lornelia.cloudpcsdk.tabindicatorlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.CommonNavigator;

/** Holds the tab navigator. */
public class MagicIndicator extends FrameLayout {
	private CommonNavigator navigator;

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigator(CommonNavigator navigator) {
		// Clears any earlier navigator so only the new one is shown.
		removeAllViews();
		this.navigator = navigator;
		addView(navigator);
	}

	/**
	 * Usually reached through ViewPagerHelper when the pager settles on a page.
	 */
	public void onPageSelected(int position) {
		if (navigator != null)
			navigator.onPageSelected(position);
	}
}
