/*
 * Loads the news channel list for the home fragment and retries it after an error. loadColumnData
 * asks the server for kind "news" and passes the answer through ChannelHelper.processColumns into
 * a fresh list. It hands that list to the view, and initCvp then builds the pager. An empty result
 * or a failed request shows the column error page. When this presenter is the fragment's retry
 * listener, a retry from the error page either reloads the channels or refreshes the current list
 * page.
 */
package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.channel.helper.ChannelHelper;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;

import java.util.LinkedList;

import okhttp3.Response;

/** The news home: loads the server's channels into the tabs. */
public class NewsFragmentPresenter extends BasePresenter<NewsFragment> implements BaseFragment.OnViewExpansionListener {
    private boolean visible = true;

    public void loadColumnData() {
        NewsDataApi.getInstance().requestColumns("news", new NetCallback<LinkedList<ColumnTag>, Object>() {
            @Override
            public void onSuccess(LinkedList<ColumnTag> data, Object extra, @Nullable Response response) {
                // Hides any earlier error page before the new channels are applied.
                getView().dismissErrorPage();
                LinkedList<ColumnTag> columns = new LinkedList<>();
                // processColumns writes its result into columns, and only that list is used
                // afterwards.
                ChannelHelper.processColumns(data, columns);
                // An empty result still sets the empty list and calls initCvp, so the pager is
                // rebuilt with no tabs while the error page shows.
                if (EmptyUtils.isEmpty(columns))
                    getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0);
                getView().setColumnList(columns);
                getView().initCvp();
            }

            @Override
            public void onError(String errCode, String errMsg, @Nullable Response response, @Nullable Exception e) {
                // On failure the current channels and pager stay as they were. Only the error page
                // appears, and a tap on it comes back here as COLUMN.
                getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0);
            }
        });
    }

    @Override
    public void onViewExpansion(RequestViewExpansionEnum flag) {
        // COLUMN reloads the channel list, LIST refreshes only the page on screen, and any other
        // flag is ignored.
        if (flag == RequestViewExpansionEnum.COLUMN)
            loadColumnData();
        else if (flag == RequestViewExpansionEnum.LIST)
            getView().notifyCurrentPageRefresh();
    }

    /** Statistics of the channel switch go nowhere in this build. */
    public void onColumnSelected(LinkedList<ColumnTag> columns, int index) {
    }

    /** The "+" opens the host's channel editor; the SDK has none of its own. */
    public void sendPlusPageEvent(Context context) {
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
    }
}
