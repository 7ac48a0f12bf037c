/*
 * Shows one news list for a single newsType in an `XListView`, with pull-to-refresh and load-more.
 * Each load first requests list ads from `AdsRequestManager`. Whether that succeeds or fails, it
 * then requests news from `NewsDataApi` for the current page index and key. `NetPageIndex` merges
 * the results and head ads into `newsList`, and the adapter is notified. A header animation then
 * shows the refresh result, and a new pull refresh is ignored until it ends. Progress and error
 * pages are shown in `flProm` only while `newsList` is empty.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.bean.temp.NetPageIndex;
import com.gx.dfttsdk.sdk.news.business.adapter.NewsListAdapter;
import com.gx.dfttsdk.sdk.news.business.ads.presenter.AdsRequestManager;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsWithoutChannelFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.util.RefreshAnimator;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.PullRefreshListener;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import android.support.annotation.Nullable;

/**
 * 新闻布局
 */

@RequiresPresenter(NewsWithoutChannelFragmentPresenter.class)
@DebugLog
public class NewsWithoutChannelFragment extends BaseFragment<NewsWithoutChannelFragmentPresenter> implements PullRefreshListener {

    /**
     * List view with pull-refresh and load-more; it is null until `initViews`, which is why some
     * methods guard against it.
     */
    XListView xlv;
    /**
     * 分页
     */
    NetPageIndex netPageIndex = new NetPageIndex();

    /**
     * Extra list header inflated without a parent; its text view is the target of the refresh
     * animation.
     */
    private View xlvHeader;
    private TextView refreshHeadView;

    private NewsListAdapter newsAdapter;
    /**
     * 刷新完毕后再执行滚动屏幕的动画
     */
    int refreshSize = 0;
    /**
     * Cleared by the animator callback while a refresh animation is pending, which makes
     * `onRefresh` ignore pulls. It is set back to true on a news error and when the list is
     * cleared.
     */
    boolean isAnimatorisRefreshEnd = true;

    /**
     * 新闻列表
     */
    CopyOnWriteArrayList<News> newsList = new CopyOnWriteArrayList<>();

    /**
     * Head ads from the latest ad request. The list is cleared on every ad response, so ads never
     * carry over between loads.
     */
    LinkedList<News> adsList = new LinkedList<>();


