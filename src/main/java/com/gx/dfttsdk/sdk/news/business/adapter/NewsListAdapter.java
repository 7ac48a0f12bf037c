/*
 * Adapter over a shared CopyOnWriteArrayList of News, the same list NetPageIndex merges pages
 * into. getView chooses a NewsItemDisplay holder by checking, in a fixed order, the item type,
 * then a video, then a picture count, and creates a new holder and view on every call.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/** News rows: a video, a picture set, the refresh tips row, or text. */
public class NewsListAdapter extends BaseAdapter {
    protected final Context context;
    protected final CopyOnWriteArrayList<News> list;
    /**
     * One options object shared by all image rows, caching loaded images in memory.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    public NewsListAdapter(Context context, CopyOnWriteArrayList<News> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a refresh inserts items at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news = list.get(position);
        // Checked first because a tips row is a bare News carrying only the timestamp set by
        // NetPageIndex.updateRefreshMark.
        if (news.getItemType() == NetPageIndex.TIPS) {
            NewsItemDisplay.TipsHolder holder = new NewsItemDisplay.TipsHolder();
            View view = holder.createView(context, parent);
            holder.bindData(news);
            return view;
        }
        // A video outranks pictures, so a News with both a duration and a picture count is drawn
        // as a video row.
        if (news.getVideo() != null) {
            NewsItemDisplay.VideoSmallHolder holder = new NewsItemDisplay.VideoSmallHolder();
            View view = holder.createView(context, parent);
            holder.setData(context, news, false, 1f, 16f, true, options);
            holder.bindData();
            return view;
        }
        // isEmpty is true for null and "", so a News whose JSON had no piccount (optString gives
        // "") falls through to the text row.
        if (!StringUtils.isEmpty(news.getPicCount())) {
            NewsItemDisplay.GalleryHolder holder = new NewsItemDisplay.GalleryHolder();
            View view = holder.createView(context, parent);
            holder.setData(context, news, false, 1f, 16f, true, options);
            holder.bindData();
            return view;
        }
        NewsItemDisplay.NoImageHolder holder = new NewsItemDisplay.NoImageHolder();
        View view = holder.createView(context, parent);
        holder.setData(context, news, false, 1f, 16f, true);
        holder.bindData();
        return view;
    }
}
