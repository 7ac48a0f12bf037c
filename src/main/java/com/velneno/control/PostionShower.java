/*
 * Draws one small square dot per page in a centred row and colours the current page's dot dark
 * blue and the rest grey. Each dot's click sends its page index, as a string, through a fresh
 * OperateManager to whichever listener is set at that moment.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.velneno.Setting;

/** A row of page dots: the current page's dot is marked, and a click on a dot fires its page number. */
public class PostionShower extends LinearLayout {
	private EventPool.OperateListener listener;

	public PostionShower(Context context, AbsoluteLayout.LayoutParams lp, int pageCount) {
		super(context);
		setLayoutParams(lp);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < pageCount; i++) {
			View dot = new View(context);
			LayoutParams dotLp = new LayoutParams(Setting.int16 / 2, Setting.int16 / 2);
			dotLp.setMargins(Setting.int4, 0, Setting.int4, 0);
			// Copied into a final local so each click handler keeps its own index.
			final int page = i;
			dot.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						EventPool.OperateManager manager = new EventPool().new OperateManager();
						manager.addOperateListener(listener);
						manager.fireOperate("" + page);
					}
				}
			});
			addView(dot, dotLp);
		}
		switchToPage(0);
	}

	public void setOnClickPositionListener(EventPool.OperateListener listener) {
		this.listener = listener;
	}

	/**
	 * A page outside 0 to the dot count less one leaves every dot grey.
	 */
	public void switchToPage(int page) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setBackgroundColor(i == page ? Color.parseColor("#1C3F78") : Color.parseColor("#B0B0B0"));
	}
}
