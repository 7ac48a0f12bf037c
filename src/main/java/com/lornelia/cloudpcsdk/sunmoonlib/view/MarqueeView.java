/*
 * View flipper that turns a list of strings into single-line TextViews and cycles them every three
 * seconds. Each line remembers its own index, so a tap reports that index and view to the listener
 * set at the moment of the tap.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Flips through one line of text after another; a tap reports the line shown. */
public class MarqueeView extends ViewFlipper {
	private OnItemClickListener listener;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Interval in milliseconds between flips.
		setFlipInterval(3000);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears any previous lines and stops flipping before rebuilding; texts must not be null.
	 */
	public void startWithList(List<String> texts) {
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < texts.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int pos = i;
			final TextView tv = new TextView(getContext());
			tv.setText(texts.get(i));
			tv.setSingleLine();
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after
					// startWithList.
					if (listener != null)
						listener.onItemClick(pos, tv);
				}
			});
			addView(tv);
		}
		// With zero or one line nothing flips; one line just stays shown.
		if (texts.size() > 1)
			startFlipping();
	}

	public interface OnItemClickListener {
		void onItemClick(int position, TextView textView);
	}
}
