package com.gx.dfttsdk.news.core_framework.net.okhttputils;

import okhttp3.Call;

import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;

/** Request housekeeping: a() gives the one instance, a(tag) cancels the calls made for a tag. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Object tag) {
        for (Call call : NewsDataApi.client().dispatcher().queuedCalls())
            if (tag != null && tag.equals(call.request().tag()))
                call.cancel();
        for (Call call : NewsDataApi.client().dispatcher().runningCalls())
            if (tag != null && tag.equals(call.request().tag()))
                call.cancel();
    }
}
