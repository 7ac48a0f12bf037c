/*
 * Supplies tab titles to the tab indicator library's CommonNavigatorAdapter. It builds a centred
 * TextView for each title and reports a tap on it to the listener by index. The titles are copied
 * into an internal list at construction and replaced by setTitles.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.tabindicatorlib.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/** The recommended tabs' titles; a tap on a tab goes to the listener. */
public class ServiceNavAdapter extends CommonNavigatorAdapter {
	private final List<String> titles = new ArrayList<String>();
	private final TabClickListener listener;

	public ServiceNavAdapter(Context context, List<String> titles, TabClickListener listener) {
		this.listener = listener;
		// A null title list starts the adapter empty.
		if (titles != null)
			this.titles.addAll(titles);
	}

	public void setTitles(List<String> list) {
		titles.clear();
		if (list != null)
			titles.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public View getTitleView(Context context, final int index) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		// Padding is in raw pixels: 8 left and right, 16 top and bottom.
		tv.setPadding(8, 16, 8, 16);
		tv.setText(titles.get(index));
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// index is captured when the view is built, so each title view stays tied to its
				// tab.
				listener.onTabClick(index);
			}
		});
		return tv;
	}

	/** HomeView takes the tab as onTabClick, HomeActivity as selectPage. */
	public interface TabClickListener {
		default void onTabClick(int index) {
			// A listener that overrides only selectPage still gets taps, because this default
			// forwards there; overriding neither ignores them.
			selectPage(index);
		}

		default void selectPage(int index) {
		}
	}
}
