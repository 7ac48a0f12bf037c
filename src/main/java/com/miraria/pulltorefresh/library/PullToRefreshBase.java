package com.miraria.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical frame around a scrolling view T with a header above it. Dragging down while T is at
 * its top pulls the header out; letting go past the header's threshold shows "refreshing" and calls
 * the listener, which ends it with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header;
	protected final T mRefreshableView;
	private OnRefreshListener<T> listener;
	private float downY = -1;
	private boolean refreshing;
	private final int threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(android.view.Gravity.CENTER);
		header.setText("↓");
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether T shows its first row at the top, so a drag down pulls. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = isReadyForPull() && !refreshing ? ev.getY() : -1;
		return ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (downY < 0)
			return false;
		float pulled = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(pulled > 0 ? VISIBLE : GONE);
			header.setText(pulled > threshold ? "↑" : "↓");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (pulled > threshold && ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
				refreshing = true;
				header.setText("…");
				listener.onRefresh(this);
			} else
				header.setVisibility(GONE);
			return true;
		}
		return true;
	}
}
