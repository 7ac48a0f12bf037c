/*
 * Shows one home section's items through TextItemAdapter. Each tap is reported with its position
 * and the section type fixed at construction. The two listener setters both replace the same
 * single listener. The layout setters all go through layout, and the ones without a count use two
 * columns.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Products or categories of one home section; type is the section (0 often used, 1 categories,
 * 2 recommended), handed back with each click.
 */
public class ProductAdapter extends TextItemAdapter {
	private final int type;
	private ItemClickListener listener;

	public ProductAdapter(Context context, RecyclerView recyclerView, int type) {
		super(context, recyclerView);
		this.type = type;
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setGrid(boolean grid) {
		// grid true gives two columns; false gives one horizontal row and ignores the count.
		layout(grid, 2);
	}

	public void setLayoutMode(boolean grid) {
		layout(grid, 2);
	}

	public void setGridColumns(boolean grid, int columns) {
		layout(grid, columns);
	}

	public void setGridLayout(boolean grid, int columns) {
		layout(grid, columns);
	}

	public void setData(List<Object> data) {
		setItems(data);
	}

	@Override
	void onItemClick(View view, int position) {
		// Taps that arrive before a listener is set are dropped.
		if (listener != null)
			listener.onItemClick(view, position, type);
	}

	/** HomeActivity takes clicks as onServiceItemClick, HomeView as onItemClick. */
	public interface ItemClickListener {
		default void onItemClick(View view, int position, int type) {
			// A listener that overrides only onServiceItemClick still gets clicks, because this
			// default forwards there; overriding neither leaves clicks doing nothing.
			onServiceItemClick(view, position, type);
		}

		default void onServiceItemClick(View view, int position, int type) {
		}
	}
}
