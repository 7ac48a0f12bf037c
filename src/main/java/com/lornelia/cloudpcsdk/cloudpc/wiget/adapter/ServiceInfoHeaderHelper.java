/*
 * Binds a list of image URLs to a RecyclerView, one plain ImageView per picture, loaded through
 * ImageLoader2. The constructor attaches this adapter but sets no layout manager. RecyclerView
 * lays nothing out without one, so setGridMode has to run before the pictures appear.
 */
package com.lornelia.cloudpcsdk.cloudpc.wiget.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.cloudpcsdk.cloudpc.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/** The product page's strip of pictures. */
public class ServiceInfoHeaderHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context context;
	private final RecyclerView recyclerView;
	private final List<String> images = new ArrayList<String>();

	public ServiceInfoHeaderHelper(Context context, RecyclerView recyclerView) {
		this.context = context;
		this.recyclerView = recyclerView;
		recyclerView.setAdapter(this);
	}

	/** A two-column grid, or one horizontal row. */
	public void setGridMode(boolean grid) {
		recyclerView.setLayoutManager(grid ? new android.support.v7.widget.GridLayoutManager(context, 2)
				: new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
	}

	public void setImages(List<String> urls) {
		images.clear();
		// A null list clears the strip instead of throwing.
		if (urls != null)
			images.addAll(urls);
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder is a bare ImageView with no size or scale type set.
		return new RecyclerView.ViewHolder(new ImageView(context)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Goes through ImageLoader2.loadImage, so an empty URL never reaches Glide and the view is
		// left as it was.
		ImageLoader2.loadImage(context, (ImageView) holder.itemView, images.get(position));
	}

	@Override
	public int getItemCount() {
		return images.size();
	}
}
