/*
 * Lists news results for a keyword received in the launching Intent, with a search box for new
 * searches and pull-up paging. Every load goes through SearchResultPresenter.loadSearchResult with
 * the current searchKeyword; the presenter fills the shared newsList through getNewsList or
 * clearNewsList, then calls refreshNewsList to stop the list's loading indicators and redraw. A
 * subscribe row for the keyword can be put at the top of the list, with columnAdded making sure it
 * is added at most once per list.
 */
package com.gx.dfttsdk.sdk.news.business.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core.common.infrastructure.expansion.host.ExpansionHost;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.DateUtils;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.adapter.SearchResultNewsAdapter;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsItemDisplay;
import com.gx.dfttsdk.sdk.news.business.search.presenter.SearchResultPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivity;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.PullRefreshListener;
import com.gx.dfttsdk.sdk.news.common.widget.pulltorefresh.widget.XListView;

import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

@RequiresPresenter(SearchResultPresenter.class)
public class SearchResultActivity extends BaseActivity<SearchResultPresenter>
        implements PullRefreshListener {

    private RelativeLayout rlClear;
    private TextView tvSearch;
    EditText etSearch;

    private XListView resultListView;
    private SearchResultNewsAdapter newsAdapter;

    private Intent intent;

    //获取Actitvity或者Fragment传过来的搜索关键字/频道名
    public static final String EXTRA_SEARCH_INFO = "SEARCH_INFO";
    /**
     * Set from the Intent extra in initData, replaced by the trimmed box text on each search, and
     * cleared by the clear button.
     */
    String searchKeyword;

    /**
     * Copy-on-write list, so the adapter can keep iterating while the list is changed from
     * elsewhere.
     */
    CopyOnWriteArrayList<News> newsList = new CopyOnWriteArrayList<>();

    /**
     * The item opened most recently; it starts as an empty News so it is never null.
     */
    News selectedNews = new News();

    //是否已经添加订阅条
    private boolean columnAdded;
    private ColumnTag columnTag = new ColumnTag();

    /**
     * Created when the activity object is built, so it posts to the looper of the constructing
     * thread, normally the main thread.
     */
    private Handler handler = new Handler();

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and relies on searchKeyword already holding the Intent extra
        // by then; if not, the first load uses null.
        getPresenter().loadSearchResult(true, true, searchKeyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shdsn_activity_search_result;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The presenter must implement ExpansionHost.ExpansionListener, or this cast throws
        // ClassCastException.
        getExpansionHost().addListener((ExpansionHost.ExpansionListener) getPresenter());

        tvSearch = (TextView) findViewById(R.id.tv_search);
        rlClear = (RelativeLayout) findViewById(R.id.rl_clear);
        etSearch = (EditText) findViewById(R.id.et_search);
        resultListView = (XListView) findViewById(R.id.xlv);

        resultListView.setXListViewListener(this);
        // Only pulling up to load more is enabled; pull-to-refresh and automatic loading at the
        // list end are turned off.
        resultListView.setPullLoadEnable(true);
        resultListView.setPullRefreshEnable(false);
        resultListView.setAutoLoadEnable(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        searchKeyword = intent.getStringExtra(EXTRA_SEARCH_INFO);
        etSearch.setText(searchKeyword);

        // The tag stands for this search keyword; it is the object that addSubscribeItem checks
        // and puts into the subscribe row.
        columnTag.setTagType("SEARCH_KEY");
        columnTag.setSearchTag(true);
        columnTag.setFixed(true);
        columnTag.setName(searchKeyword);
        addSubscribeItem();

        newsAdapter = new SearchResultNewsAdapter(this,
                newsList, (GenericListener) getPresenter());
        resultListView.setAdapter(newsAdapter);
    }

    @Override
    protected void setViewListener() {
        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchKeyword = "";
                etSearch.setText(searchKeyword);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchKeyword = StringUtils.trim(
                        etSearch.getText().toString());
                // Same flags as the first load in onCreate; onRefresh uses (false, true) and
                // onLoadMore uses (false, false).
                getPresenter().loadSearchResult(true, true, searchKeyword);
            }
        });

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used as the index into newsList, so ids must equal list positions;
                // negative ids are ignored.
                int selectItem = (int) l;
                if (selectItem >= 0) {
                    //选择列表中的类型进行展示
                    selectedNews = newsList.get(selectItem);

                    getPresenter().displayNewsItem(selectItem,
                            NewsItemDisplay.NewsItemDisplayEnum.NID_ACTIVITY_NEWS_DETAILS, selectedNews);

                }
            }
        });
    }

    /**
     * Puts a subscribe row (item type 8, carrying columnTag) at the top of the list only when the
     * tag is not subscribed, not fixed, and no such row has been added since the last
     * clearNewsList.
     */
    private void addSubscribeItem() {
        boolean isSubscribed = getPresenter().isSubscribed(columnTag);
        AppLogger.debug(searchKeyword);
        AppLogger.info("isSubscribed>>" + isSubscribed);

        if (!isSubscribed && !columnAdded && !columnTag.isFixed()) {
            News news = new News();
            news.setItemType(8);
            news.setColumnTag(columnTag);
            // Both branches put the row at index 0; the empty case simply appends to the empty
            // list.
            if (EmptyUtils.isEmpty(newsList)) {
                newsList.add(news);
            } else {
                newsList.add(0, news);
            }

            // Set so later refreshes do not add a second subscribe row.
            columnAdded = true;
        }
    }

    @Override
    protected void onDefaultAction() {
        getPresenter().handleDefaultAction();
    }

    /**
     * 刷新新闻列表
     */
    public void refreshNewsList() {
        // Ends both refresh and load-more indicators, puts the subscribe row back if needed, and
        // only then notifies the adapter, so the row appears in the same redraw.
        stopRefreshing();
        addSubscribeItem();
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getPresenter().loadSearchResult(false, true, searchKeyword);
    }

    @Override
    public void onLoadMore() {
        AppLogger.debug(searchKeyword);
        getPresenter().loadSearchResult(false, false, searchKeyword);
    }

    private void stopRefreshing() {
        resultListView.stopRefresh();
        resultListView.stopLoadMore();
        // Records the current time as the list's last refresh time.
        resultListView.setRefreshTime(DateUtils.getCurrentTime());
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public CopyOnWriteArrayList<News> getNewsList() {
        return newsList;
    }

    public void clearNewsList() {
        //清空列表恢复初始状态
        columnAdded = false;
        newsList.clear();
    }
}
