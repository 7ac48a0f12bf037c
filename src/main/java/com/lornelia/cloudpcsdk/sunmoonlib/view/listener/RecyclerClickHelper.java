/*
 * Holds the callback interface for a tap on a RecyclerView item, with parent, item view and
 * position.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.view.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerClickHelper {
	public interface OnItemClickListener {
		void onRecyclerItemClick(RecyclerView parent, View itemView, int position);
	}
}
