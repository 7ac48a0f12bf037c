package com.gx.dfttsdk.sdk.news.business.news.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.NewsDetailsGalleryActivity;

import org.apache.commons.lang3.StringUtils;

/** The intent that shows a news item: a picture set in the gallery, any other item's page as a link. */
public class NewsIntentHelper {
    public static Intent createDetailsIntent(Activity activity, Intent intent, News news, String extra, boolean fromPush) {
        if (!StringUtils.isEmpty(news.getPicCount())) {
            intent.setClass(activity, NewsDetailsGalleryActivity.class);
            intent.putExtra(NewsDetailsGalleryActivity.NEWS_INFO_KEY, news);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(news.getContentUrl()));
        }
        return intent;
    }
}
