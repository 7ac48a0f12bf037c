/*
 * Supplies a ViewPager with pages taken from a list of PagerPage objects, each giving a view and a
 * title.
 */
package com.velneno.mobilecircle.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velneno.b.PagerPage;

import java.util.ArrayList;

public class MyTaobaoPagerAdapter extends PagerAdapter {
	private ArrayList<PagerPage> pages = new ArrayList<PagerPage>();

	public MyTaobaoPagerAdapter(ArrayList<PagerPage> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Skips removal when the position is past the end of the list or its slot is null; for
		// example, position 3 in a two-page list does nothing.
		if(pages.size()>position&& pages.get(position)!=null)
		    ((ViewPager) container).removeView(pages.get(position).getView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Detach the page view from any previous parent before adding it again
		if (pages.get(position) != null
				&& pages.get(position).getView().getParent() != null) {
			((ViewPager) container).removeView(pages.get(position).getView());
		}
		((ViewPager) container).addView(pages.get(position).getView());
		// The view itself serves as the page key, so isViewFromObject can match pages by identity.
		return pages.get(position).getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The default returns POSITION_UNCHANGED, so the pager keeps its existing pages even when
		// the list changes.
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to the default title when the position is past the end of the list.
		if (pages != null && pages.size() > position)
			return pages.get(position).getTitle();
		else
			return super.getPageTitle(position);
	}
}
