/*
 * List adapter that draws each keyword string as a padded TextView created in code. It reads the
 * caller's list directly, so the caller must call notifyDataSetChanged after changing that list.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

/** Keywords, one text each; an item's id is its position. */
public class HotKeywordsAdapter extends BaseAdapter {
    private final Context context;
    private final LinkedList<String> keywords;

    public HotKeywordsAdapter(Context context, LinkedList<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its padding and text are reset; the cast assumes
        // every convert view came from this adapter.
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        // Padding is in raw pixels, not dp.
        view.setPadding(16, 16, 16, 16);
        view.setText(keywords.get(position));
        return view;
    }
}
