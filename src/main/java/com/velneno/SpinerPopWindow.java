/*
 * Shows a white ListView in a popup window: refreshData fills it with strings and scrolls to the
 * given index, and a tap on a row closes the popup and hands the row's position to the listener
 * set by setItemListener. The listener is read on each click, so it may be set at any time; with
 * none set, a tap only closes the popup.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** A drop-down list under a view; a click reports the item's index and closes it. */
public class SpinerPopWindow extends PopupWindow {
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private final ListView listView;
	private IOnItemSelectListener listener;

	public SpinerPopWindow(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		setContentView(listView);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed first, so the listener runs with the popup already closed.
				dismiss();
				if (listener != null)
					listener.onItemClick(position);
			}
		});
	}

	public void refreshData(List<String> list, int selIndex) {
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, list));
		listView.setSelection(selIndex);
	}

	public void setItemListener(IOnItemSelectListener listener) {
		this.listener = listener;
	}
}
