/*
 * Splits the horizontal gap between pairs of items: even adapter positions get spacing on their
 * right and odd positions get it on their left, so two neighbours end up 2 × spacing apart.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int spacing;
    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Java's % keeps the sign, so NO_POSITION (-1) gives -1 and takes the left-offset branch.
        if(position % 2 == 0){
            outRect.right = spacing;
        }else{
            outRect.left = spacing;
        }
    }
}
