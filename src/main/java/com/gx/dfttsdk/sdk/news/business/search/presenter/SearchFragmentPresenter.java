/*
 * Drives the search home: server hot keywords, a keyword history kept on the device, and starting
 * a search. The history is stored in preferences as one newline-joined string under "keywords". It
 * is mirrored in the view's own list, and every change rewrites that list and then notifies the
 * view. prepare must run before any history method, because they all read the preferences handle
 * it sets. search moves the keyword to the front, trims the list to ten, saves it and opens the
 * results screen.
 */
package com.gx.dfttsdk.sdk.news.business.search.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchFragment;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchResultActivity;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import okhttp3.Response;

/** The search home: hot keywords from the server, the history kept on the device, and searching. */
public class SearchFragmentPresenter extends BasePresenter<SearchFragment> implements GenericListener<Object> {
    /**
     * When a search pushes the history past ten keywords, the oldest are dropped from the end.
     */
    private static final int HISTORY_SIZE = 10;
    private SharedPreferences history;

    public void prepare() {
        history = getActivity().getSharedPreferences("dftt_search_history", Context.MODE_PRIVATE);
    }

    public void loadKeywords() {
        NewsDataApi.getInstance().requestHotKeywords(new NetCallback<ArrayList<String>, Object>() {
            @Override
            public void onSuccess(ArrayList<String> words, Object extra, @Nullable Response response) {
                getView().fillHotSearchKeyword(words);
            }

            // A failed keyword request leaves the hot list as it was.
            @Override
            public void onError(String errCode, String errMsg, @Nullable Response response, @Nullable Exception e) {
            }
        });
        // The history is read at once, without waiting for the keyword answer.
        queryHistoryKeywords();
    }

    public void queryHistoryKeywords() {
        LinkedList<String> list = getView().getHistoryKeywordList();
        list.clear();
        String saved = history.getString("keywords", "");
        // A missing key gives the empty default. Without this check, splitting "" would add one
        // blank entry.
        if (!saved.isEmpty())
            list.addAll(Arrays.asList(saved.split("\n")));
        getView().notifyHistoryList();
    }

    /** Searches the fragment's keyword; an empty one is refused. */
    public void search() {
        String keyword = getView().getSearchContent();
        if (StringUtils.isBlank(keyword)) {
            Toast.makeText(getActivity(), R.string.shdsn_search_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        LinkedList<String> list = getView().getHistoryKeywordList();
        // Removing the keyword first keeps each keyword once. For history [b, a, c] and a search
        // for a, the list becomes [a, b, c].
        list.remove(keyword);
        list.addFirst(keyword);
        while (list.size() > HISTORY_SIZE)
            list.removeLast();
        // Stored as a single newline-joined string, the form that queryHistoryKeywords splits when
        // it reads it back.
        history.edit().putString("keywords", StringUtils.join(list, "\n")).apply();
        getView().notifyHistoryList();
        startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra(SearchResultActivity.EXTRA_SEARCH_INFO, keyword));
    }

    public void clearHistory() {
        history.edit().remove("keywords").apply();
        // Re-reading the now empty entry clears the view's list and notifies the view.
        queryHistoryKeywords();
    }
}
