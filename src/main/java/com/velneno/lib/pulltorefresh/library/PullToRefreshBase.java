/*
 * Wraps a scrolling view, which the subclass builds, between a header label and a footer label
 * that start hidden, all stacked in a vertical LinearLayout. Touch handling records where the
 * finger went down and takes over a move once pullDirection judges it a pull. While the finger
 * moves, the label on the pulled side shows. On release the listener is called once and refreshing
 * is set. The caller must then call onRefreshComplete, which clears refreshing and hides the
 * labels; only after that can another pull fire.
 */
package com.velneno.lib.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical frame around a scrolling view: dragging down at its top or up at its end past a
 * threshold tells the listener to refresh or to load more; a label above and below shows the
 * last update time.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Sets which ends may be pulled. The field defaults to BOTH, and DISABLED makes pullDirection
	 * always return 0.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/**
	 * Package-private, so subclasses here call adapter and listener methods on the scrolling view
	 * directly.
	 */
	T mRefreshableView;
	private TextView header, footer;
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	/**
	 * built stays false during construction so the constructor's own addView calls land on this
	 * layout; refreshing blocks further listener calls until onRefreshComplete.
	 */
	private boolean refreshing, built;
	private float downY;
	/**
	 * 48 density-independent pixels in screen pixels, e.g. 96 at density 2.0 (48 × 2).
	 */
	private final int threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
		// Runs before any subclass constructor body, so the subclass's createRefreshableView must
		// not rely on the subclass's own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// Index -1 appends, giving header, scrolling view and footer from top to bottom;
		// super.addView skips this class's redirecting override.
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the scrolling view all the height the two labels leave.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		built = true;
	}

	private static TextView label(Context context) {
		TextView v = new TextView(context);
		v.setVisibility(View.GONE);
		return v;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children declared inside this view in a layout go into the scrolling view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built && mRefreshableView instanceof ViewGroup)
			((ViewGroup) mRefreshableView).addView(child, index, params);
		else
			super.addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Refreshes on a pull down at the start only. */
	public void setOnRefreshListener(final OnRefreshListener<T> listener) {
		// Replaces any earlier mode; the wrapped listener's pull-up callback does nothing.
		setMode(Mode.PULL_FROM_START);
		setOnRefreshListener(new OnRefreshListener2<T>() {
			public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
				listener.onRefresh(refreshView);
			}

			public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
			}
		});
	}

	/**
	 * start and end choose which label receives the text; with both true, both labels get it.
	 */
	public ILoadingLayout getLoadingLayoutProxy(final boolean start, final boolean end) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				if (start)
					header.setText(label);
				if (end)
					footer.setText(label);
			}
		};
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Until this runs, a released pull does not call the listener again.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a move that already counts as a pull is taken over, so taps and ordinary scrolls
		// still reach the scrolling view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return pullDirection(ev.getY() - downY) != 0;
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Returning true keeps the later move and up events coming here.
			return true;
		}
		// dy is measured from the last down: down at 100 and now at 220 gives 120, which is over a
		// threshold of 96.
		int dir = pullDirection(ev.getY() - downY);
		if (action == MotionEvent.ACTION_MOVE) {
			// A pull dragged back under the threshold gives 0 and hides both labels.
			header.setVisibility(dir > 0 ? View.VISIBLE : View.GONE);
			footer.setVisibility(dir < 0 ? View.VISIBLE : View.GONE);
		} else if (action == MotionEvent.ACTION_UP && dir != 0 && !refreshing && listener != null) {
			refreshing = true;
			if (dir > 0)
				listener.onPullDownToRefresh(this);
			else
				listener.onPullUpToRefresh(this);
		}
		return true;
	}

	/** 1 for a pull down at the start, -1 for a pull up at the end, else 0. */
	private int pullDirection(float dy) {
		// A positive dy is the finger moving down, and canScrollVertically(-1) being false means
		// the view is at its top. For example, dy -120 in BOTH mode at the end gives -1.
		if (dy > threshold && mode.allowsStart() && !mRefreshableView.canScrollVertically(-1))
			return 1;
		if (-dy > threshold && mode.allowsEnd() && !mRefreshableView.canScrollVertically(1))
			return -1;
		return 0;
	}
}
