/*
 * Shows a search box with a grid of hot keywords and a list of past keywords, and passes each
 * search to the bound SearchFragmentPresenter. The fragment owns both keyword lists and their
 * adapters: the presenter fills them through fillHotSearchKeyword and getHistoryKeywordList, then
 * calls notifyHistoryList to redraw. A search starts by setting searchContent (from the trimmed
 * box text or a tapped keyword) and then calling search(), so the presenter can read the keyword
 * back through getSearchContent.
 */
package com.gx.dfttsdk.sdk.news.business.search.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.business.adapter.HistoryKeywordsAdapter;
import com.gx.dfttsdk.sdk.news.business.adapter.HotKeywordsAdapter;
import com.gx.dfttsdk.sdk.news.business.search.presenter.SearchFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;
import com.gx.dfttsdk.sdk.news.common.widget.DfttOtherGridView;
import com.gx.dfttsdk.sdk.news.common.widget.DfttOtherListView;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 搜索Fragment
 */

@RequiresPresenter(SearchFragmentPresenter.class)
public class SearchFragment extends BaseFragment<SearchFragmentPresenter> {

    EditText etSearch;
    private RelativeLayout rlClear;
    private TextView tvSearch;
    /**
     * Keyword of the current or latest search; setEtSearchData keeps it equal to the text put in
     * the box.
     */
    String searchContent;

    private DfttOtherGridView dgvHot;
    private LinearLayout llHistoryProm;
    private TextView tvClearHistory;
    private DfttOtherListView dlvHistory;

    private View view;
    private HotKeywordsAdapter hotKeywordsAdapter;
    private HistoryKeywordsAdapter historyKeywordsAdapter;

    //热门搜索关键字
    LinkedList<String> hotKeywordList = new LinkedList<>();
    //历史搜索关键字
    LinkedList<String> historyKeywordList = new LinkedList<>();

    @Override
    protected View onCreateView(ViewGroup container, Bundle savedInstanceState) {
        view = baseLayoutInflater.inflate(R.layout.shdsn_fragment_search, container, false);
        return view;
    }

    @Override
    protected void initViews(View view) {
        tvSearch = (TextView) $(view, R.id.tv_search);
        rlClear = (RelativeLayout) $(view, R.id.rl_clear);
        etSearch = (EditText) $(view, R.id.et_search);
        dgvHot = (DfttOtherGridView) $(view, R.id.dgv_hot);
        llHistoryProm = (LinearLayout) $(view, R.id.ll_history_prom);
        dlvHistory = (DfttOtherListView) $(view, R.id.dlv_history);
        tvClearHistory = (TextView) $(view, R.id.tv_clear_history);
    }

    @Override
    protected FrameLayout getFrameLayoutPromView() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getPresenter().prepare();

        // Both adapters are built on the fragment's own list objects, so later changes go into
        // those same lists rather than into new ones.
        hotKeywordsAdapter = new HotKeywordsAdapter(ctx, hotKeywordList);
        dgvHot.setAdapter(hotKeywordsAdapter);

        // The presenter must also implement GenericListener, or this cast throws
        // ClassCastException.
        historyKeywordsAdapter = new HistoryKeywordsAdapter(ctx,
                historyKeywordList, (GenericListener) getPresenter());
        dlvHistory.setAdapter(historyKeywordsAdapter);
        // fillHotSearchKeyword and notifyHistoryList use the adapters, so keywords are loaded only
        // after both adapters exist.
        getPresenter().loadKeywords();
    }

    @Override
    protected void setViewListener() {
        rlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties both the field and the box, then asks for the history keywords again.
                setEtSearchData("");
                //查询历史关键字
                getPresenter().queryHistoryKeywords();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are trimmed first, so "  news " is searched as "news".
                searchContent = StringUtils.trim(
                        etSearch.getText().toString());
                getPresenter().search();
            }
        });

        tvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().clearHistory();
            }
        });

        dgvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used as the index into hotKeywordList, so the adapter's ids must
                // equal list positions; negative ids are ignored.
                int selectItem = (int) l;
                if (selectItem >= 0) {
                    //选择列表中的类型进行展示
                    searchContent = hotKeywordList.get(selectItem);
                    setEtSearchData(searchContent);
                    getPresenter().search();
                }
            }
        });

        dlvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same id-as-index rule as the hot grid, here indexing historyKeywordList.
                int selectItem = (int) l;
                if (selectItem >= 0) {
                    //选择历史关键字中的类型进行搜索展示新闻
                    searchContent = historyKeywordList.get(selectItem);
                    setEtSearchData(searchContent);
                    getPresenter().search();
                }
            }
        });
    }

    /**
     * Keeps searchContent and the box text the same; an empty string clears both.
     */
    public void setEtSearchData(String content) {
        searchContent = content;
        etSearch.setText(content);
    }

    /**
     * 填充热门搜索关键字数据
     * @param data
     */
    public void fillHotSearchKeyword(ArrayList<String> data) {
        // Replaces the contents in place so the field stays the same list object the adapter was
        // given; a null argument makes addAll throw.
        hotKeywordList.clear();
        hotKeywordList.addAll(data);
        hotKeywordsAdapter.notifyDataSetChanged();
    }

    public void notifyHistoryList() {
        // The header row for history is hidden while the list is empty and shown once it has at
        // least one keyword.
        llHistoryProm.setVisibility(
                EmptyUtils.isEmpty(historyKeywordList) ? View.GONE : View.VISIBLE);
        historyKeywordsAdapter.notifyDataSetChanged();
    }

    public String getSearchContent() {
        return searchContent;
    }

    /**
     * Returns the live list, not a copy; changes made through it show up only after
     * notifyHistoryList.
     */
    public LinkedList<String> getHistoryKeywordList() {
        return historyKeywordList;
    }
}
