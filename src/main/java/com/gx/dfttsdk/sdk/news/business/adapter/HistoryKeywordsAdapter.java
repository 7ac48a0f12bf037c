/*
 * Shows history keywords with the same plain rows as HotKeywordsAdapter.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;

import com.gx.dfttsdk.sdk.news.common.base.listener.GenericListener;

import java.util.LinkedList;

/** The keywords searched before, newest first. */
public class HistoryKeywordsAdapter extends HotKeywordsAdapter {
    /**
     * Rows follow the given list's order; nothing here sorts the keywords.
     */
    public HistoryKeywordsAdapter(Context context, LinkedList<String> keywords, GenericListener listener) {
        super(context, keywords);
    }
}
