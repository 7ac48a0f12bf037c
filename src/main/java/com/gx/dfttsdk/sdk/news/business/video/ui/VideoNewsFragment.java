/*
 * Shows the video news screen: a tab strip above a CustomViewPager with one VideoListPage per
 * column. The view inflates its layout, binds its widgets and asks the presenter for columns,
 * whose callback fills columnList and calls initCvp to build the pages. Until setViewListener sets
 * isAfterResume, updateTitleColumnStatus does nothing. After that, titleColumnShow controls tab
 * visibility, the refresh and load-more flags, and whether paging is forbidden. newsView and
 * currentSelectedIndex track the shown page for statistics, getCurrentColumn and the init-finish
 * listener.
 */
package com.gx.dfttsdk.sdk.news.business.video.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.video.presenter.VideoNewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.common.widget.smarttablayout.SmartTabLayout;
import com.gx.dfttsdk.sdk.news.common.widget.videoplayer.JCVideoPlayer;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.ColumnPage;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

/**
 * 类描述：新闻资讯fragment视图层
 */
@RequiresPresenter(VideoNewsFragmentPresenter.class)
public class VideoNewsFragment extends BaseFragment<VideoNewsFragmentPresenter> {

    //栏目信息列表
    LinkedList<ColumnTag> columnList = new LinkedList<>();
    /**
     * After a page is built or selected, this listener receives that page's scrollable view.
     */
    private OnViewInitFinishListener onViewInitFinishListener;
    private FrameLayout flProm;
    //视图监听设置完成后为true

    private boolean isAfterResume = false;
    private View root;
    private SmartTabLayout smartTabLayout;

    /**
     * !@des 初始加载默认索引
     */
    private int defaultSelectedIndex = 0;

    /**
     * !@des 当前选中索引
     */
    int currentSelectedIndex = defaultSelectedIndex;

    /**
     * !@des 下拉刷新是否可用
     */
    private boolean refreshEnable = true;

    /**
     * !@des 上拉加载是否可用
     */
    private boolean loadMoreEnable = true;

    /**
     * !@des 控制顶部频道是否显示
     */
    boolean titleColumnShow = true;

