/*
 * One video channel's page in a column pager. ColumnPage asks for a page number, and request
 * fetches that page of the news list keyed by the channel's code. A click goes to the host
 * fragment's presenter as a VIDEO_DETAILS event with its position. Refresh and load-more follow
 * the host fragment's switches.
 */
package com.gx.dfttsdk.sdk.news.business.video.ui;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.ColumnPage;

import com.gx.dfttsdk.sdk.news.bean.enumparams.VideoGenericEnum;

import java.util.LinkedList;

public class VideoListPage extends ColumnPage {
    private final VideoNewsFragment host;

    public VideoListPage(Context context, VideoNewsFragment host, ColumnTag columnTag) {
        super(context, columnTag);
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(int page, NetCallback callback) {
        // Unlike the news pages, which use getNewsType, this page keys the list by getCode.
        NewsDataApi.getInstance().requestNewsList(getContext(), null, columnTag.getCode(), page, "", callback);
    }

    @Override
    protected void onNewsClick(int position, News news) {
        host.getPresenter().onVideoGenericEvent(position, VideoGenericEnum.VIDEO_DETAILS, news);
    }

    @Override
    protected boolean isRefreshEnable() {
        return host.isRefreshEnable();
    }

    @Override
    protected boolean isLoadMoreEnable() {
        return host.isLoadMoreEnable();
    }
}
