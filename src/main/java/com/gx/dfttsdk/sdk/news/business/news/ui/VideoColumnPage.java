/*
 * A news-fragment page for video channels; all loading and click handling come from
 * NewsColumnPage.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.content.Context;

import com.gx.dfttsdk.sdk.news.bean.ColumnTag;

public class VideoColumnPage extends NewsColumnPage {
    public VideoColumnPage(Context context, NewsFragment host, ColumnTag columnTag) {
        super(context, host, columnTag);
    }
}
