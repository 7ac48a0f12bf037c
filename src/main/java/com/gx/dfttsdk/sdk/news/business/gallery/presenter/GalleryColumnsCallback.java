/*
 * Receives the column request result for the gallery fragment presenter and drives its view. On
 * success, the raw column tags are processed into a fresh list, which is handed to the view before
 * the column pager is initialised. On error, the column error page is shown.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import android.support.annotation.Nullable;

import com.gx.dfttsdk.news.core_framework.common.net.callback.RequestCallback;
import com.gx.dfttsdk.news.core_framework.utils.CheckUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.channel.helper.ChannelHelper;
import com.gx.dfttsdk.sdk.news.serverbean.DfttColumn;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

class GalleryColumnsCallback extends RequestCallback {
    final GalleryFragmentPresenter presenter;

    GalleryColumnsCallback(GalleryFragmentPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object, Object object2, @Nullable Response response) {
        // The casts assume the request layer delivers a LinkedList of ColumnTag and an ArrayList
        // of DfttColumn; any other type throws ClassCastException.
        onColumnsLoaded((LinkedList<ColumnTag>) object, (ArrayList<DfttColumn>) object2, response);
    }

    @Override
    public void onError(String errCode, String errMessage, @Nullable Response response, @Nullable Exception e) {
        presenter.getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0);
    }

    public void onColumnsLoaded(LinkedList<ColumnTag> columnTags, ArrayList<DfttColumn> originalColumns, @Nullable Response response) {
        presenter.getView().dismissErrorPage();
        //1.处理业务逻辑
        LinkedList<ColumnTag> columns = new LinkedList<>();
        ChannelHelper.processColumns(columnTags, columns);
        //2.检测栏目返回数据是否合法
        if (CheckUtils.isEmpty(columns)) {
            presenter.getView().showErrorPage(RequestViewExpansionEnum.COLUMN, 0);
        }
        (presenter.getView()).setColumnList(columns);
        presenter.getView().initCvp();
    }

}