    /**
     * !@des viewpage是否在滑动
     */
    boolean isViewPageScroll = false;
    /**
     * !@des 当前选中list页
     */
    VideoListPage newsView;
    CustomViewPager customViewPager;
    private View view;
    ArrayList<ColumnPage> views = new ArrayList<>();

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        view = baseLayoutInflater.inflate(R.layout.shdsn_fragment_videos, container, false);
        // The flag resets on every view creation, so title-column updates stay inactive until the
        // listeners are set again.
        isAfterResume = false;
        return view;
    }

    @Override
    protected void initViews(View view) {
        flProm = $(view, R.id.fl_prom);
        customViewPager = $(view, R.id.cvp_news_list);
        smartTabLayout = customViewPager.getStlTitle();
        root = view.findViewById(R.id.root);
        // This does nothing while isAfterResume is still false.
        updateTitleColumnStatus();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setOnErrorRetryListener(getPresenter());
        // The presenter's callback later fills columnList and builds the pages.
        getPresenter().requestColumns();
    }

    @Override
    protected void setViewListener() {
        customViewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isViewPageScroll = false;
                // The guard checks the stored index, not the new position. It returns when no
                // pages exist or when the old index is past the page count.
                if (EmptyUtils.isEmpty(views) || currentSelectedIndex >= views.size()) {
                    return;
                }
                newsView = (VideoListPage) views.get(position);
                getPresenter().trackColumnItem(columnList, position);
                //记录滑动切换和点击切换的频道
                getPresenter().trackColumnSwitch(columnList, currentSelectedIndex, position);
                currentSelectedIndex = position;//更新当前选中的列表
                //监听顶部栏目条
                scrollableContainer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While the pager is moving, updateTitleColumnStatus leaves the paging lock alone.
                // State 0 is the idle state, where the title status and lock are applied again.
                isViewPageScroll = true;
                if (state == 0) {
                    updateTitleColumnStatus();
                    customViewPager.setForbid(titleColumnShow ? false : true);
                    isViewPageScroll = false;
                }
            }
        });

        // From here on, updateTitleColumnStatus takes effect.
        isAfterResume = true;
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onVideoListClick();
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getPresenter().onVideoListLongPress();
                // Returning false does not consume the long press, so the click listener can still
                // fire on release.
                return false;
            }
        });
    }

    /**
     * With no columns stored, this returns at once and keeps any existing pages.
     */
    public void initCvp() {
        if (EmptyUtils.isEmpty(columnList)) {
            return;
        }
        // Pages are rebuilt from scratch. Tags missing a name or code get no page.
        views.clear();
        for (ColumnTag columnTag : columnList) {
            if (EmptyUtils.isEmpty(columnTag) || StringUtils.isEmpty(columnTag.getName()) || StringUtils.isEmpty(columnTag.getCode())) {
                continue;
            }
            views.add(new VideoListPage(ctx, this, columnTag));
        }
        // If no tag was usable, the pager is not reinitialised.
        if (EmptyUtils.isEmpty(views)) {
            return;
        }
        //初始化滑动列表框架
        customViewPager.initPages(views, defaultSelectedIndex);
        // The page at defaultSelectedIndex (0) becomes current. currentSelectedIndex is not reset
        // here.
        newsView = (VideoListPage) views.get(defaultSelectedIndex);
        getPresenter().trackColumnItem(columnList, defaultSelectedIndex);
        //监听顶部栏目条
        scrollableContainer();
        //更新顶部栏目条可见性
        updateTitleColumnStatus();
    }

    /**
     * This expects newsView to be set, and every caller runs it right after assigning a page.
     */
    final void scrollableContainer() {
        if (onViewInitFinishListener != null) {
            onViewInitFinishListener.onInitFinish(newsView.getScrollableView());
        }
    }

    final void updateTitleColumnStatus() {
        if (isAfterResume) {
            // Hiding the title column also turns off refresh and load-more and forbids paging. For
            // example, titleColumnShow false gives GONE, refresh false, load false and forbid
            // true. The lock is skipped mid-scroll and applied once the scroll is idle.
            smartTabLayout.setVisibility(titleColumnShow ? View.VISIBLE : View.GONE);
            setRefreshEnable(titleColumnShow);
            setLoadMoreEnable(titleColumnShow);
            updateChildViewRefreshLoad();
            if (!isViewPageScroll) {
                customViewPager.setForbid(titleColumnShow ? false : true);
            }
            AppLogger.debug("titleColumnShow>>" + titleColumnShow);
        }
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return flProm;
    }

    private void updateChildViewRefreshLoad() {
        if (newsView != null) {
            // Only the current page gets the new refresh and load state here.
            newsView.updateRefreshLoadStatus();
        }
    }

    public VideoListPage getCurrentPage() {
        return newsView;
    }

    public void setColumnList(LinkedList<ColumnTag> columnList) {
        this.columnList.clear();
        this.columnList.addAll(columnList);
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.w();
        JCVideoPlayer.p();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility is passed to the presenter so that ad impressions stop being counted while
        // the fragment is hidden.
        getPresenter().setResumed(!hidden);
    }

    public String getCurrentColumn() {
        String columnCode = "";
        // An empty string comes back when there are no columns or the index is out of range. For
        // example, index 2 with three columns gives the third column's code.
        if (EmptyUtils.isEmpty(columnList) || currentSelectedIndex < 0 || currentSelectedIndex >= columnList.size()) {
            return columnCode;
        }
        ColumnTag column = columnList.get(currentSelectedIndex);
        if (EmptyUtils.isEmpty(column)) {
            return columnCode;
        }
        columnCode = column.getCode();
        return columnCode;
    }

    //-------------------------------------------------------------------GETTING---AND---SETTING---METHOD------------------------------------------------------
    public void setOnViewInitFinishListener(OnViewInitFinishListener onViewInitFinishListener) {
        this.onViewInitFinishListener = onViewInitFinishListener;
    }

    public boolean isRefreshEnable() {
        return refreshEnable;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public View getTitleColumnView() {
        return smartTabLayout;
    }

    public boolean isTitleColumnShow() {
        return titleColumnShow;
    }

    public void setTitleColumnShow(boolean titleColumnShow) {
        // The change applies at once, but only after the listeners have been set.
        this.titleColumnShow = titleColumnShow;
        updateTitleColumnStatus();
    }

}
