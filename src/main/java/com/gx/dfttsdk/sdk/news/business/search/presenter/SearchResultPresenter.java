/*
 * Loads search results page by page into the results activity's list. The page counter starts at 1
 * and a refresh resets it to 1. It moves forward only after a successful answer, so after a
 * failure the next load asks for the same page. clear decides whether the list is emptied before
 * the new items are appended. Both outcomes end by refreshing the view.
 */
package com.gx.dfttsdk.sdk.news.business.search.presenter;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.host.ExpansionHost;
import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentHelper;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchResultActivity;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

/** Search results by pages: a new search starts at the first page, loading more adds the next. */
public class SearchResultPresenter extends BasePresenter<SearchResultActivity>
        implements ExpansionHost.ExpansionListener, GenericListener<NewsItemDisplay.NewsItemDisplayEnum> {
    private int page = 1;

    public void loadSearchResult(final boolean clear, boolean refresh, String keyword) {
        // A blank keyword sends no request and leaves the page counter as it was.
        if (StringUtils.isBlank(keyword))
            return;
        if (refresh)
            page = 1;
        NewsDataApi.getInstance().search(keyword, page, new NetCallback<LinkedList<News>, ArrayList<?>>() {
            @Override
            public void onSuccess(LinkedList<News> news, ArrayList<?> extra, @Nullable Response response) {
                if (clear)
                    getView().clearNewsList();
                getView().getNewsList().addAll(news);
                // For example, a refresh loads page 1 and moves the counter to 2, so the next
                // load-more asks for page 2.
                page++;
                getView().refreshNewsList();
            }

            @Override
            public void onError(String errCode, String errMsg, @Nullable Response response, @Nullable Exception e) {
                // The list is left as it was, but the view is still refreshed.
                getView().refreshNewsList();
            }
        });
    }

    /** The SDK keeps no subscriptions of its own. */
    public boolean isSubscribed(ColumnTag columnTag) {
        return false;
    }

    public void displayNewsItem(int position, NewsItemDisplay.NewsItemDisplayEnum action, News news) {
        // Every action opens the item's details: the gallery for an item with a picture count,
        // otherwise its content URL.
        startActivity(NewsIntentHelper.createDetailsIntent(getActivity(), new Intent(), news, null, false));
    }

    public void handleDefaultAction() {
    }
}
