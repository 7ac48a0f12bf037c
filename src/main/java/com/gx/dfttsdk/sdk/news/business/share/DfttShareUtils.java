/*
 * Sends a news item to other apps as plain text: the title, a space, then the content URL. The
 * system chooser is titled with the news title and is started from the activity given at
 * construction.
 */
package com.gx.dfttsdk.sdk.news.business.share;

import android.app.Activity;
import android.content.Intent;

import com.gx.dfttsdk.sdk.news.bean.News;

/** Shares a news item's title and link through the system's share sheet. */
public class DfttShareUtils {
    private final Activity activity;

    public DfttShareUtils(Activity activity) {
        this.activity = activity;
    }

    public void share(News news) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, news.getTitle() + " " + news.getContentUrl());
        activity.startActivity(Intent.createChooser(send, news.getTitle()));
    }
}
