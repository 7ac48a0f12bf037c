/*
 * Base for the SDK's RecyclerView lists. It holds the items as Objects and draws each as a padded
 * TextView named from Products or ServiceType, falling back to String.valueOf. It tags each view
 * with its item and passes taps to subclasses through onItemClick with the holder's current
 * position. The constructor sets a vertical LinearLayoutManager and attaches itself as adapter, so
 * the list works before layout swaps in a grid or a horizontal row.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceType;

import java.util.ArrayList;
import java.util.List;

/** The SDK's product and category lists: one named item a row or cell, the bean in its tag. */
abstract class TextItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected final Context context;
	protected final RecyclerView recyclerView;
	/**
	 * Subclasses may change this list directly, as the header code does, and must then call
	 * notifyDataSetChanged themselves.
	 */
	protected final List<Object> items = new ArrayList<Object>();

	TextItemAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		this.recyclerView = recyclerView;
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(this);
	}

	/** A grid of the given columns, or one horizontal row. */
	void layout(boolean grid, int columns) {
		recyclerView.setLayoutManager(grid ? new GridLayoutManager(context, columns)
				: new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
	}

	void setItems(List<?> list) {
		items.clear();
		// null clears the list.
		if (list != null)
			items.addAll(list);
		notifyDataSetChanged();
	}

	abstract void onItemClick(View view, int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView tv = new TextView(context);
		// Padding is in raw pixels, 16 on every side.
		tv.setPadding(16, 16, 16, 16);
		return new RecyclerView.ViewHolder(tv) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		Object item = items.get(position);
		TextView tv = (TextView) holder.itemView;
		tv.setText(item instanceof Products ? ((Products) item).getName()
				: item instanceof ServiceType ? ((ServiceType) item).getName() : String.valueOf(item));
		// The tag lets click handlers get the bound bean from the view.
		tv.setTag(item);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The position is read at click time, so it stays right after items shift; it is
				// RecyclerView.NO_POSITION (-1) if the item was removed in the meantime.
				onItemClick(v, holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
