/*
 * Drives the video news screen: it loads the column list through VideoColumnManager, filters it
 * with ChannelHelper and hands it to the fragment, which builds one list page per column. It also
 * routes list-item actions (open details, share, toggle orientation), handles error-page retries,
 * and sends click, swipe, column and ad statistics through StatisticsHelper. The fragment must get
 * setColumnList before initCvp, because initCvp builds its pages from that stored list. Event-bus
 * registration follows onResume and onPause, and the resumed flag decides whether ad impressions
 * are counted.
 */
package com.gx.dfttsdk.sdk.news.business.video.presenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.enumparams.VideoGenericEnum;
import com.gx.dfttsdk.sdk.news.business.channel.helper.ChannelHelper;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentHelper;
import com.gx.dfttsdk.sdk.news.business.share.DfttShareUtils;
import com.gx.dfttsdk.sdk.news.business.statistics.StatisticsHelper;
import com.gx.dfttsdk.sdk.news.business.video.manager.VideoColumnManager;
import com.gx.dfttsdk.sdk.news.business.video.ui.VideoNewsFragment;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoNewsFragmentPresenter extends BasePresenter<VideoNewsFragment> implements BaseFragment.FragmentEventListener, GenericListener<VideoGenericEnum> {

    /**
     * True only while the fragment is resumed and not hidden; onResume, onPause, onDestroy and the
     * fragment's onHiddenChanged (through setResumed) keep it current.
     */
    private boolean resumed = false;

    public enum ActivityType {
        ACTIVITY_VIDEO_DETAILS
    }

    /**
     * 统计方法
     **/

    public void onBackClick() {
        StatisticsHelper.track(getView().getActivity(), "clickbackVideoList", "40005", "video");
    }

    public void trackColumnItem(LinkedList<ColumnTag> columnList, int index) {
        // The parent is the code of the column just before index, or the literal "null" for the
        // first one. For example, index 0 gives "null" and index 2 gives the code at position 1.
        // LinkedList.get throws if index is outside the list.
        String parentId = index > 0 ? columnList.get(index - 1).getCode() : "null";
        ColumnTag columnTag = columnList.get(index);
        StatisticsHelper.trackColumn(getView().getActivity(), parentId, columnTag.getCode(), columnTag.getCode(), "null", "null", "null", "null", "null", "0", "null");
    }

    public void trackColumnSwitch(LinkedList<ColumnTag> columnList, int originIndex, int targetIndex) {
        // Selecting the same page again records nothing.
        if (targetIndex == originIndex) {
            return;
        }
        // A move to a higher index counts as a right swipe and a move to a lower one as a left
        // swipe. For example, going from 1 to 3 sends "rightVideoList"/"40002" with the code of
        // column 1, the page being left.
        String actionCode = (targetIndex > originIndex ? "40002" : "40001");
        String label = (targetIndex > originIndex ? "rightVideoList" : "leftVideoList");
        StatisticsHelper.track(getView().getActivity(), label, actionCode, columnList.get(originIndex).getCode());
    }

    public void onVideoListClick() {
        StatisticsHelper.track(getView().getActivity(), "clickVideoList", "40003", "video");
    }

    public void onVideoListLongPress() {
        StatisticsHelper.track(getView().getActivity(), "longpressVideoList", "40004", "video");
    }

    @Override
    public void onViewExpansion(RequestViewExpansionEnum requestViewExpansionEnum) {
        // A null request is ignored. COLUMN reloads the whole column list, while LIST refreshes
        // only the page currently shown.
        if (!EmptyUtils.isEmpty(requestViewExpansionEnum)) {
            switch (requestViewExpansionEnum) {
                case COLUMN:
                    requestColumns();
                    break;
                case LIST:
                    getView().getCurrentPage().onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onVideoGenericEvent(int position, VideoGenericEnum action, Object bean) {
        // Nothing happens without a bean. VIDEO_DETAILS and VIDEO_SHARE expect a News, and
        // ORIENTATION_CHANGED expects a Boolean telling whether the screen is landscape now.
        if (!EmptyUtils.isEmpty(bean)) {
            if (!EmptyUtils.isEmpty(action)) {
                switch (action) {
                    case VIDEO_DETAILS:
                        News news = (News) bean;
                        openActivity(ActivityType.ACTIVITY_VIDEO_DETAILS, news);
                        break;
                    case VIDEO_SHARE:
                        News shareNews = (News) bean;
                        if (!EmptyUtils.isEmpty(shareNews)) {
                            new DfttShareUtils(getActivity()).share(shareNews);
                        }
                        break;
                    case ORIENTATION_CHANGED:
                        // This toggles the orientation: if it is landscape now, portrait is
                        // requested, and otherwise landscape.
                        boolean isLandscape = (boolean) bean;
                        if (isLandscape) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void openActivity(ActivityType type, Object value) {
        Intent intent = new Intent();
        Intent newsIntent = null;
        switch (type) {
            case ACTIVITY_VIDEO_DETAILS:
                News data = (News) value;
                if (!EmptyUtils.isEmpty(data)) {
                    // The details intent carries the code of the currently selected column. An
                    // activity starts only when the helper returns a non-empty intent.
                    newsIntent = NewsIntentHelper.createDetailsIntent(getView().getActivity(), intent, data, getView().getCurrentColumn(), false);
                    if (!EmptyUtils.isEmpty(newsIntent)) {
                        startActivity(newsIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void requestColumns() {
        // The request is asynchronous, and the view is updated only from the callback.
        VideoColumnManager.getInstance().requestColumns(getActivity(), new NetCallback() {
            @Override
            public void onSuccess(Object data, Object extra, @Nullable Response response) {
                onColumnsLoaded((LinkedList<ColumnTag>) data, (ArrayList<DfttColumn>) extra, response);
            }

            public void onColumnsLoaded(LinkedList<ColumnTag> data, ArrayList<DfttColumn> extra, @Nullable Response response) {
                // Any earlier error page is hidden first, so a successful retry clears it.
                getView().dismissErrorPage();
                LinkedList<ColumnTag> filteredData = new LinkedList<>();
                ChannelHelper.processColumns(data, filteredData);
                if (EmptyUtils.isEmpty(filteredData)) {
                    // An empty result shows the column error page. initCvp then returns early, so
                    // any pages already built stay in place.
                    getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0.0f);
                }
                // This must come before initCvp, which builds its pages from this list.
                getView().setColumnList(filteredData);
                getView().initCvp();
            }

            @Override
            public void onError(String errCode, String errMsg, @Nullable Response response, @Nullable Exception e) {
                // On failure the column error page is shown. initData registers this presenter as
                // the error-retry listener.
                getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0.0f);
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case AD_LIST_SHOW:
                Object data = message.data;
                // An ad impression is logged and tracked only while resumed, so hidden or paused
                // fragments do not count it.
                if (!EmptyUtils.isEmpty(data) && resumed) {
                    News news = (News) data;
                    AppLogger.logAdShow(news);
                    StatisticsHelper.trackAdShow(getActivity(), news);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        // Unregistering on pause and registering on resume limits event delivery to the visible
        // period. The isRegistered checks avoid EventBus's exception on double registration.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // A fragment resumed while hidden, such as an inactive tab, stays in the not-resumed
        // state.
        resumed = !getView().isHidden();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }
}
