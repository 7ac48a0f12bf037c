/* Replacement for the Xabber client UI (not served): shows the selected page of its adapter. */
package com.xabber.android.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Shows only the selected page and swaps it at once, unlike Xabber's switcher, which lets the user
 * drag between neighbouring chat pages.
 */
public class PageSwitcher extends FrameLayout {
	public interface OnSelectListener {
		void onSelect();

		void onUnselect();
	}

	private Adapter adapter;
	private OnSelectListener listener;
	private int selected = -1;
	private View selectedView;

	public PageSwitcher(Context context, AttributeSet attrs, ListView list) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (selected >= 0)
					show();
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void setSelection(int position) {
		if (selected >= 0 && listener != null)
			listener.onUnselect();
		selected = position;
		show();
	}

	/** Builds the selected page anew and tells the listener, whose page view it now is. */
	private void show() {
		removeAllViews();
		selectedView = adapter.getView(selected, null, this);
		addView(selectedView);
		if (listener != null)
			listener.onSelect();
	}

	public Object getSelectedItem() {
		return selected < 0 ? null : adapter.getItem(selected);
	}

	public View getSelectedView() {
		return selectedView;
	}

	public Object getVisibleItem() {
		return getSelectedItem();
	}

	public View getVisibleView() {
		return selectedView;
	}

	public void saveState() {
	}
}
