/*
 * Shows a service's products through TextItemAdapter, with an optional header kept as item 0 of
 * the shared items list. The header is recognised by identity: getItemViewType returns 1 for it,
 * and onCreateViewHolder wraps that same view. Binding skips it, and in grid mode a span lookup
 * makes it fill the row. setProducts rebuilds the list with the header first. Tap positions count
 * the header.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.sunmoonlib.view.listener.RecyclerClickHelper;

import java.util.List;

/** A service's products, under an optional header view that spans the whole width. */
public class ServiceListAdapter extends TextItemAdapter {
	private RecyclerClickHelper.OnItemClickListener listener;
	private View header;

	public ServiceListAdapter(Context context, RecyclerView recyclerView) {
		super(context, recyclerView);
	}

	public void setGridMode(boolean grid, int columns) {
		layout(grid, columns);
		// Only a grid gets the span lookup; a horizontal row has no spans.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
			glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				public int getSpanSize(int position) {
					// header is read on each call, so a header added after setGridMode still
					// spans. With 3 columns, position 0 takes all 3 and each product takes 1.
					return header != null && position == 0 ? glm.getSpanCount() : 1;
				}
			});
		}
	}

	public void setOnItemClickListener(RecyclerClickHelper.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void addHeaderView(View view, int width, int height) {
		view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
		header = view;
		// Products already loaded move down by one, so a product's click position is one higher
		// than its index in the product list.
		items.add(0, view);
		notifyDataSetChanged();
	}

	public void setProducts(List<Products> products) {
		items.clear();
		if (header != null)
			items.add(header);
		if (products != null)
			items.addAll(products);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Compares references, so a product is never taken for the header.
		return items.get(position) == header ? 1 : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The header view itself is wrapped as the holder, not a copy of it.
		return viewType == 1 ? new RecyclerView.ViewHolder(header) {
		} : super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Skipping the base binding keeps the header from being cast to TextView and given text, a
		// tag and a click listener.
		if (items.get(position) != header)
			super.onBindViewHolder(holder, position);
	}

	@Override
	void onItemClick(View view, int position) {
		if (listener != null)
			listener.onRecyclerItemClick(recyclerView, view, position);
	}
}
