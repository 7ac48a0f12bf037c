/*
 * Adds to ListView a pull-to-refresh gesture, a tap-to-load footer and optional auto-load at the
 * end, each reported to one PullRefreshListener. A loading flag is set when onLoadMore fires and
 * cleared only by stopLoadMore, so the footer tap and the scroll-end check cannot ask twice. The
 * owner must call stopLoadMore when each load ends. Touch-down points also go to an optional
 * listener before normal ListView handling.
 */
package com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;

/**
 * A list that refreshes when pulled down from its top and loads more from its footer (a tap,
 * or reaching the end when auto-load is on).
 */
public class XListView extends ListView {
    /** Told where in the list a touch began, so a row click knows its point. */
    public interface OnItemClickRelativePointListener {
        void onItemClickRelativePoint(float x, float y);
    }

    private PullRefreshListener listener;
    private OnItemClickRelativePointListener pointListener;
    private boolean pullRefresh = true, pullLoad = true, autoLoad, loading;
    private final TextView footer;
    private float downY;
    private String refreshTime;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText(R.string.shdsn_load_more);
        footer.setPadding(0, 24, 0, 24);
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Added as a non-selectable footer, so it never fires the list's item click; its own click
        // listener asks for more.
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int state) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // The total counts headers and the footer, so this needs at least one real row.
                // With one header and no rows the total is 2 and nothing loads; with 5 rows the
                // total is 7, and the last visible position reaching 7 loads.
                if (autoLoad && total > getHeaderViewsCount() + 1 && first + visible >= total)
                    loadMore();
            }
        });
    }

    private void loadMore() {
        // Without the loading check, every scroll callback at the end would fire onLoadMore again.
        if (pullLoad && !loading && listener != null) {
            loading = true;
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            if (pointListener != null)
                pointListener.onItemClickRelativePoint(ev.getX(), ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP && pullRefresh && listener != null
                && getFirstVisiblePosition() == 0 && ev.getY() - downY > 100) {
            // Needs the list at its top and a downward drag of over 100 pixels since touch-down.
            // No refreshing flag is kept, so each such release calls onRefresh.
            listener.onRefresh();
        }
        // The event always reaches ListView too, so scrolling and clicks behave as usual.
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickRelativePointListener(OnItemClickRelativePointListener listener) {
        pointListener = listener;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Hiding the footer also removes the tap target for loading more.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
        loading = false;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }
}
