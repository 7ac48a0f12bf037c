/*
 * Holds no state, so one shared instance serves every list. startRefreshAnim picks the count
 * message or the none message and shows the view. 1500 ms later it hides the view and calls
 * onAnimationEnd(true), then onAnimationFinished.
 */
package com.gx.dfttsdk.sdk.news.common.util;

import android.view.View;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;

/** Shows how many new items a refresh brought in the list's header for a moment. */
public class RefreshAnimator {
    public interface RefreshAnimListener {
        void onAnimationEnd(boolean isRefreshEnd);

        void onAnimationFinished();
    }

    private static final RefreshAnimator INSTANCE = new RefreshAnimator();

    public static RefreshAnimator getInstance() {
        return INSTANCE;
    }

    public void startRefreshAnim(final TextView view, int count, final RefreshAnimListener listener) {
        // A count of 0 or below shows the none message; a count of 3 fills the count message with
        // 3.
        view.setText(count > 0 ? view.getContext().getString(R.string.shdsn_refresh_count, count)
                : view.getContext().getString(R.string.shdsn_refresh_none));
        view.setVisibility(View.VISIBLE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                listener.onAnimationEnd(true);
                listener.onAnimationFinished();
            }
        }, 1500);
    }
}
