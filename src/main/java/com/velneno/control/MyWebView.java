/*
 * Feeds every touch to a GestureDetector before the WebView's own handling. It turns each fling
 * into one of four swipe callbacks by its main direction of travel.
 */
package com.velneno.control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/** A WebView that reports flings in the four directions to a callback. */
public class MyWebView extends WebView {

	public interface GestureCallBack {
		void onTopSwipe();

		void onBottomSwipe();

		void onLeftSwipe();

		void onRightSwipe();
	}

	private GestureCallBack callBack;
	private final GestureDetector detector;

	public MyWebView(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Without a callback or a start event there is nothing to report.
				if (callBack == null || e1 == null)
					return false;
				float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
				// The larger of the two distances decides: dx = -120 with dy = 40 is a left swipe,
				// and equal distances count as vertical.
				if (Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0)
						callBack.onRightSwipe();
					else
						callBack.onLeftSwipe();
				} else if (dy > 0) {
					callBack.onBottomSwipe();
				} else {
					callBack.onTopSwipe();
				}
				return false;
			}
		});
	}

	public void setGestureCallBack(GestureCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
