/*
 * Shows the pictures of one news item in a full-screen pager with a page index, a save button and
 * a comment bar. initData reads the News parcel stored under NEWS_INFO_KEY, sets up comments and
 * binds the news to the presenter. showGallery fills urls, descriptions and pics and installs the
 * adapter. currentIndex follows the pager through scroll callbacks, and the save button, long
 * press and index text all read it. Handler messages are routed to the presenter, and pending ones
 * are dropped in onDestroy.
 */
package com.gx.dfttsdk.sdk.news.business.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.RequiresPresenter;
import com.gx.dfttsdk.news.core_framework.log.AppLogger;
import com.gx.dfttsdk.news.core_framework.utils.EmptyUtils;
import com.gx.dfttsdk.news.core_framework.utils.StringFormatUtils;
import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.business.adapter.DfttNewsDatilsGalleryAdapter;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;
import com.gx.dfttsdk.sdk.news.business.gallery.presenter.NewsDetailsGalleryPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseActivity;
import com.gx.dfttsdk.sdk.news.common.utils.PicSaver;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * News details gallery activity.
 */
@RequiresPresenter(NewsDetailsGalleryPresenter.class)
public class NewsDetailsGalleryActivity extends BaseActivity<NewsDetailsGalleryPresenter> implements Handler.Callback {


    public static final String NEWS_INFO_KEY = "NEWS_INFO";
    private TextView backView;
    private ViewPager viewPager;
    private DfttNewsDatilsGalleryAdapter adapter;
    /**
     * Indexed by currentIndex to pick the picture to save; pics is the list the adapter displays.
     */
    ArrayList<String> urls = new ArrayList<>();
    private ArrayList<String> descriptions = new ArrayList<>();
    private ArrayList<Pic> pics = new ArrayList<>();
    private TextView indexText;
    private TextView saveText;
    private FragmentManager fragmentManager;
    private Intent intent;
    private News news;
    private View rootLayout;
    private CommentBottomView commentView;
    private LinkedList<News> newsList = new LinkedList<>();
    /**
     * Built with this activity as its callback, so every message it dispatches reaches
     * handleMessage.
     */
    private Handler handler = new Handler(this);
    int currentIndex = 0;
    int lastIndex = currentIndex;
    private View saveLayout;
    boolean saveEnabled;


    @Override
    protected int getLayoutId() {
        return R.layout.shdsn_activity_news_details_gallery;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getExpansionDelegate().attach(getPresenter());
        rootLayout = findView(R.id.ll_root);
        backView = (TextView) findView(R.id.dftt_showphoto_tv_back);
        viewPager = (ViewPager) findView(R.id.dftt_showphoto_viewpager);
        backView = (TextView) findView(R.id.dftt_showphoto_tv_back);
        saveLayout = findView(R.id.rl_save);
        indexText = (TextView) findView(R.id.dftt_showphoto_tv_index_simple);
        saveText = (TextView) findView(R.id.dftt_showphoto_tv_save);
        commentView = (CommentBottomView) findView(R.id.dftt_news_details_cbv);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = this.getIntent();
        // getParcelableExtra returns null when the extra is absent, and that null is then passed
        // on to the presenter.
        news = intent.getParcelableExtra(NEWS_INFO_KEY);
        AppLogger.logObject(news);
        fragmentManager = getSupportFragmentManager();
        getPresenter().showComments(fragmentManager, commentView);
        getPresenter().bindNews(news);
    }

    @Override
    protected void setViewListener() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().trackClick();
            }
        });
        rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An empty url is sent when no picture exists at currentIndex, for example index 5
                // with 5 urls.
                String url = EmptyUtils.isEmpty(urls) || currentIndex >= urls.size() ? "" : urls.get(currentIndex);
                getPresenter().onMoreAction(currentIndex, NewsDetailsGalleryPresenter.GalleryMoreType.SAVE_PIC, url);
                getPresenter().trackLongPress();
                // Returning true consumes the long press, so the root click listener does not fire
                // as well.
                return true;
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().trackBackClick();
                closeActivity(true);
            }
        });

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EmptyUtils.isEmpty(urls) && currentIndex < urls.size()) {
                    String url = urls.get(currentIndex);
                    PicSaver.savePic(NewsDetailsGalleryActivity.this, url);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showGallery(ArrayList<Pic> pics, ArrayList<String> urls, ArrayList<String> describes) {
        getPresenter().trackNewsView(news);
        this.urls.clear();
        this.descriptions.clear();
        this.urls.addAll(urls);
        this.descriptions.addAll(describes);
        this.pics.clear();
        this.pics.addAll(pics);
        // The adapter wraps this activity's own pics list, which is why updatePics can replace its
        // contents and just notify.
        adapter = new DfttNewsDatilsGalleryAdapter(this, this.pics, getPresenter());
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        // The adapter keeps this same list object, so later setNewsList calls change what it sees.
        adapter.setNewsList(newsList);
        updateIndexView(saveEnabled);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires on every scroll frame with the leftmost visible page.
                // currentIndex therefore updates continuously, and repeated frames report equal
                // lastIndex and position values to the presenter.
                currentIndex = position;
                getPresenter().trackPageChange(lastIndex, position);
                lastIndex = position;
                updateIndexView(saveEnabled);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void updatePics(ArrayList<Pic> pics) {
        // An empty list is ignored and the current pictures stay. The adapter must already exist,
        // so showGallery has to run first.
        if (!EmptyUtils.isEmpty(pics)) {
            this.pics.clear();
            this.pics.addAll(pics);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateIndexView(boolean saveEnabled) {
        // With no urls nothing happens, and saveEnabled is not even stored.
        if (!EmptyUtils.isEmpty(urls)) {
            this.saveEnabled = saveEnabled;
            // An index equal to urls.size, one past the last picture, hides the save bar and
            // leaves the index text unchanged.
            if (currentIndex == urls.size()) {
                saveLayout.setVisibility(View.GONE);
            } else {
                saveText.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(saveEnabled ? View.VISIBLE : View.GONE);
                // Fills the template with a 1-based position and the total; currentIndex 2 with 5
                // urls gives "3" and "5".
                indexText.setText(Html.fromHtml(StringFormatUtils.format(context.getString(R.string.shdsn_item_news_gallery_info_index_tips_simple), new String[]{"" + (currentIndex + 1), "" + urls.size()})));
            }
            getPresenter().setCommentVisible(saveEnabled);
        }
    }


    /**
     * Returns true if the final message has been processed.
     *
     * @param msg A {@link Message Message} object
     */
    @Override
    public boolean handleMessage(Message msg) {
        getPresenter().handleMessage(msg);
        // Returning false lets the Handler also run its own handleMessage after the presenter.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen when the presenter reports the comment view unavailable;
        // otherwise the press is consumed here, because super is never called.
        if (getPresenter().isCommentUnavailable()) {
            getPresenter().trackBackClick();
            closeActivity(true);
        }
    }

    public Handler getHandler() {
        return handler;
    }


    public void setNewsList(LinkedList<News> newsList) {
        // An empty or null list leaves the previous news list in place.
        if (!EmptyUtils.isEmpty(newsList)) {
            this.newsList.clear();
            this.newsList.addAll(newsList);
        }
    }

    public News getNews() {
        return news;
    }
}
