/*
 * Lists products by name through TextItemAdapter and forwards each tap, with the RecyclerView, to
 * a RecyclerClickHelper listener.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.sunmoonlib.view.recycler.RecyclerClickHelper;

import java.util.List;

/** The wait screen's recommended products. */
public class RecommendAdapter extends TextItemAdapter {
	private RecyclerClickHelper.OnItemClickListener listener;

	public RecommendAdapter(RecyclerView recyclerView, Context context) {
		super(context, recyclerView);
	}

	/**
	 * columns only counts when grid is true; otherwise the list is one horizontal row.
	 */
	public void setGridConfig(boolean grid, int columns) {
		layout(grid, columns);
	}

	public void setOnItemClickListener(RecyclerClickHelper.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setData(List<Products> data) {
		setItems(data);
	}

	@Override
	void onItemClick(View view, int position) {
		// position is the tapped holder's adapter position; with no listener set, the tap is
		// dropped.
		if (listener != null)
			listener.onProductClick(recyclerView, view, position);
	}
}
