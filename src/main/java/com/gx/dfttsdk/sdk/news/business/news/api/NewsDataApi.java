/*
 * Sends GET requests to the configured server URL on one shared OkHttp client. Each JSON answer's
 * data array is turned into app objects and handed back on the main thread. Every public method
 * only builds a relative path and picks a parse kind, then calls get. News and search answers
 * become News objects, channel answers become ColumnTag objects, and hot keywords stay plain
 * strings. The callback's second argument carries the matching server beans, or null for keywords.
 */
package com.gx.dfttsdk.sdk.news.business.news.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gx.dfttsdk.news.core_framework.common.net.callback.NetCallback;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNewsConfig;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;
import com.gx.dfttsdk.sdk.news.serverbean.DfttNewsInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The news server's API: channels, news lists and search. Each answer is JSON {"data":[...]};
 * callbacks run on the main thread.
 */
public class NewsDataApi {
    private static final NewsDataApi INSTANCE = new NewsDataApi();
    /**
     * One client for every request, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Every callback is posted through this main-looper handler, so callers may update views
     * directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static NewsDataApi getInstance() {
        return INSTANCE;
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    public void requestNewsList(Context context, Object tag, String newsType, int pageIndex, String pageKey,
                                NetCallback<LinkedList<News>, ArrayList<DfttNewsInfo>> callback) {
        get(tag, "list?type=" + encode(newsType) + "&page=" + pageIndex + "&key=" + encode(pageKey), NEWS, callback);
    }

    /** kind: "news", "gallery" or "video". */
    public void requestColumns(String kind, NetCallback callback) {
        get(null, "columns?kind=" + kind, COLUMNS, callback);
    }

    public void search(String keyword, int pageIndex, NetCallback<LinkedList<News>, ? extends ArrayList<?>> callback) {
        get(null, "search?kw=" + encode(keyword) + "&page=" + pageIndex, NEWS, callback);
    }

    public void requestHotKeywords(NetCallback<ArrayList<String>, Object> callback) {
        get(null, "hotwords", WORDS, callback);
    }

    public void requestRelated(String newsId, int size, NetCallback callback) {
        get(null, "gallery/related?id=" + encode(newsId) + "&size=" + size, NEWS, callback);
    }

    /**
     * The parse kinds: NEWS yields News plus DfttNewsInfo, COLUMNS yields ColumnTag plus
     * DfttColumn, and WORDS yields only strings.
     */
    private static final int NEWS = 0, COLUMNS = 1, WORDS = 2;

    private static String encode(String s) {
        // Percent-encodes s as a query value. HttpUrl encodes it under the parameter name q, and
        // substring(2) then drops the leading "q=". A null s becomes an empty value. Because the
        // value is encoded, a keyword holding & or = stays a single parameter.
        return HttpUrl.parse("http://x/").newBuilder().addQueryParameter("q", s == null ? "" : s).build().encodedQuery().substring(2);
    }

    @SuppressWarnings("unchecked")
    private static void get(Object tag, String path, final int kind, final NetCallback callback) {
        // The paths have no leading slash, so the URL is the server URL followed directly by the
        // path. The tag is attached to the request.
        Request request = new Request.Builder().url(DFTTSdkNewsConfig.getInstance().getServerUrl() + path).tag(tag).build();
        // enqueue runs the call on OkHttp's background threads; both outcomes are posted back to
        // the main looper.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure has no response, so it reports the code "-1", which
                        // sets it apart from HTTP status codes.
                        callback.onError("-1", e.toString(), null, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                Object data = null;
                ArrayList<Object> raw = new ArrayList<>();
                Exception error = null;
                try {
                    // The body must be an object holding a data array. A non-JSON body, a missing
                    // key or a non-array value throws and ends in onError. The status code is not
                    // checked, so only the body's shape decides success.
                    JSONArray array = new JSONObject(response.body().string()).getJSONArray("data");
                    LinkedList<Object> items = new LinkedList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Keyword entries are plain strings and go only into raw.
                        if (kind == WORDS) {
                            raw.add(array.getString(i));
                            continue;
                        }
                        JSONObject o = array.getJSONObject(i);
                        // Each object is converted twice, into the app model in items and into the
                        // server bean in raw. The two lists therefore keep the same order and
                        // length.
                        items.add(kind == COLUMNS ? ColumnTag.from(o) : News.from(o));
                        raw.add(kind == COLUMNS ? new DfttColumn(o) : new DfttNewsInfo(o));
                    }
                    data = kind == WORDS ? raw : items;
                } catch (Exception e) {
                    error = e;
                }
                final Object result = data;
                // For keywords raw is already the result, so the second argument is null.
                final ArrayList<Object> extra = kind == WORDS ? null : raw;
                final Exception failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A parse exception, including one thrown by a bean constructor, drops the
                        // partial lists. The HTTP status then becomes the error code: a 500 answer
                        // with an unreadable body gives errCode "500".
                        if (failure != null)
                            callback.onError("" + response.code(), failure.toString(), response, failure);
                        else
                            callback.onSuccess(result, extra, response);
                    }
                });
            }
        });
    }
}
