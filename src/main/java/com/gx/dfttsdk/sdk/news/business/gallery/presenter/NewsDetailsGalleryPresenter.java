/*
 * Presenter for the gallery detail screen. bindNews stores the view's handler and the news, then
 * runs GalleryPageParser on a worker thread; the parser fills the package-shared picUrls,
 * picCaptions and pics lists and posts MSG_PICS_READY. handleMessage then hides the loading view,
 * resets comments and requests related galleries, whose callback shows the gallery from those
 * lists. The presenter also handles the save, save-status and related-gallery actions from the
 * more menu, manages the comment panel, and sends view, page-swipe and click statistics.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.gx.dfttsdk.news.core.common.infrastructure.expansion.listener.ExpansionHelper;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.CheckUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.bean.StatisticsLog;
import com.gx.dfttsdk.sdk.news.bean.enumparams.RequestViewExpansionEnum;
import com.gx.dfttsdk.sdk.news.business.comment.presenter.NewsCommentManager;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.gallery.request.GalleryRequestManager;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.NewsDetailsGalleryActivity;
import com.gx.dfttsdk.sdk.news.business.statistics.StatisticsHelper;
import com.gx.dfttsdk.sdk.news.common.base.BasePresenter;
import com.gx.dfttsdk.sdk.news.common.base.listener.OnMoreActionListener;
import com.gx.dfttsdk.sdk.news.common.widget.ActionSheet;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;

public class NewsDetailsGalleryPresenter extends BasePresenter<NewsDetailsGalleryActivity> implements ExpansionHelper.OnExpansionListener, OnMoreActionListener<NewsDetailsGalleryPresenter.GalleryMoreType> {
    /**
     * The what-code GalleryPageParser posts once parsing ends; handleMessage reacts to no other
     * code.
     */
    public static final int MSG_PICS_READY = 1000;
    /**
     * Number of related galleries asked for in each request.
     */
    public static final int PAGE_SIZE = 6;
    /**
     * The three lists are filled in step by GalleryPageParser, so the same index refers to one
     * picture in each.
     */
    ArrayList<String> picUrls = new ArrayList<>();
    ArrayList<Pic> pics = new ArrayList<>();
    ArrayList<String> picCaptions = new ArrayList<>();
    Handler handler;
    Document document;
    private News news;

    @Override
    public void onExpansionEvent(Object extraParameter) {
        handleExpansion((RequestViewExpansionEnum) extraParameter);
    }

    /**
     * Read from resources in attachView and applied to the loading view in bindNews, so attachView
     * must run first.
     */
    private float headerHeight = 0;
    private NewsCommentManager commentManager = new NewsCommentManager();
    /**
     * Becomes true after the first tracked view; from then on enter is not tracked again, and
     * onResume re-tracks the stay.
     */
    private boolean infoSent = false;

    @Override
    protected void attachView(@NonNull NewsDetailsGalleryActivity view, Bundle savedState) {
        super.attachView(view, savedState);

        headerHeight = getView().getResources().getDimension(R.dimen.shdsn_activity_news_channel_add_height);
    }

    public void onMoreAction(int position, GalleryMoreType type, Object data) {
        Intent intent = new Intent();
        if (!CheckUtils.isEmpty(type)) {
            switch (type) {
                case SAVE_PIC:
                    if (!CheckUtils.isEmpty(data)) {
                        showSaveDialog((String) data, position);
                    }
                    break;
                case CHANGE_SAVE_STATUS:
                    if (!CheckUtils.isEmpty(data)) {
                        // The unboxing cast needs data to be a Boolean; the new status is applied
                        // to every picture before the view refreshes.
                        boolean isSaved = (boolean) data;

                        for (Pic pic : pics) {
                            pic.setSaved(isSaved);
                        }
                        getView().updatePics(pics);
                        getView().updateIndexView(isSaved);
                    }
                    break;
                case GALLERY_INFO:
                    if (!CheckUtils.isEmpty(data)) {
                        // Statistics are reset before the next gallery activity is opened for the
                        // chosen news.
                        StatisticsHelper.reset();
                        News newsInfo = (News) data;
                        intent.setClass(getView(), NewsDetailsGalleryActivity.class);
                        StatisticsLog _I = newsInfo.getStatisticsLog();
                        // Position is stored one-based, so the related gallery at position 0 is
                        // logged as 1; the current screen's news is recorded as its origin.
                        _I.setPosition(position + 1);
                        _I.setSource(1);
                        _I.setNews(getView().getNews());
                        intent.putExtra("NEWS_INFO", newsInfo);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    private void showSaveDialog(String imageUrl, int position) {
        if (!StringUtils.isEmpty(imageUrl)) {
            // The action sheet style is set on the activity before the sheet is created from it.
            getView().setTheme(R.style.ActionSheetStyleiOS7);
            String[] options = {getView().getString(R.string.shdsn_gallery_save)};

            ActionSheet.create(getView(), getView().getSupportFragmentManager())
                    .setCancelButtonTitle(getView().getString(R.string.dftt_gallery_cancle))
                    .addItems(options)
                    .setCancelableOnTouchOutside(true)
                    .setListener(new SavePictureSheetListener(this, options, imageUrl))
                    .show();
        }
    }


    /**
     * 请求组图列表数据
     */
    private void loadRelatedGalleries() {
        // Uses the news set in bindNews; the second argument is null, and results go to
        // GalleryPicturesCallback.
        GalleryRequestManager.getInstance()
                .request(getView(), null, news.getNewsId(), news.getContentUrl(), PAGE_SIZE, new GalleryPicturesCallback(this));
    }


    public void bindNews(News news) {
        getView().getLoadingView().setHeaderHeight(headerHeight);

        // Must be assigned before parsePictures, because the parser thread sends its message
        // through this handler.
        handler = getView().getHandler();

        this.news = news;

        //开始解析图集数据
        parsePictures(this.news);

    }

    private void parsePictures(final News news) {
        // Only picUrls is cleared before the new parse appends to it.
        picUrls.clear();

        // A new single-thread executor is made on each call; shutdown right after execute lets the
        // queued parse finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new GalleryPageParser(this, news));
        executor.shutdown();
    }

    public void handleMessage(Message msg) {


        switch (msg.what) {
            // MSG_PICS_READY follows every parse, even a failed fetch, so the related request is
            // made either way.
            case MSG_PICS_READY:
                getView().getLoadingView().hide();

                commentManager.reset();

                AppLogger.d("handleMessage");
                loadRelatedGalleries();
                break;
        }

    }

    public void trackNewsView(News news) {
        // Nothing is tracked when the news has no statistics log. The first call tracks enter and
        // stay; later calls track stay only.
        if (!CheckUtils.isEmpty(news.getStatisticsLog())) {
            if (!infoSent) {
                StatisticsHelper.trackNewsEnter(getView(), news);
            }

            StatisticsHelper.trackNewsStay(getView(), news);
            infoSent = true;

        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();

        StatisticsHelper.reset();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after a first tracked view: statistics are reset and the stay is tracked again for
        // the view's news.
        if (infoSent) {
            StatisticsHelper.reset();
            trackNewsView(getView().getNews());
        }
    }

    public void handleExpansion(RequestViewExpansionEnum requestViewExpansionFlag) {
        if (!CheckUtils.isEmpty(requestViewExpansionFlag)) {
        }
    }

    public void showComments(FragmentManager fragmentManager, CommentBottomView commentBottomView) {
        commentManager.attach(fragmentManager, NewsCommentManager.CommentTypeEnum.GALLERY, "", getView().getNews());
        commentManager.bind(getView(), commentBottomView, R.id.fl_news_comment, R.id.fl_news_only_comment);
    }

    public void setCommentVisible(boolean visible) {
        commentManager.setVisible(visible);
    }

    /**
     * True when the manager is empty or reports itself unavailable.
     */
    public boolean isCommentUnavailable() {
        return CheckUtils.isEmpty(commentManager) || !commentManager.isAvailable();
    }

    public enum GalleryMoreType {
        SAVE_PIC,
        CHANGE_SAVE_STATUS,
        GALLERY_INFO
    }

  public void trackPageChange(int indexBefore, int indexCurrent) {
      if(indexCurrent != indexBefore) {
          // Moving from index 2 to 3 logs rightGallery with 30002; moving from 3 to 2 logs
          // leftGallery with 30001; equal indexes log nothing.
          String _ET = (indexCurrent > indexBefore ? "30002" : "30001");
          String _Bt = (indexCurrent > indexBefore ? "rightGallery" : "leftGallery");
          StatisticsHelper.track(getView(), _Bt, _ET, "detail");
      }
  }

  public void trackBackClick() {
      StatisticsHelper.track(getView(), "clickbackGallery", "30005", "detail");
  }

    public void trackClick() {
        StatisticsHelper.track(getView(), "clickGallery", "30003", "detail");
    }

    public void trackLongPress() {
        StatisticsHelper.track(getView(), "longpressGallery", "30004", "detail");
    }

}
