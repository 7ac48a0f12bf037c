/*
 * Lays tabs in a horizontal strip inside a scroll view, one TextView per page of the adapter the
 * pager holds when setViewPager runs. A tab click notifies the listener and then moves the pager.
 * The selected tab's colour changes only through select, which the owner must call when the
 * pager's page changes. Calling setViewPager again rebuilds the strip.
 */
package com.gx.dfttsdk.sdk.news.common.widget.smarttablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs, one per page of a ViewPager, that follows and switches its pages. */
public class SmartTabLayout extends HorizontalScrollView {
    /** A tab click: each screen overrides the calls it needs. */
    public abstract static class OnTabClickListener {
        public void onTabClick(int position) {
        }

        public void onTabClicked(int position) {
        }

        public void onTabSelected(int position) {
        }

        public void onSameTabSelected(int position, View view) {
        }
    }

    private final LinearLayout strip;
    private OnTabClickListener listener;
    private ViewPager pager;

    public SmartTabLayout(Context context) {
        super(context);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        strip.removeAllViews();
        // The pager must already have its adapter, and a later change in page count shows only
        // after setViewPager runs again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            final TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setCurrentItem, so it tells whether the tapped tab was already
                    // the current page.
                    boolean same = pager.getCurrentItem() == position;
                    if (listener != null) {
                        listener.onTabClick(position);
                        listener.onTabClicked(position);
                        if (same)
                            listener.onSameTabSelected(position, tab);
                        else
                            listener.onTabSelected(position);
                    }
                    // Runs with or without a listener; for the current tab the pager stays where
                    // it is.
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
        select(pager.getCurrentItem());
    }

    public void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++)
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? 0xffe04040 : 0xff333333);
    }
}
