/*
 * Shows news as swipeable column pages, with a tab strip and a "+" menu button. The presenter
 * loads the column data; `setColumnList` copies it in and `initCvp` builds one page per usable
 * tag, hands the pages to the pager and opens page 0. `pageColumnIndexes` links each page position
 * to its tag in `columnList`, because tags that are skipped make the two numberings differ. On
 * page selection the fragment tells the presenter which column is active and passes the page's
 * scrollable view to an outside listener. `titleColumnShow` drives the tab strip, the arrow, the
 * refresh and load-more flags, and pager swiping, but only once `setViewListener` has run.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;
import com.gx.dfttsdk.sdk.news.common.widget.smarttablayout.SmartTabLayout;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.ColumnPage;
import com.gx.dfttsdk.sdk.news.common.widget.viewpage.CustomViewPager;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

/**
 * The annotation ties this fragment to `NewsFragmentPresenter`, which `getPresenter()` returns.
 */
@RequiresPresenter(NewsFragmentPresenter.class)
public class NewsFragment extends BaseFragment<NewsFragmentPresenter> {

    /**
     * 当前列表页面
     */
    ColumnPage currentPage;

    /**
     * 滑动列表
     */
    CustomViewPager customViewPager;
    /**
     * 新闻列表页面
     */
    ArrayList<ColumnPage> views = new ArrayList<>();
    /**
     * 切换导航栏数据
     */
    LinkedList<ColumnTag> columnList = new LinkedList<>();
    /**
     * 每个页面在columnList中的索引
     */
    ArrayList<Integer> pageColumnIndexes = new ArrayList<>();

    //监听设置完成后才更新标题栏状态
    private boolean isAfterResume = false;

    /**
     * Receives the current page's scrollable view; while it is null, `scrollableContainer` does
     * nothing.
     */
    OnViewInitFinishListener onViewInitFinishListener;

    private FrameLayout flProm;

    private SmartTabLayout smartTabLayout;

    private RelativeLayout rlNewsArrow;

    /**
     * Never changed in this class, so `initCvp` always opens the first built page.
     */
    private int defaultSelectedIndex = 0;
    /**
     * 当前所在的的索引位置
     */
    int currentSelectedIndex = defaultSelectedIndex;

    /**
     * Only `updateTitleColumnStatus` sets these two flags from `titleColumnShow`, and they are
     * exposed through public getters.
     */
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    private ViewGroup flRoot;
    /**
     * Placeholder view, hidden once `initCvp` has built at least one page.
     */
    private View vTemp;

