/*
 * Presenter for the gallery fragment: it loads the column list through GalleryRequestManager and
 * opens gallery details for a tapped news item. When the view asks for expansion after an error,
 * it reloads the columns or refreshes the current page. It reports column and title clicks to
 * StatisticsHelper. The view must be attached, since each path calls getView().
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import android.content.Intent;

import com.gx.dfttsdk.news.core_framework.utils.CheckUtils;
import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.gallery.request.GalleryRequestManager;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.GalleryFragment;
import com.gx.dfttsdk.sdk.news.business.news.presenter.NewsIntentHelper;
import com.gx.dfttsdk.sdk.news.business.statistics.StatisticsHelper;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;

import java.util.LinkedList;

public class GalleryFragmentPresenter extends BasePresenter<GalleryFragment> implements BaseFragment.OnViewExpansionListener {

    public enum ActivityType {
        ACTIVITY_NEWS_GALLERY_DETAILS
    }

    private boolean hidden = false;

    /**
     * Only ACTIVITY_NEWS_GALLERY_DETAILS is handled; param must be a News, and no activity starts
     * when the news or the built intent is empty.
     */
    public void dispatchActivity(ActivityType activityType, Object param, String newsJSON) {
        Intent intent = new Intent();
        switch (activityType) {
            case ACTIVITY_NEWS_GALLERY_DETAILS: {
                News news = (News) param;
                if (!CheckUtils.isEmpty(news)) {
                    intent = NewsIntentHelper.createDetailsIntent(getView().getActivity(), intent, news, newsJSON, false);
                    if (!CheckUtils.isEmpty(intent)) {
                        startActivity(intent);
                    }
                }
                break;
            }
        }
    }

    public void loadColumns() {
        // Results arrive in GalleryColumnsCallback, which either fills the view's column list
        // or shows the COLUMN error page.
        GalleryRequestManager.getInstance().requestColumns(getActivity(), new GalleryColumnsCallback(this));
    }

    @Override
    public void onViewExpansion(RequestViewExpansionEnum requestViewExpansionFlag) {
        // A null flag is ignored; LIST refreshes the page on screen and COLUMN repeats the column
        // request.
        if (!CheckUtils.isEmpty(requestViewExpansionFlag)) {
            switch (requestViewExpansionFlag) {
                case LIST:
                    getView().getCurrentPage().onRefresh();
                    break;
                case COLUMN:
                    loadColumns();
                    break;
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * 栏目标签统计
     *
     * @param columnTagList 栏目列表
     * @param index         栏目下标取值
     */
    public void onColumnTagClick(LinkedList<ColumnTag> columnTagList, int index) {
        // For index 0 the previous id is the literal string "null"; for index 2 it is the id of
        // the tag at index 1. Index must lie within the list, or get throws
        // IndexOutOfBoundsException.
        String previousCid = (index) > 0 ? columnTagList.get(index - 1).getColumnId() : "null";
        ColumnTag _Ctl = columnTagList.get(index);
        StatisticsHelper.trackColumn(getView().getActivity(), previousCid, _Ctl.getColumnId(), _Ctl.getColumnId(), "null", "null", "null", "null", "null", "0", "null");
    }

    public void onColumnTitleClick(ColumnTag columnTag) {
        if(!CheckUtils.isEmpty(columnTag)) {
            // The tag is only checked for emptiness; its content is not sent, and every title
            // click is reported with the same fixed values.
            StatisticsHelper.track(getView().getActivity(), "clickListTitle", "10004", "pic");
        }
    }

}
