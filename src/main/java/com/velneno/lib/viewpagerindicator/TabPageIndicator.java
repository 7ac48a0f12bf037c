/*
 * Builds one equal-width TextView tab per page, titled from the attached ViewPager's adapter, and
 * listens to the pager. Tapping a tab sets the pager's current item. Each page change then
 * recolours the tabs so only the current one is selected and blue.
 */
package com.velneno.lib.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of page titles over a ViewPager: tapping a title shows its page, the current one is marked. */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager pager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		if (pager != null)
			pager.removeOnPageChangeListener(this);
		pager = view;
		pager.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of the loop index is needed for the click listener to capture; each tab
			// opens its own page.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 12, 0, 12);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly, e.g. three tabs get a third each.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		// Marks the tab for the page already showing, since no page-change event arrives for it.
		onPageSelected(pager.getCurrentItem());
	}

	public void onPageSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			// The selected tab is blue and the rest dark grey; a position outside the tab range
			// leaves all tabs grey.
			tab.setTextColor(i == position ? Color.rgb(0, 120, 215) : Color.DKGRAY);
		}
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