    private View view;

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        view = baseLayoutInflater.inflate(R.layout.shdsn_fragment_news, container, false);
        // Reset on each view creation so that `updateTitleColumnStatus` does nothing until
        // `setViewListener` has attached the listeners.
        isAfterResume = false;
        return view;
    }

    /**
     * titlecolumn开关
     */
    boolean titleColumnShow = true;
    /**
     * True while the pager is in a non-idle scroll state; `updateTitleColumnStatus` then leaves
     * the swipe-forbid setting alone so it is not changed mid-drag.
     */
    boolean isViewPageScroll = false;

    @Override
    protected void initViews(View view) {
        flRoot = $(view, R.id.fl_root);
        flProm = $(view, R.id.fl_prom);
        customViewPager = $(view, R.id.cvp_news_list);
        smartTabLayout = customViewPager.getStlTitle();
        rlNewsArrow = $(view, R.id.rl_news_arrow);
        //占位视图,页面创建后隐藏
        vTemp = $(view, R.id.v_temp);
        customViewPager.setforbidScrollExcludeParent(true);
        // Does nothing unless `isAfterResume` is already true; `initCvp` and `setTitleColumnShow`
        // apply the state later.
        updateTitleColumnStatus();
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return flProm;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setOnErrorRetryListener(getPresenter());
        // Starts loading columns; the pages themselves are built afterwards by `initCvp`.
        getPresenter().loadColumnData();
    }

    @Override
    protected void setViewListener() {
        customViewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                isViewPageScroll = false;
                // The index is stored before the bounds check, so it still tracks the pager when
                // no page exists at that position.
                currentSelectedIndex = position;
                if (EmptyUtils.isEmpty(views) || currentSelectedIndex >= views.size()) {
                    return;
                }
                currentPage = views.get(position);
                // Converts the page position into a `columnList` index. Example: tags [A: NORMAL
                // with no newsType, B: VIDEO, C: GALLERY] give pages [B, C] and indexes [1, 2], so
                // selecting page 0 reports column 1.
                getPresenter().onColumnSelected(columnList, pageColumnIndexes.get(position));
                scrollableContainer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isViewPageScroll = true;
                // State 0 is treated as idle; the forbid setting skipped during the scroll is
                // reapplied here from `titleColumnShow`.
                if (state == 0) {
                    customViewPager.setForbid(titleColumnShow ? false : true);
                    isViewPageScroll = false;
                }
            }
        });

        smartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {

            @Override
            public void onTabSelected(int position) {
                isViewPageScroll = false;
                customViewPager.forbidCache();
            }

            @Override
            public void onSameTabSelected(int position, View view) {
            }

        });


        //+号菜单弹框
        rlNewsArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter handles the "+" menu, using the fragment context.
                getPresenter().sendPlusPageEvent(ctx);
            }
        });

        //此后才允许更新标题栏状态
        isAfterResume = true;
    }

    /**
     * Rebuilds every page from `columnList`; it returns early and keeps the old pages when the
     * list is empty. Call it after `setColumnList`.
     */
    public void initCvp() {
        if (EmptyUtils.isEmpty(columnList)) {
            return;
        }
        views.clear();
        pageColumnIndexes.clear();
        // Starts at -1 and is incremented before the skip checks, so it always equals the tag's
        // position in `columnList`, even for skipped tags.
        int columnIndex = -1;
        for (ColumnTag tagInfo : columnList) {
            columnIndex++;
            if (EmptyUtils.isEmpty(tagInfo) || StringUtils.isEmpty(tagInfo.getName()) || StringUtils.isEmpty(tagInfo.getColumnType())) {
                continue;
            }
            switch (tagInfo.getColumnType()) {
                case "NORMAL"://普通新闻
                    // A NORMAL tag with no newsType gets no page.
                    if (!StringUtils.isEmpty(tagInfo.getNewsType())) {
                        views.add(new NormalColumnPage(ctx, this, tagInfo));
                    }
                    break;
                case "GALLERY"://图集
                    views.add(new GalleryColumnPage(ctx, this, tagInfo));
                    break;
                case "VIDEO"://视频
                    views.add(new VideoColumnPage(ctx, this, tagInfo));
                    break;
                case "SEARCH_KEY":
                    views.add(new SearchColumnPage(ctx, this, tagInfo));
                    break;

            }
            // An index is recorded only when this pass added a page; each case adds at most one,
            // and unknown types add none. This keeps both lists the same length.
            if (views.size() > pageColumnIndexes.size()) {
                pageColumnIndexes.add(columnIndex);
            }

        }

        if (!EmptyUtils.isEmpty(views)) {
            customViewPager.setPages(views, defaultSelectedIndex);
            currentPage = views.get(defaultSelectedIndex);
            vTemp.setVisibility(View.GONE);
            // Reports the opening column to the presenter, as `onPageSelected` does for later
            // swipes.
            getPresenter().onColumnSelected(columnList, pageColumnIndexes.get(defaultSelectedIndex));
            scrollableContainer();
            updateTitleColumnStatus();
        }
    }

    /**
     * NORMAL and SEARCH_KEY pages hand over their scrollable view at once. A GALLERY page gets a
     * relay listener, so its view is passed on when it reports that it is ready. VIDEO pages pass
     * on nothing.
     */
    final void scrollableContainer() {
        if (onViewInitFinishListener == null) {
            return;
        }
        if (currentPage instanceof NormalColumnPage) {
            onViewInitFinishListener.onInitFinish(((NormalColumnPage) currentPage).getScrollableView());
        } else if (currentPage instanceof GalleryColumnPage) {
            ((GalleryColumnPage) currentPage).setOnViewInitFinishListener(new OnViewInitFinishListener() {
                @Override
                public void onInitFinish(View contentView) {
                    onViewInitFinishListener.onInitFinish(contentView);
                }
            });
        } else if (currentPage instanceof SearchColumnPage) {
            onViewInitFinishListener.onInitFinish(((SearchColumnPage) currentPage).getScrollableView());
        }
    }

    /**
     * Applies `titleColumnShow`: it shows or hides the tab strip and arrow, copies the flag into
     * refresh and load-more, pushes that to the current page, and forbids swiping when the strip
     * is hidden.
     */
    private void updateTitleColumnStatus() {
        if (isAfterResume) {
            flRoot.requestLayout();
            smartTabLayout.setVisibility(titleColumnShow ? View.VISIBLE : View.GONE);
            rlNewsArrow.setVisibility(titleColumnShow ? View.VISIBLE : View.GONE);
            setRefreshEnable(titleColumnShow);
            setLoadMoreEnable(titleColumnShow);
            updateChildViewRefreshLoad();
            // While a scroll is in progress, the idle callback in `setViewListener` applies the
            // forbid setting instead.
            if (!isViewPageScroll) {
                customViewPager.setForbid(titleColumnShow ? false : true);
            }
            AppLogger.d("titleColumnShow>>" + titleColumnShow);
        }
    }

    /**
     * Only the current page is updated; other pages keep their previous refresh and load state.
     */
    private void updateChildViewRefreshLoad() {
        if (currentPage == null) {
            return;
        }
        if (currentPage instanceof NormalColumnPage) {
            ((NormalColumnPage) currentPage).updateRefreshLoadStatus();
        } else if (currentPage instanceof GalleryColumnPage) {
            ((GalleryColumnPage) currentPage).updateRefreshLoadStatus();
        } else if (currentPage instanceof SearchColumnPage) {
            ((SearchColumnPage) currentPage).updateRefreshLoadStatus();
        }
    }


    public ColumnPage getCurrentPage() {
        return currentPage;
    }


    /**
     * Only copies the tags; the pages are not rebuilt until `initCvp` is called.
     */
    public void setColumnList(LinkedList<ColumnTag> columnList) {
        this.columnList.clear();
        this.columnList.addAll(columnList);
    }

    public ArrayList<ColumnPage> getViews() {
        return views;
    }


    public void scrollTo(int position) {
        if (position < 0 || position >= columnList.size()) {
            return;
        }
        // `currentPage` is not changed here; `onPageSelected` updates it when the pager reports
        // the new page.
        currentSelectedIndex = position;

        customViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter receives visibility, which is the inverse of `hidden`.
        getPresenter().onVisibilityChanged(!hidden);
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

    public void setOnViewInitFinishListener(OnViewInitFinishListener onViewInitFinishListener) {
        this.onViewInitFinishListener = onViewInitFinishListener;
    }

    public View getTitleColumnView() {
        return smartTabLayout;
    }

    public boolean isTitleColumnShow() {
        return titleColumnShow;
    }

    /**
     * Takes effect immediately when listeners are set; otherwise the value is applied by a later
     * `updateTitleColumnStatus` call.
     */
    public void setTitleColumnShow(boolean titleColumnShow) {
        this.titleColumnShow = titleColumnShow;
        updateTitleColumnStatus();
    }

    public View getNewsArrowView() {
        return rlNewsArrow;
    }

    public View getNewsView() {
        return customViewPager;
    }


    /**
     * Starts a refresh on the visible page only; GALLERY pages use `refresh()` and the other
     * handled types use `onRefresh()`.
     */
    public void notifyCurrentPageRefresh() {
        if (currentPage == null) {
            return;
        }
        if (currentPage instanceof NormalColumnPage) {
            ((NormalColumnPage) currentPage).onRefresh();
        } else if (currentPage instanceof GalleryColumnPage) {
            ((GalleryColumnPage) currentPage).refresh();
        } else if (currentPage instanceof SearchColumnPage) {
            ((SearchColumnPage) currentPage).onRefresh();
        }
    }

}
