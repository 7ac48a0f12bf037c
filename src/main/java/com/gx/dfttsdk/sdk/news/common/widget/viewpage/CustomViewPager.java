/*
 * Stacks a SmartTabLayout above a ViewPager in a vertical layout and keeps the two in step. A page
 * change recolours the tabs and is forwarded to an optional PageChangeListener, and a tab tap
 * moves the pager. setPages copies the ColumnPage list and installs an adapter whose items are the
 * page views themselves. It then picks the start page, and only after that builds the tabs from
 * the adapter's titles. Swiping can be switched off through the inner Pager.
 */
package com.gx.dfttsdk.sdk.news.common.widget.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gx.dfttsdk.sdk.news.common.widget.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/** The channel tabs over a pager of channel pages; swiping can be forbidden. */
public class CustomViewPager extends LinearLayout {
    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final SmartTabLayout stlTitle;
    private final Pager pager;
    private final ArrayList<ColumnPage> pages = new ArrayList<>();
    private PageChangeListener listener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        stlTitle = new SmartTabLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the tabs take their own height and the
        // pager below fills the rest.
        addView(stlTitle, new LayoutParams(-1, -2));
        pager = new Pager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(-1, -1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stlTitle.select(position);
                if (listener != null)
                    listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null)
                    listener.onPageScrollStateChanged(state);
            }
        });
    }

    public SmartTabLayout getStlTitle() {
        return stlTitle;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setForbid(boolean forbid) {
        // Stops only user swipes; setCurrentItem and tab taps still change the page.
        pager.forbid = forbid;
    }

    /** Whether a swipe inside a page may also move the parents: here the pager keeps it. */
    public void setforbidScrollExcludeParent(boolean forbid) {
        // The request goes to this layout's parents, and the framework clears it when the next
        // gesture begins.
        requestDisallowInterceptTouchEvent(forbid);
    }

    /** Pages are views kept by the pager, so there is no page cache to drop. */
    public void forbidCache() {
    }

    public void setCurrentItem(int item, boolean smooth) {
        pager.setCurrentItem(item, smooth);
    }

    public void setPages(ArrayList<ColumnPage> views, int selected) {
        pages.clear();
        pages.addAll(views);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view itself is the item's key, so isViewFromObject compares identity.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view keeps the ColumnPage in pages, so its news and its loaded flag
                // survive and coming back does not reload.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).getColumnTag().getName();
            }
        });
        // Must come before setViewPager, whose closing select reads the current item to colour the
        // starting tab.
        pager.setCurrentItem(selected, false);
        stlTitle.setViewPager(pager);
    }

    public void initPages(ArrayList<ColumnPage> views, int selected) {
        setPages(views, selected);
    }

    static class Pager extends ViewPager {
        boolean forbid;

        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Refusing to intercept also leaves every touch to the page's own list.
            return !forbid && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !forbid && super.onTouchEvent(ev);
        }
    }
}
