/*
 * Sends the gallery tab's requests through the shared NewsDataApi. It asks for the channel list
 * with kind "gallery", and for a picture set's related items by news id and page size. Both
 * answers reach the given callback on the main thread.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.request;

import android.app.Activity;

import com.gx.dfttsdk.news.core_framework.common.net.callback.RequestCallback;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;

/** The gallery tab's channels and a gallery's related picture sets. */
public class GalleryRequestManager {
    /**
     * A single shared instance; the class holds no state of its own.
     */
    private static final GalleryRequestManager INSTANCE = new GalleryRequestManager();

    public static GalleryRequestManager getInstance() {
        return INSTANCE;
    }

    public void requestColumns(Activity activity, RequestCallback callback) {
        NewsDataApi.getInstance().requestColumns("gallery", callback);
    }

    public void request(Activity activity, Object tag, String newsId, String contentUrl, int pageSize, RequestCallback callback) {
        NewsDataApi.getInstance().requestRelated(newsId, pageSize, callback);
    }
}
