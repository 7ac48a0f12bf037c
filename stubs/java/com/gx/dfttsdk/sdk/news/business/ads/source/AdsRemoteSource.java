/*
 * Stand-in for the news SDK's ad service (not rebuilt): it reports that no ad is there, so the
 * news lists load on their error path.
 */
package com.gx.dfttsdk.sdk.news.business.ads.source;

import android.app.Activity;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;

public class AdsRemoteSource {
    private static final AdsRemoteSource INSTANCE = new AdsRemoteSource();

    public static AdsRemoteSource getInstance() {
        return INSTANCE;
    }

    public void loadAds(Object tag, Activity activity, String type, ColumnTag columnTag, String sourceId,
                        String sourceName, String sourcePosition, NetCallback callback) {
        callback.onError("", "no ad", null, null);
    }

    public void loadAdsAt(Object tag, Activity activity, String type, ColumnTag columnTag, String sourceId,
                          String sourceName, String sourcePosition, String position, NetCallback callback) {
        callback.onError("", "no ad", null, null);
    }
}
