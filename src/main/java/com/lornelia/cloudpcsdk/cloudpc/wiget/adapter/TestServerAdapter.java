/*
 * Keeps the servers for the server-list screen, updates their delay and default flag in place by
 * id, and shows each as a coloured text row. delayOf turns the delay text into a number, used both
 * for the colour and by sortServers. Anything unusable counts as Integer.MAX_VALUE. A click on a
 * row goes to the TestServerListView with its position.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Servers with their delay, coloured green up to the excellent limit, orange up to the medium
 * one, red above; the default server is marked. Each row carries its server in tag dl_tag_second.
 */
public class TestServerAdapter extends TextRowAdapter {
	private final ActivityContracts.TestServerListView listener;
	private List<TestServerInfo> data = new ArrayList<TestServerInfo>();
	/**
	 * The limits are in milliseconds and inclusive: with the defaults, 50 is green, 51 to 100
	 * orange and 101 or more red.
	 */
	private int excellent = 50, medium = 100;

	public TestServerAdapter(Context context, ActivityContracts.TestServerListView listener) {
		super(context);
		this.listener = listener;
	}

	public List<TestServerInfo> getData() {
		return data;
	}

	public void setData(List<TestServerInfo> list) {
		// The given list is kept, not copied, so delay and default changes also land in the
		// caller's objects; null becomes an empty list.
		data = list == null ? new ArrayList<TestServerInfo>() : list;
		notifyDataSetChanged();
	}

	public void setDelayLevels(int excellent, int medium) {
		this.excellent = excellent;
		this.medium = medium;
	}

	public void updateDelay(String serverId, String delay) {
		for (TestServerInfo info : data)
			if (info.getId().equals(serverId))
				info.setDelay(delay);
		notifyDataSetChanged();
	}

	public void setCurrentServer(String serverId) {
		for (TestServerInfo info : data)
			info.setIs_default(info.getId().equals(serverId));
		notifyDataSetChanged();
	}

	private static int delayOf(TestServerInfo info) {
		try {
			int d = Integer.parseInt(info.getDelay());
			// Negative values count as untested, like null or text that is not a number, so "-1"
			// and "timeout" both come out as MAX_VALUE.
			return d < 0 ? Integer.MAX_VALUE : d;
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/** A copy sorted by delay, lowest first; untested servers last. */
	public List<TestServerInfo> sortServers(List<TestServerInfo> list) {
		List<TestServerInfo> sorted = new ArrayList<TestServerInfo>();
		if (list != null)
			sorted.addAll(list);
		Collections.sort(sorted, new Comparator<TestServerInfo>() {
			public int compare(TestServerInfo a, TestServerInfo b) {
				// Integer.compare cannot overflow, as subtraction could with MAX_VALUE.
				// Collections.sort is stable, so servers with equal delays keep their input order.
				return Integer.compare(delayOf(a), delayOf(b));
			}
		});
		return sorted;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	String getText(int position) {
		TestServerInfo info = data.get(position);
		// A null delay shows "--", and any other value gets "ms" appended, e.g. title, two spaces,
		// "35ms", then the default label if the server is default.
		return info.getTitle() + "  " + (info.getDelay() == null ? "--" : info.getDelay() + "ms")
				+ (info.is_default() ? "  " + context.getString(R.string.dl_default_server) : "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast needs the row built by TextRowAdapter to be a TextView.
		TextView v = (TextView) super.getView(position, convertView, parent);
		int delay = delayOf(data.get(position));
		// Untested servers are MAX_VALUE and so red; with the defaults, 50 gives green, 80 orange
		// and 120 red.
		v.setTextColor(delay <= excellent ? Color.rgb(0, 150, 0) : delay <= medium ? Color.rgb(230, 120, 0) : Color.RED);
		// The tag holds the server object itself, so a click handler can read it from the view
		// without the position.
		v.setTag(R.id.dl_tag_second, data.get(position));
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				listener.onItemClick(view, position);
			}
		});
		return v;
	}
}
