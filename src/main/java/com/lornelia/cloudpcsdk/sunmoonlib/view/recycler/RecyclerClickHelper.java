/*
 * Holds a RecyclerView item-tap callback whose method is named onProductClick.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerClickHelper {
	public interface OnItemClickListener {
		void onProductClick(RecyclerView parent, View view, int position);
	}
}
