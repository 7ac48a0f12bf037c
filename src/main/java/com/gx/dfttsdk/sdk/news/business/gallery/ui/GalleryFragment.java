/*
 * Shows gallery columns as pages in a tabbed pager and keeps the title tabs, swiping and
 * pull-to-refresh settings in step with one flag. initData asks the presenter to load columns.
 * setColumnList followed by initCvp builds one GalleryPageView per usable column and selects the
 * first page. Page swipes and tab clicks update newsView, which is the current page, and pass that
 * page's scrollable view to the registered listener. titleColumnShow controls tab visibility, the
 * refresh and load-more flags, and whether swiping is forbidden, but updateTitleColumnStatus only
 * acts once setViewListener has set isAfterResume.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.gallery.presenter.GalleryFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.common.widget.smarttablayout.SmartTabLayout;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.ColumnPage;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

/**
 * Description :图集
 */
@RequiresPresenter(GalleryFragmentPresenter.class)
public class GalleryFragment extends BaseFragment<GalleryFragmentPresenter> {
    private FrameLayout flProm;
    CustomViewPager customViewPager;
    GalleryPageView newsView;
    ArrayList<ColumnPage> views = new ArrayList<>();
    LinkedList<ColumnTag> columnList = new LinkedList<>();
    /**
     * 每个页面在columnList中的索引
     */
    ArrayList<Integer> pageColumnIndexes = new ArrayList<>();
    private SmartTabLayout smartTabLayout;
    private boolean isAfterResume = false;
    private int defaultSelectedIndex = 0;
    int currentSelectedIndex = defaultSelectedIndex;
    private OnViewInitFinishListener onViewInitFinishListener;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    boolean titleColumnShow = true;
    boolean isViewPageScroll = false;
    private View view;

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        view = baseLayoutInflater.inflate(R.layout.shdsn_fragment_gallery, container, false);
        // Reset so that updateTitleColumnStatus stays a no-op until setViewListener has wired the
        // listeners.
        isAfterResume = false;
        return view;
    }

    @Override
    protected void initViews(View view) {
        flProm = (FrameLayout) $(view, R.id.fl_prom);
        customViewPager = (CustomViewPager) $(view, R.id.cvp_news_list);
        smartTabLayout = customViewPager.getStlTitle();
        // On this first pass isAfterResume is still false, so this changes nothing; the status is
        // applied later from initCvp, the idle scroll state or setTitleColumnShow.
        updateTitleColumnStatus();
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return flProm;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setOnErrorRetryListener(getPresenter());
        getPresenter().loadColumns();
    }

    @Override
    protected void setViewListener() {
        customViewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isViewPageScroll = false;
                currentSelectedIndex = position;
                // Positions outside the built pages are ignored, which also covers a pager change
                // arriving before initCvp has filled views.
                if (!EmptyUtils.isEmpty(views) && currentSelectedIndex < views.size()) {
                    newsView = (GalleryPageView) views.get(position);
                    // The presenter gets the index into columnList, not the page position, because
                    // skipped columns shift positions.
                    getPresenter().onColumnTagClick(columnList, pageColumnIndexes.get(position));
                    scrollableContainer();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Marks a drag in progress so updateTitleColumnStatus does not toggle setForbid
                // mid-scroll; the idle branch applies it itself and then clears the flag.
                isViewPageScroll = true;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateTitleColumnStatus();
                    customViewPager.setForbid(!titleColumnShow);
                    isViewPageScroll = false;
                }

            }
        });

        smartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                currentSelectedIndex = position;
                // A tab tap reloads the tapped page's data rather than notifying the presenter as
                // a swipe does.
                if (!EmptyUtils.isEmpty(views) && currentSelectedIndex < views.size()) {//刷新数据
                    newsView = (GalleryPageView) views.get(position);
                    newsView.refreshData();
                    scrollableContainer();
                }

            }
        });
        // From here on updateTitleColumnStatus takes effect.
        isAfterResume = true;
    }

    public void initCvp() {
        if (!EmptyUtils.isEmpty(columnList)) {
            views.clear();
            pageColumnIndexes.clear();
            // Starts at -1 and is incremented before the validity check, so it counts every
            // column, skipped ones included; columns [A, unnamed, C] give pages A and C with
            // pageColumnIndexes [0, 2].
            int columnIndex = -1;
            for (ColumnTag columnTag : columnList) {
                columnIndex++;
                if (!EmptyUtils.isEmpty(columnTag) && !StringUtils.isEmpty(columnTag.getName()) && !StringUtils.isEmpty(columnTag.getType())) {
                    views.add(new GalleryPageView(ctx, this, columnTag));
                    pageColumnIndexes.add(columnIndex);
                }
            }
            if (!EmptyUtils.isEmpty(views)) {
                // views is non-empty here, so defaultSelectedIndex 0 is always a valid page.
                customViewPager.setPages(views, defaultSelectedIndex);
                newsView = (GalleryPageView) views.get(defaultSelectedIndex);
                getPresenter().onColumnTagClick(columnList, pageColumnIndexes.get(defaultSelectedIndex));
                scrollableContainer();
                updateTitleColumnStatus();
            }
        }
    }

    final void scrollableContainer() {
        if (onViewInitFinishListener != null) {
            // Relies on newsView being set; every caller assigns it just before calling.
            onViewInitFinishListener.onInitFinish(newsView.getScrollableView());
        }
    }

    final void updateTitleColumnStatus() {
        if (isAfterResume) {
            smartTabLayout.setVisibility(titleColumnShow ? View.VISIBLE : View.GONE);
            setRefreshEnable(titleColumnShow);
            setLoadMoreEnable(titleColumnShow);
            updateChildViewRefreshLoad();
            // While dragging, the forbid change is left to the idle handler in
            // onPageScrollStateChanged.
            if (!isViewPageScroll) {
                customViewPager.setForbid(!titleColumnShow);
            }
            AppLogger.d("titleColumnShow>>" + titleColumnShow);
        }
    }

    /**
     * 更新当前分页的刷新加载
     */
    private void updateChildViewRefreshLoad() {
        if (newsView != null) {
            newsView.updateRefreshLoad();
        }
    }

    public GalleryPageView getCurrentPage() {
        return newsView;
    }

    public void setColumnList(LinkedList<ColumnTag> columnList) {
        // Copies the entries into this fragment's own list; initCvp must run afterwards to rebuild
        // the pages.
        this.columnList.clear();
        this.columnList.addAll(columnList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter receives the inverse of hidden, so it gets true when the fragment becomes
        // visible.
        getPresenter().setHidden(!hidden);
    }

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
        this.titleColumnShow = titleColumnShow;
        // Reapplies tabs, refresh flags and swipe lock right away, provided the listeners are
        // already wired.
        updateTitleColumnStatus();
    }

}
