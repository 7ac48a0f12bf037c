/*
 * Builds every gallery page in code rather than from layouts: an ImageView loaded by Universal
 * Image Loader for each picture, and a ListView of related titles as the last page. Each user
 * action goes back to NewsDetailsGalleryPresenter.onMoreAction with a position, a GalleryMoreType
 * and a value. The pics list is the caller's own and is read directly, while the related list is
 * copied in by setNewsList.
 */
package com.gx.dfttsdk.sdk.news.business.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.bean.Pic;
import com.gx.dfttsdk.sdk.news.business.gallery.presenter.NewsDetailsGalleryPresenter;
import com.gx.dfttsdk.sdk.news.business.gallery.presenter.NewsDetailsGalleryPresenter.GalleryMoreType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A gallery's pages: one per picture (a tap shows or hides the save bar, a long press offers to
 * save), then a page of related picture sets when there are any.
 */
public class DfttNewsDatilsGalleryAdapter extends PagerAdapter {
    private final Activity activity;
    private final ArrayList<Pic> pics;
    private final NewsDetailsGalleryPresenter presenter;
    /**
     * A private copy, so later changes to the caller's list do not shift the related page.
     */
    private final LinkedList<News> newsList = new LinkedList<>();

    public DfttNewsDatilsGalleryAdapter(Activity activity, ArrayList<Pic> pics, NewsDetailsGalleryPresenter presenter) {
        this.activity = activity;
        this.pics = pics;
        this.presenter = presenter;
    }

    public void setNewsList(LinkedList<News> newsList) {
        // Clearing first makes this a replace, not an append. notifyDataSetChanged lets the pager
        // add or drop the related page, because getCount depends on whether this list is empty.
        this.newsList.clear();
        this.newsList.addAll(newsList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // E.g. 5 pictures and 3 related sets give 6 pages, with the related page at index 5; with
        // no related sets there are 5.
        return pics.size() + (newsList.isEmpty() ? 0 : 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild each page after notifyDataSetChanged, so a related
        // page already on screen picks up the new titles.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Positions below pics.size() are pictures; the one position after them is the related
        // page.
        View page = position < pics.size() ? picturePage(position) : relatedPage();
        container.addView(page);
        return page;
    }

    private View picturePage(final int position) {
        final Pic pic = pics.get(position);
        ImageView image = new ImageView(activity);
        ImageLoader.getInstance().displayImage(pic.getUrl(), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the negated saved flag, so a tap asks the presenter to toggle it; the
                // adapter itself does not change the Pic.
                presenter.onMoreAction(position, GalleryMoreType.CHANGE_SAVE_STATUS, !pic.isSaved());
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.onMoreAction(position, GalleryMoreType.SAVE_PIC, pic.getUrl());
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
        return image;
    }

    private View relatedPage() {
        ListView list = new ListView(activity);
        ArrayList<String> titles = new ArrayList<>();
        for (News news : newsList)
            titles.add(news.getTitle());
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        list.setBackgroundColor(0xffffffff);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row within this list, not the pager page. It indexes newsList
                // directly because titles were built from it in the same order.
                presenter.onMoreAction(position, GalleryMoreType.GALLERY_INFO, newsList.get(position));
            }
        });
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object returned by instantiateItem is the view itself, which isViewFromObject
        // relies on.
        container.removeView((View) object);
    }
}
