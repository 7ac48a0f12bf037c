/*
 * Tracks, while the list scrolls, the highest adapter position that is completely visible, and
 * once scrolling stops compares it with the last adapter position to report that the end was
 * reached. onScrolled writes lastVisiblePosition for the attached layout manager and
 * onScrollStateChanged only reads it, so the bottom check uses the value from the most recent
 * scroll. Any layout manager other than the three handled here makes onScrolled throw.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 该类是实现 RecyclerView 滑动监听，为Rv添加上拉加载的监听。
 * 当RecyclerView滑动到底部后，调用 OnBottomListener#onScrollToBottom() 方法。
 */
public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private OnBottomListener bottomListener;
    private int lastVisiblePosition;
    /**
     * Allocated once, sized by the span count at the first scroll, then refilled on each later
     * scroll.
     */
    private int[] lastVisibleSpanPositions;

    public RecyclerViewScrollListener(OnBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * Expects a non-empty array; for example {4, 7, 6} returns 7.
     */
    private int findMaxPosition(int[] spanPositions) {
        int max = spanPositions[0];
        for (int i = 1; i < spanPositions.length; i++) {
            if (spanPositions[i] > max) {
                max = spanPositions[i];
            }
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int childCount = lm.getChildCount();
        int itemCount = lm.getItemCount();
        // Turns the count into the last index, for example 20 items gives 19; an empty adapter
        // gives -1, but then the child count check below fails.
        itemCount--;  // 最后一条

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 条件1： 滑动停止时
            if (childCount > 0   // 条件2：当前层次结构中的子项数
                    && lastVisiblePosition >= itemCount) {  // 条件3 当前可见的最后一个item position, 以及 mRv中item总数
                if (bottomListener != null) {
                    bottomListener.onScrollToBottom();
                }
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            if (lastVisibleSpanPositions == null) {
                lastVisibleSpanPositions = new int[slm.getSpanCount()];
            }
            slm.findLastCompletelyVisibleItemPositions(lastVisibleSpanPositions);
            lastVisiblePosition = findMaxPosition(lastVisibleSpanPositions);

        } else if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            // Finds the last completely visible item position on screen.
            lastVisiblePosition = glm.findLastCompletelyVisibleItemPosition();
        } else if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;

            lastVisiblePosition = llm.findLastCompletelyVisibleItemPosition();
        } else {
            throw new RuntimeException("Unsupported LayoutManager.");
        }
    }
}
