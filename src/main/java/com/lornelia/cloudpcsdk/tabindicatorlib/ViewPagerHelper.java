package com.lornelia.cloudpcsdk.tabindicatorlib;

import android.support.v4.view.ViewPager;

/** Marks the indicator's tab of the page the pager shows. */
public class ViewPagerHelper {
	public static void bind(final MagicIndicator indicator, ViewPager pager) {
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.onPageSelected(position);
			}
		});
	}
}
