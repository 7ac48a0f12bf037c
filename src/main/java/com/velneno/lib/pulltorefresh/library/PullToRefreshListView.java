package com.velneno.lib.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A list that refreshes when pulled down at its top. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		return first == null || mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		return last == null || mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 1
				&& last.getBottom() <= mRefreshableView.getHeight();
	}
}
