/*
 * FrameLayout, padded from the favor-style config dimensions, that watches touches for a long
 * press without consuming them. A down event starts CheckLongPressHelper's check and registers
 * this view with the launcher's DragLayer as its touch-complete listener. Up, cancel, an explicit
 * cancelLongPress or onTouchComplete all clear the pending check. Once the helper reports that a
 * long press was performed, the next intercept call takes the rest of the gesture away from
 * children. The orientation at construction is kept so orientationChangedSincedInflation can
 * compare against it.
 */
package com.velneno.favorstyle;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.velneno.R;
import com.velneno.favorstyle.config.FavorStyleConfig;

public class CustomLayout extends FrameLayout implements DragLayer.TouchCompleteListener{
    private Context mContext;
    private DragLayer mDragLayer;
    private CheckLongPressHelper mLongPressHelper;
    private int mPreviousOrientation;
    public CustomLayout(Context context) {
        // The view and mContext use the application context, but the passed context must be a
        // Launcher because its drag layer is read from it; any other Context throws
        // ClassCastException.
        super(context.getApplicationContext());
        mContext = context.getApplicationContext();
        mLongPressHelper = new CheckLongPressHelper(this);
        mDragLayer = ((Launcher) context).getDragLayer();

        int lrPadding = FavorStyleConfig.getDimensionPixelSize(mContext, R.dimen.custom_view_outside_size_lr);
        int tbPadding = FavorStyleConfig.getDimensionPixelSize(mContext, R.dimen.custom_view_outside_size_tb);
        setPadding(lrPadding,tbPadding,lrPadding,tbPadding);
        mPreviousOrientation = mContext.getResources().getConfiguration().orientation;
    }

    public boolean orientationChangedSincedInflation() {
        int flippedOrientation = mContext.getResources().getConfiguration().orientation;
        return mPreviousOrientation != flippedOrientation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean r = false;
        // After a long press has fired, the pending check is cleared and true is returned, so
        // children get no further events of that gesture.
        if (mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
            r = true;
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLongPressHelper.postCheckForLongPress();
                    // Registering here lets the drag layer call onTouchComplete when the touch
                    // ends, which clears the check from there as well.
                    mDragLayer.setTouchCompleteListener(this);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLongPressHelper.cancelLongPress();
                    break;
            }
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
        }
        // Returns false, so this view never consumes a touch itself.
        return false;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    @Override
    public void onTouchComplete() {
        // A finished touch no longer needs a pending long press check
        mLongPressHelper.cancelLongPress();
    }
}
