/*
 * Presenter for a news list without channel tabs. An item click builds the details intent through
 * NewsIntentHelper and starts it. A retry from the error page always refreshes the whole list. It
 * also records the fragment's visibility and the point of the last item touch that XListView
 * reports.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Context;
import android.content.Intent;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsWithoutChannelFragment;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;

import java.util.concurrent.CopyOnWriteArrayList;

/** One channel's list: a click opens the news item, the error page retries the list. */
public class NewsWithoutChannelFragmentPresenter extends BasePresenter<NewsWithoutChannelFragment>
        implements BaseFragment.OnViewExpansionListener, XListView.OnItemClickRelativePointListener {
    private boolean visible = true;
    private float touchX, touchY;

    public void sendNewsListItemClickEvent(Context context, int position, News news, NetPageIndex pageIndex, CopyOnWriteArrayList<News> list) {
        // The target depends only on the news item. An item with a picture count opens the gallery
        // screen; any other item opens its content URL as a link.
        startActivity(NewsIntentHelper.createDetailsIntent(getActivity(), new Intent(), news, null, false));
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onViewExpansion(RequestViewExpansionEnum flag) {
        // COLUMN and LIST lead to the same full refresh, because this screen has no channel list
        // to reload.
        getView().onRefresh();
    }

    @Override
    public void onItemClickRelativePoint(float x, float y) {
        // Overwritten on every reported touch, so the fields hold the most recent point.
        touchX = x;
        touchY = y;
    }
}
