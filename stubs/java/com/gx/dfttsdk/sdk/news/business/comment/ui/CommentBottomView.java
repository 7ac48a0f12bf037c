/*
 * Stand-in for the news SDK's comment bar (see NewsCommentManager): an empty view.
 */
package com.gx.dfttsdk.sdk.news.business.comment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CommentBottomView extends View {
    public CommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
