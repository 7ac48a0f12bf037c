/*
 * Lays its children out as equal full-width pages in a row and shows one by scrolling to curScreen
 * times the width. A touch becomes a drag once it moves far enough sideways, and the drag follows
 * the finger. On release, snapToScreen picks the page and tells the switched listener its number.
 */
package com.velneno.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Full-size pages side by side; a horizontal swipe of a quarter of the width turns to the next or
 * the previous page (past the ends only in loop mode).
 */
public class ScrollLayout extends ViewGroup {
	private boolean loopMode = true;
	private int curScreen;
	private float downX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoopMode(boolean loopMode) {
		this.loopMode = loopMode;
	}

	/** Lays the pages out again for a new size. */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		requestLayout();
		scrollTo(curScreen * lp.width, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets this view's own measure specs, so each page is as big as the layout.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		scrollTo(curScreen * w, 0);
	}

	public void snapToScreen(int screen) {
		int n = getChildCount();
		if (n == 0)
			return;
		// In loop mode with 3 pages, screen 3 becomes 0 and -1 becomes 2; otherwise the index is
		// held to 0 to 2.
		curScreen = loopMode ? (screen + n) % n : Math.max(0, Math.min(screen, n - 1));
		scrollTo(curScreen * getWidth(), 0);
		// The listener hears every snap, even one that stays on the same page.
		if (switched != null) {
			EventPool.OperateManager manager = new EventPool().new OperateManager();
			manager.addOperateListener(switched);
			manager.fireOperate("" + curScreen);
		}
	}

	private EventPool.OperateListener switched;

	/** Told the page number each time a page is turned to. */
	public void setOnSwichedPage(EventPool.OperateListener listener) {
		switched = listener;
	}

	public void setToScreen(int screen) {
		snapToScreen(screen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// downX is recorded here as well, since a child that takes the down touch keeps
		// onTouchEvent from seeing it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downX = ev.getX();
		// Takes the gesture from the children once the finger has moved more than a twentieth of
		// the width sideways.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 20;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollTo(curScreen * getWidth() + (int) (downX - ev.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - downX;
			// With a width of 400 the threshold is 100: dx = -120 goes to the next page, and dx =
			// 80 snaps back to the current one.
			snapToScreen(dx < -getWidth() / 4 ? curScreen + 1 : dx > getWidth() / 4 ? curScreen - 1 : curScreen);
			break;
		}
		return true;
	}
}
