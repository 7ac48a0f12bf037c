/*
 * One gallery channel's page in a column pager. ColumnPage calls request with a page number, and
 * request fetches that page of the list by the channel's type. A click goes to the host fragment's
 * presenter, which opens the gallery details for that item. Refresh and load-more follow the host
 * fragment's switches. refreshData and updateRefreshLoad let the host start a reload or re-read
 * those switches from outside.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.ui;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.ColumnPage;

import com.gx.dfttsdk.sdk.news.business.gallery.presenter.GalleryFragmentPresenter;

import java.util.LinkedList;

public class GalleryPageView extends ColumnPage {
    private final GalleryFragment host;

    public GalleryPageView(Context context, GalleryFragment host, ColumnTag columnTag) {
        super(context, columnTag);
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(int page, NetCallback callback) {
        // The list is keyed by getType with an empty page key. The callback gets the parsed News
        // list and the parallel DfttNewsInfo list, both on the main thread.
        NewsDataApi.getInstance().requestNewsList(getContext(), null, columnTag.getType(), page, "", callback);
    }

    @Override
    protected void onNewsClick(int position, News news) {
        // No extra object goes with the item.
        host.getPresenter().dispatchActivity(GalleryFragmentPresenter.ActivityType.ACTIVITY_NEWS_GALLERY_DETAILS, news, null);
    }

    @Override
    protected boolean isRefreshEnable() {
        return host.isRefreshEnable();
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return host.isLoadMoreEnable();
    }

    public void refreshData() {
        onRefresh();
    }

    public void updateRefreshLoad() {
        updateRefreshLoadStatus();
    }
}
