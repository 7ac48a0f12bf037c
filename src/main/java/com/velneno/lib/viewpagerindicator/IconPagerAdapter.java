package com.velneno.lib.viewpagerindicator;

/** A pager adapter that gives each page an icon for an IconPageIndicator. */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
