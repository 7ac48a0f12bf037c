/*
 * Keeps its own copy of the product page's function list and shows each entry as a text row named
 * by getName. A click listener set on every row sends the view and the position to the
 * ServiceInfoView passed at construction.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoFun;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;

import java.util.ArrayList;
import java.util.List;

/** The product page's function rows; a tap goes to the view's onItemClick. */
public class ServiceInfoFunAdapter extends TextRowAdapter {
	private final ActivityContracts.ServiceInfoView listener;
	private final List<ServiceInfoFun> data = new ArrayList<ServiceInfoFun>();

	public ServiceInfoFunAdapter(Context context, ActivityContracts.ServiceInfoView listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Returns the internal list itself, not a copy; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<ServiceInfoFun> getData() {
		return data;
	}

	/**
	 * The entries are copied in, so later edits to the caller's list don't reach the adapter; a
	 * null list throws.
	 */
	public void setData(List<ServiceInfoFun> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	String getText(int position) {
		return data.get(position).getName();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The listener is set again on every call, recycled views included, so each row reports
		// the position it shows now.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				listener.onItemClick(view, position);
			}
		});
		return v;
	}
}
