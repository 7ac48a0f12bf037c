/*
 * Search results reuse the news list rows and add one more row kind: an item whose itemType is 8
 * gets a SearchTipsHolder bound to the shared GenericListener, and every other row is drawn by
 * NewsListAdapter.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;

import java.util.concurrent.CopyOnWriteArrayList;

/** Search results; a row of type 8 offers to subscribe to the keyword's column. */
public class SearchResultNewsAdapter extends NewsListAdapter {
    private final GenericListener listener;

    public SearchResultNewsAdapter(Context context, CopyOnWriteArrayList<News> list, GenericListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type-8 check runs before the parent's checks, so such a row never reaches the tips,
        // video or picture branches.
        if (list.get(position).getItemType() != 8)
            return super.getView(position, convertView, parent);
        NewsItemDisplay.SearchTipsHolder holder = new NewsItemDisplay.SearchTipsHolder();
        View view = holder.createView(context, parent);
        // The holder receives the row position along with the listener, so a callback can tell
        // which row it came from.
        holder.setData(list.get(position), position, listener);
        return view;
    }
}
