/*
 * Row holder that finds views by id and sets text on them. It also wires child views so their taps
 * go to the owning adapter's child click listener, together with the row's current position.
 */
package com.lornelia.dlbaselib.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** Row holder of BaseQuickAdapter: finds the row's views and wires its child clicks. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Set by BaseQuickAdapter.onCreateViewHolder.
	 */
	BaseQuickAdapter adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	/**
	 * Unchecked cast; the caller's target type must match the real view class.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		return (T) itemView.findViewById(viewId);
	}

	/**
	 * The id must name a TextView or a subclass; returns this so calls can be chained.
	 */
	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	/**
	 * The adapter's listener is read at tap time, so one set after binding still receives the
	 * click.
	 */
	public BaseViewHolder addOnClickListener(int viewId) {
		getView(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.onItemChildClickListener != null)
					adapter.onItemChildClickListener.onItemChildClick(adapter, v, getLayoutPosition());
			}
		});
		return this;
	}
}
