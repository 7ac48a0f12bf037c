/*
 * Vertical layout that keeps an optional header as its first child. The header is visible only
 * while the refreshing flag is set. d() sets the flag, shows the header and then calls the
 * listener. e() clears the flag and hides the header without calling the listener.
 */
package com.lornelia.cloudpcsdk.refreshlayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** Shows its header while refreshing: d() starts a refresh, e() ends it. */
public class TwinklingRefreshLayout extends LinearLayout {
	private View header;
	private RefreshListenerAdapter listener;
	/**
	 * Kept separately from the header so a header set mid-refresh starts out visible.
	 */
	private boolean refreshing;

	public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces any earlier header; the new one takes index 0, so it sits above all other children.
	 * The header must not be null.
	 */
	public void setHeaderView(View header) {
		if (this.header != null)
			removeView(this.header);
		this.header = header;
		header.setVisibility(refreshing ? VISIBLE : GONE);
		addView(header, 0);
	}

	public void setOverScrollBottomShow(boolean show) {
	}

	public void setEnableLoadmore(boolean enable) {
	}

	public void setOnRefreshListener(RefreshListenerAdapter listener) {
		this.listener = listener;
	}

	/** Starts a refresh. */
	public void d() {
		// The flag is set before the listener runs, so a listener that calls e() at once leaves
		// the layout not refreshing.
		refreshing = true;
		if (header != null)
			header.setVisibility(VISIBLE);
		if (listener != null)
			listener.a(this);
	}

	/** Ends the refresh. */
	public void e() {
		refreshing = false;
		if (header != null)
			header.setVisibility(GONE);
	}
}
