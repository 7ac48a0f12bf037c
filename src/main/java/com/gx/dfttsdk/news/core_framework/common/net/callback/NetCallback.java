package com.gx.dfttsdk.news.core_framework.common.net.callback;

import android.support.annotation.Nullable;

import okhttp3.Response;

/** A request's answer: the parsed result and the raw server beans, or an error. */
public abstract class NetCallback<T1, T2> {
    public abstract void onSuccess(T1 data, T2 extra, @Nullable Response response);

    public abstract void onError(String errCode, String errMsg, @Nullable Response response, @Nullable Exception e);

    /** Answers that carry more than two parts. */
    public void onPersonalSuccess(Object... objects) {
    }
}
