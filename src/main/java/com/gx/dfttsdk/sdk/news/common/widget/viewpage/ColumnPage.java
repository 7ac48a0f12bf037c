/*
 * A FrameLayout holding one XListView over a shared news list, driven by a subclass that supplies
 * the request, the click action and the refresh and load-more switches. The first attach to a
 * window loads the first page, and pulls and footer taps then call load with refresh true or
 * false. load takes the page number from NetPageIndex and calls request. It merges the answer into
 * newsList, then ends the list's loading state and redraws, on success and on error alike.
 */
package com.gx.dfttsdk.sdk.news.common.widget.viewpage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.PullRefreshListener;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

/**
 * One channel's page in a pager: a news list that loads its first page when first shown, refreshes
 * and loads more. Each kind of page says how its news is requested and what a click opens.
 */
public abstract class ColumnPage extends FrameLayout implements PullRefreshListener {
    protected final ColumnTag columnTag;
    protected final CopyOnWriteArrayList<News> newsList = new CopyOnWriteArrayList<>();
    protected final XListView listView;
    private NetPageIndex pageIndex = new NetPageIndex();
    /**
     * Keeps the first load to once per page, since a pager detaches and re-attaches pages as they
     * leave and return.
     */
    private boolean loaded;

    public ColumnPage(Context context, ColumnTag columnTag) {
        super(context);
        this.columnTag = columnTag;
        listView = new XListView(context, null);
        addView(listView);
        // More news loads only on footer taps. The refresh and load-more switches keep XListView's
        // defaults (both on) until updateRefreshLoadStatus is called.
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        // createAdapter runs inside this constructor, so an override runs before the subclass's
        // own fields are set.
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's adapter id picks the news item, while position is passed on as the
                // list counts it, headers included.
                onNewsClick(position, newsList.get((int) id));
            }
        });
    }

    protected ListAdapter createAdapter() {
        return new NewsListAdapter(getContext(), newsList);
    }

    public ColumnTag getColumnTag() {
        return columnTag;
    }

    /** The page's server request for a page of news. */
    protected abstract void request(int page, NetCallback<LinkedList<News>, ? extends ArrayList<?>> callback);

    protected abstract void onNewsClick(int position, News news);

    protected abstract boolean isRefreshEnable();

    protected abstract boolean isLoadMoreEnable();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            load(true);
        }
    }

    public View getScrollableView() {
        return listView;
    }

    public void updateRefreshLoadStatus() {
        listView.setPullRefreshEnable(isRefreshEnable());
        listView.setPullLoadEnable(isLoadMoreEnable());
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        pageIndex.setRefresh(refresh);
        request(pageIndex.getPageIndex(), new NetCallback<LinkedList<News>, ArrayList<?>>() {
            @Override
            public void onSuccess(LinkedList<News> news, ArrayList<?> extra, Response response) {
                pageIndex.mergeNews(newsList, news, null);
                done();
            }

            @Override
            public void onError(String errCode, String errMsg, Response response, Exception e) {
                // Calling done on error too clears the loading flag, so the footer can ask again.
                done();
            }
        });
    }

    /**
     * The footer makes getAdapter return a HeaderViewListAdapter, so the wrapped adapter is taken
     * out to be notified; createAdapter must return a BaseAdapter for that cast.
     */
    private void done() {
        listView.stopRefresh();
        listView.stopLoadMore();
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }
}
