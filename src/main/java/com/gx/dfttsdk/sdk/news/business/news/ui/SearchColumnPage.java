/*
 * A news-fragment page that shows search results in place of a channel list, using the channel's
 * name as the keyword. Clicks and the refresh switches come from NewsColumnPage.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.content.Context;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;

public class SearchColumnPage extends NewsColumnPage {
    public SearchColumnPage(Context context, NewsFragment host, ColumnTag columnTag) {
        super(context, host, columnTag);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void request(int page, NetCallback callback) {
        // The page number goes to the search request unchanged.
        NewsDataApi.getInstance().search(columnTag.getName(), page, callback);
    }
}
