/*
 * Shared base of the news fragment's channel pages. ColumnPage calls request with a page number,
 * which fetches that page of the channel's list by its news type with an empty page key. A click
 * builds the details intent through NewsIntentHelper and starts it via the host's presenter.
 * Refresh and load-more follow the host fragment's switches. Subclasses override request to load
 * from another source.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.content.Context;
import android.content.Intent;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentHelper;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.ColumnPage;

/** What the news fragment's pages share: the channel's news list, a click opens the details, the fragment's refresh and load-more switches. */
abstract class NewsColumnPage extends ColumnPage {
    protected final NewsFragment host;

    NewsColumnPage(Context context, NewsFragment host, ColumnTag columnTag) {
        super(context, columnTag);
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(int page, NetCallback callback) {
        // Keyed by getNewsType. The gallery tab's page uses getType for this, and the video list
        // page uses getCode.
        NewsDataApi.getInstance().requestNewsList(getContext(), null, columnTag.getNewsType(), page, "", callback);
    }

    @Override
    protected void onNewsClick(int position, News news) {
        host.getPresenter().startActivity(NewsIntentHelper.createDetailsIntent(host.getActivity(), new Intent(), news, null, false));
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
