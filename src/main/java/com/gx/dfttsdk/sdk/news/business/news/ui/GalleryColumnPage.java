/*
 * A news-fragment page for gallery channels. Loading and clicks come from NewsColumnPage. It adds
 * two hooks for the host: one hands out its scrollable view and one starts a refresh.
 */
package com.gx.dfttsdk.sdk.news.business.news.ui;

import android.content.Context;

import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.common.help.OnViewInitFinishListener;

public class GalleryColumnPage extends NewsColumnPage {
    public GalleryColumnPage(Context context, NewsFragment host, ColumnTag columnTag) {
        super(context, host, columnTag);
    }

    public void setOnViewInitFinishListener(OnViewInitFinishListener listener) {
        // The listener is called at once with getScrollableView's current result and is not kept
        // for later.
        listener.onInitFinish(getScrollableView());
    }

    public void refresh() {
        onRefresh();
    }
}
