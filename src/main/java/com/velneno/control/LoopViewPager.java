package com.velneno.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that goes round: asking for the page after the last shows the first again. */
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Pages at both ends stay built, so the wrap from last to first has its page ready. */
	public void setBoundaryCaching(boolean flag) {
		setOffscreenPageLimit(flag ? 2 : 1);
	}

	@Override
	public void setCurrentItem(int item) {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		super.setCurrentItem(count == 0 ? item : (item % count + count) % count);
	}
}
