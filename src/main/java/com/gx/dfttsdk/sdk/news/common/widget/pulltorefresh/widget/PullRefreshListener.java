/*
 * Callbacks a list fires when pulled to refresh and when asked for more.
 */
package com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget;

public interface PullRefreshListener {
    void onRefresh();

    void onLoadMore();
}
