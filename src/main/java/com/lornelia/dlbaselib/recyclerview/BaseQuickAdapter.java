/*
 * RecyclerView adapter that inflates one row layout for every item. It keeps its own copy of the
 * data and hands each item to the subclass's convert. Row taps go to the item click listener. Each
 * holder gets a reference back to this adapter, so views registered through
 * BaseViewHolder.addOnClickListener reach the child click listener. Both listeners are read at
 * click time, so they can be set after the rows exist.
 */
package com.lornelia.dlbaselib.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over one row layout: subclasses bind each item in convert. */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	private final int layoutResId;
	private List<T> data = new ArrayList<T>();
	private OnItemClickListener onItemClickListener;
	/**
	 * Package-visible so BaseViewHolder can read it when a child view is tapped.
	 */
	OnItemChildClickListener onItemChildClickListener;

	public BaseQuickAdapter(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	protected abstract void convert(K helper, T item);

	/**
	 * Unchecked cast with no copy; the result is the same list object.
	 */
	@SuppressWarnings("unchecked")
	protected static <E> List<E> cast(List<?> list) {
		return (List<E>) list;
	}

	public void setNewData(List<T> data) {
		// The list is copied, so later changes to the caller's list do not reach the adapter; null
		// gives an empty list.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	/**
	 * Removes from the copy and animates only that row. An out-of-range position throws from the
	 * list.
	 */
	public void remove(int position) {
		data.remove(position);
		notifyItemRemoved(position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		onItemChildClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every holder is a plain BaseViewHolder; the cast to K is unchecked.
		final K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
		// Needed so the holder's child click handlers can find this adapter's listener.
		holder.adapter = this;
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		convert(holder, data.get(position));
	}
}
