/*
 * Keeps one ImageView per page of the attached ViewPager and registers itself as the pager's
 * page-change listener. Each page change marks only the icon at the new position as selected.
 */
package com.velneno.lib.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of page icons under a ViewPager; the current page's icon shows selected. */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager pager;

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager view) {
		// Detaches from any earlier pager so it no longer drives the selection.
		if (pager != null)
			pager.removeOnPageChangeListener(this);
		pager = view;
		pager.addOnPageChangeListener(this);
		removeAllViews();
		// The pager's adapter must implement IconPagerAdapter, or this cast throws
		// ClassCastException.
		IconPagerAdapter adapter = (IconPagerAdapter) pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(adapter.getIconResId(i));
			addView(icon);
		}
		// No page-change event arrives for the page already showing, so it is marked here.
		onPageSelected(pager.getCurrentItem());
	}

	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == position);
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
