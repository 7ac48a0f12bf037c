/*
 * A single shared instance that asks the news server for the video tab's channels with kind
 * "video". The callback receives ColumnTag and DfttColumn lists on the main thread.
 */
package com.gx.dfttsdk.sdk.news.business.video.manager;

import android.app.Activity;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;

/** The video tab's channels. */
public class VideoColumnManager {
    private static final VideoColumnManager INSTANCE = new VideoColumnManager();

    public static VideoColumnManager getInstance() {
        return INSTANCE;
    }

    public void requestColumns(Activity activity, NetCallback callback) {
        NewsDataApi.getInstance().requestColumns("video", callback);
    }
}
