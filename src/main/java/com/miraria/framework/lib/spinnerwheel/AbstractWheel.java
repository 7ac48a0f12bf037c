/*
 * Vertical wheel that shows the current item with one neighbour above and one below, rebuilding
 * its child views from a NumericWheelAdapter whenever the index changes. setCurrentItem is the one
 * place the index changes: touch drags go through it, and it notifies the registered listeners.
 * setViewAdapter must come before any setCurrentItem call or touch, since both use the adapter.
 */
package com.miraria.framework.lib.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.miraria.framework.lib.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: it shows the current item between its neighbours; a drag by one item's height
 * moves to the next item (upwards) or the previous one (downwards).
 */
public abstract class AbstractWheel extends LinearLayout {
	/**
	 * Odd, so the current item sits in the middle with VISIBLE_ITEMS / 2 items on each side.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private NumericWheelAdapter viewAdapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		viewAdapter = adapter;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the items is moved to the nearest one. */
	public void setCurrentItem(int index) {
		// An adapter with no items gives 0 here, because min(index, -1) is then raised by max to
		// 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// Listeners hear only real changes; setting the same index again does nothing.
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void showItems() {
		// Items at currentItem - 1 to currentItem + 1; indices outside the adapter give empty
		// views, so item 0 shows a blank slot above it.
		removeAllViews();
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++)
			addView(viewAdapter.getItem(i, this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Taking the down event is what lets the later move events arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A wheel 300 px tall gives 100 px a step; a drag of 100 px upward moves to the next
			// item.
			float itemHeight = (float) getHeight() / VISIBLE_ITEMS;
			if (itemHeight > 0 && Math.abs(event.getY() - lastY) >= itemHeight) {
				setCurrentItem(currentItem + (event.getY() < lastY ? 1 : -1));
				// Resetting the start point makes a long drag advance one item for each further
				// item height.
				lastY = event.getY();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