    private String newsType;
    /**
     * Item picked by the last list click.
     */
    private News news = new News();
    private OnViewInitFinishListener onViewInitFinishListener;
    private FrameLayout flProm;
    private View view;
    /**
     * Offset passed to the progress and error pages; it stays 0 in this class.
     */
    float marginTop = 0;
    boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    /**
     * Start time of the latest refresh, passed to `updateRefreshMark`.
     */
    long upRefreshTime = 0;

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        view = baseLayoutInflater.inflate(R.layout.shdsn_activity_news_without_channel, container, false);
        return view;
    }

    @Override
    protected void initViews(View view) {
        xlv = $(view, R.id.xlv);
        flProm = $(view, R.id.fl_prom);
        xlvHeader = LayoutInflater.from(getActivity()).inflate(R.layout.shdsn_layout_news_view_header, null);
        refreshHeadView = (TextView) xlvHeader.findViewById(R.id.dftt_news_headview_refresh);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xlv.setXListViewListener(this);
        // Pushes the refresh and load-more flags to the list, since setters called before
        // `initViews` could not reach it.
        updateChildViewRefreshLoad();
        xlv.setAutoLoadEnable(false);
        // The header is added before `setAdapter`, as older `ListView` versions require.
        xlv.addHeaderView(xlvHeader);
        newsAdapter = new NewsListAdapter(ctx, newsList);
        xlv.setAdapter(newsAdapter);
        // The listener is notified only here and only if it is already set; setting it later gets
        // no callback.
        scrollableContainer();
        setOnErrorRetryListener(getPresenter());
        // The first load counts as a refresh.
        updateDataFromServer(true);
        upRefreshTime = System.currentTimeMillis();
    }


    @Override
    protected void setViewListener() {
        //新闻点击
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include header rows, so they are subtracted before indexing
                // `newsList`.
                int index = position - xlv.getHeaderViewsCount();
                if (index < 0 || index >= newsList.size()) {
                    return;
                }
                news = newsList.get(index);
                getPresenter().sendNewsListItemClickEvent(ctx, position, news, netPageIndex, newsList);
            }
        });
        // The presenter also receives the relative click point of items.
        xlv.setOnItemClickRelativePointListener(getPresenter());
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return flProm;
    }

    /**
     * Also stops the pull indicators. The adapter is null before `initData`, so the method only
     * stops the indicators then.
     */
    public void notifyDataSetChanged() {
        onLoadOver();
        if (EmptyUtils.isEmpty(newsAdapter)) {
            return;
        }
        newsAdapter.notifyDataSetChanged();
    }


    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // When refresh is disabled, the pull indicator is simply stopped and no request is made.
        if (refreshEnable) {
            if (isAnimatorisRefreshEnd) {
                upRefreshTime = System.currentTimeMillis();
                if (!EmptyUtils.isEmpty(newsList) && !EmptyUtils.isEmpty(xlv)) {
                    // Jumps to the top before reloading so the new items are visible.
                    xlv.setSelection(0);
                }
                updateDataFromServer(true);
            }
        } else {
            onLoadOver();
        }

    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onLoadMore() {
        if (loadMoreEnable) {
            updateDataFromServer(false);
        } else {
            onLoadOver();
        }

    }


    /**
     * 刷新结束
     */
    final void onLoadOver() {
        if (!EmptyUtils.isEmpty(xlv)) {
            xlv.stopRefresh();
            xlv.stopLoadMore();
            xlv.setRefreshTime(DateUtils.getCurrentTime());
        }
    }

    private void updateDataFromServer(final boolean refresh) {

        // The progress page is shown only when the list is empty, so existing items stay on screen
        // during a reload.
        if (EmptyUtils.isEmpty(newsList)) {
            showProgressPage(marginTop);
        }

        // Stored so that `onNewsLoaded` can check `isRefresh()` after the request.
        netPageIndex.setRefresh(refresh);
        AppLogger.d("netPageIndex>>" + netPageIndex);
        AdsRequestManager.getInstance().loadAds(this, getActivity(), AdsRequestManager.AdsRequestType.LIST, null
                , newsType,
                "", netPageIndex.getPageIndex() + "", new AdsRequestManager.AdsRequestListener() {

                    @Override
                    public void onSuccess(ArrayList<News> newsHead, ArrayList<News> newsBottom
                            , String fromPackage, String operateType, String shuoming
                            , AdsRequestManager.AdsRequestType adsRequestType) {
                        // Both ad outcomes continue to the news request; only head ads are kept,
                        // and bottom ads are not used.
                        dismissErrorPage();
                        adsList.clear();
                        if (!EmptyUtils.isEmpty(newsHead)) {
                            adsList.addAll(newsHead);
                        }
                        getNewsDataFromServer(refresh);
                    }

                    @Override
                    public void onError(String operateType, String shuoming) {
                        dismissErrorPage();
                        adsList.clear();
                        getNewsDataFromServer(refresh);

                    }
                });

    }

    final void getNewsDataFromServer(final boolean refresh) {
        // Without a newsType no news request is made.
        if (StringUtils.isEmpty(getNewsType())) {
            return;
        }
        if (EmptyUtils.isEmpty(newsList)) {
            showProgressPage(marginTop);
        }
        AppLogger.d("netPageIndex>>" + netPageIndex);
        NewsDataApi.getInstance().requestNewsList(ctx, null, newsType, netPageIndex.getPageIndex(), netPageIndex.getPageKey(), new NetCallback<LinkedList<News>, ArrayList<DfttNewsInfo>>() {

            @Override
            public void onSuccess(LinkedList<News> news, ArrayList<DfttNewsInfo> dfttNewsInfos, @Nullable Response response) {
                onNewsLoaded(news, dfttNewsInfos, response);

            }

            public void onNewsLoaded(LinkedList<News> news, ArrayList<DfttNewsInfo> dfttNewsInfos, @Nullable Response response) {
                // The count of newly fetched items, taken before merging and passed to
                // `updateRefreshMark`.
                lastVisibilePosition = news.size();
                dismissProgressPage();
                dismissErrorPage();
                // Read by `showRefreshAnim`, which runs after this.
                refreshSize = EmptyUtils.isEmpty(news) ? 0 : news.size();
                netPageIndex.mergeNews(newsList, news, adsList);
                if (refreshEnable) {
                    netPageIndex.updateRefreshMark(newsList, lastVisibilePosition, refresh, upRefreshTime);
                    if (!EmptyUtils.isEmpty(news)) {
                        // With refresh enabled, the adapter is notified only when the response
                        // brought items.
                        notifyDataSetChanged();
                        if (refresh) {
                            xlv.smoothScrollToPosition(0);
                        }
                    }
                    showRefreshAnim(refresh);
                } else {
                    // With refresh disabled, the list is redrawn here and the animation still runs
                    // for a refresh-type load.
                    notifyDataSetChanged();
                    if (netPageIndex.isRefresh()) {
                        showRefreshAnim(refresh);
                    }
                }
                // The loading flag is cleared after every successful response.
                netPageIndex.setLoading(false);

                // Checked after merging, so the error page appears only if the list is still
                // empty.
                if (EmptyUtils.isEmpty(newsList)) {
                    showErrorPage(RequestViewExpansionEnum.LIST, marginTop);
                }
            }

            @Override
            public void onError(String error, String errorCode, @Nullable Response response, @Nullable Exception e) {
                dismissProgressPage();
                //刷新结束重置状态
                netPageIndex.setLoading(false);
                netPageIndex.mergeNews(newsList, null, null);

                //加载结束
                onLoadOver();
                // Allows the next pull refresh, since no animation will run to reset the flag.
                isAnimatorisRefreshEnd = true;
                if (EmptyUtils.isEmpty(newsList)) {
                    showErrorPage(RequestViewExpansionEnum.LIST, marginTop);
                }

            }

        });

    }

    /**
     * Animates the header using `refreshSize`. When the animation ends, the pull indicators stop
     * and the end flag is stored. When it finishes, a refresh scrolls back to the top.
     */
    final void showRefreshAnim(final boolean refresh) {
        RefreshAnimator.getInstance().startRefreshAnim(refreshHeadView, refreshSize, new RefreshAnimator.RefreshAnimListener() {
            @Override
            public void onAnimationEnd(boolean isRefreshEnd) {
                //加载结束
                onLoadOver();
                isAnimatorisRefreshEnd = isRefreshEnd;
            }

            @Override
            public void onAnimationFinished() {
                if (refresh) {
                    xlv.smoothScrollToPosition(0);
                }
            }
        });
    }


    /**
     * Gives the outside listener the list as the scrollable view.
     */
    private void scrollableContainer() {
        if (onViewInitFinishListener != null) {
            onViewInitFinishListener.onInitFinish(xlv);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter receives visibility, which is the inverse of `hidden`.
        getPresenter().onVisibilityChanged(!hidden);
    }


    /**
     * Changes the type without clearing the current list or paging.
     */
    public void setNewsType(String newsType) {
        setNewsType(newsType, false);
    }

    public void setNewsType(String newsType, boolean needClearNewsList) {
        this.newsType = newsType;
        setNeedClearNewsList(needClearNewsList);
    }

    public String getNewsType() {
        return newsType;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    /**
     * Starts paging over with a fresh `NetPageIndex`, empties the list, redraws it, and allows the
     * next pull refresh. Passing false does nothing.
     */
    public void setNeedClearNewsList(boolean needClearNewsList) {
        if (!needClearNewsList) {
            return;
        }
        netPageIndex = new NetPageIndex();
        newsList.clear();
        notifyDataSetChanged();
        isAnimatorisRefreshEnd = true;
    }

    /**
     * Takes effect on the list at once if it exists; otherwise `initData` applies it.
     */
    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
        updateChildViewRefreshLoad();
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * Takes effect on the list at once if it exists; otherwise `initData` applies it.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        updateChildViewRefreshLoad();
    }

    public void setOnViewInitFinishListener(OnViewInitFinishListener onViewInitFinishListener) {
        this.onViewInitFinishListener = onViewInitFinishListener;
    }

    /**
     * Does nothing before `initViews` has found the list.
     */
    public void updateChildViewRefreshLoad() {
        if (xlv == null) {
            return;
        }
        xlv.setPullLoadEnable(loadMoreEnable);
        xlv.setPullRefreshEnable(refreshEnable);
    }

    /**
     * Holds the count of the last fetched batch, as set in `onNewsLoaded`.
     */
    int lastVisibilePosition = 0;
}
