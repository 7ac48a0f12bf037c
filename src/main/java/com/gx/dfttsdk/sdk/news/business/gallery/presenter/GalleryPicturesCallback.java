/*
 * Receives the related-galleries result for NewsDetailsGalleryPresenter. Both outcomes show the
 * pictures already parsed into the presenter's lists, so a failed request still displays the
 * gallery; only success also hands the related news list to the view.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.common.net.callback.RequestCallback;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.serverbean.DfttPictureInfo;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

class GalleryPicturesCallback extends RequestCallback {
    final NewsDetailsGalleryPresenter presenter;

    GalleryPicturesCallback(NewsDetailsGalleryPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object, Object object2, @Nullable Response response) {
        onGalleryLoaded((LinkedList<News>) object, (ArrayList<DfttPictureInfo>) object2, response);
    }

    @Override
    public void onError(String errCode, String errMessage, @Nullable Response response, @Nullable Exception e) {
        presenter.getView().showGallery(presenter.pics, presenter.picUrls, presenter.picCaptions);
    }

    /**
     * The second list from the request is not used; only the news list reaches the view, and it is
     * set before showGallery.
     */
    public void onGalleryLoaded(LinkedList<News> newses, ArrayList<DfttPictureInfo> backups, @Nullable Response response) {
        // 3.处理成功结果
        presenter.getView().setNewsList(newses);
        presenter.getView().showGallery(presenter.pics, presenter.picUrls, presenter.picCaptions);
    }

}
