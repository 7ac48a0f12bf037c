/*
 * Stand-in for the news SDK's comments (a feature of its server, not rebuilt): there are no
 * comments, so the comment views stay hidden and back closes the screen.
 */
package com.gx.dfttsdk.sdk.news.business.comment.presenter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.comment.ui.CommentBottomView;

public class NewsCommentManager {
    public enum CommentTypeEnum {
        GALLERY
    }

    public void attach(FragmentManager fragmentManager, CommentTypeEnum type, String extra, News news) {
    }

    public void bind(Activity activity, CommentBottomView view, int commentId, int onlyCommentId) {
    }

    public void reset() {
    }

    public void setVisible(boolean visible) {
    }

    public boolean isAvailable() {
        return false;
    }
}
