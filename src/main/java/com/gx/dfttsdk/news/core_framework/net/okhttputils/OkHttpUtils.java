/*
 * Cancels HTTP requests by tag through one shared instance, working on the OkHttp client that
 * NewsDataApi.client() returns.
 */
package com.gx.dfttsdk.news.core_framework.net.okhttputils;

import okhttp3.Call;

import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;

/** Request housekeeping: the one instance cancels the calls made for a tag. */
public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Walks the dispatcher's queued calls, then its running calls, and cancels each one whose
     * request tag equals the given tag; a null tag cancels nothing.
     */
    public void cancelTag(Object tag) {
        for (Call call : NewsDataApi.client().dispatcher().queuedCalls())
            if (tag != null && tag.equals(call.request().tag()))
                call.cancel();
        for (Call call : NewsDataApi.client().dispatcher().runningCalls())
            if (tag != null && tag.equals(call.request().tag()))
                call.cancel();
    }
}
