package com.gx.dfttsdk.sdk.news.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid as tall as its rows, for use inside another scrolling view. */
public class DfttOtherGridView extends GridView {
    public DfttOtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
