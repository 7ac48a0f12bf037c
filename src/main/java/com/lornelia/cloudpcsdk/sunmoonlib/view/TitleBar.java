/*
 * Horizontal bar with a "<" back button followed by a title text view. The back handler checks the
 * view's own context. A screen implementing TitleBarCallbacks.OnBackListener gets onBack.
 * Otherwise an Activity context is finished. Any other context, including a wrapped one, makes the
 * tap do nothing.
 */
package com.lornelia.cloudpcsdk.sunmoonlib.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.sunmoonlib.view.listener.TitleBarCallbacks;

/** A back button and a title; back goes to the screen's OnBackListener, else finishes it. */
public class TitleBar extends LinearLayout {
	/**
	 * Set once in the constructor; setTitle and getTitle both go through it.
	 */
	private final TextView titleView;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView back = new TextView(context);
		back.setText("<");
		back.setPadding(24, 12, 24, 12);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// OnBackListener is tested first, so an Activity that implements it is never
				// finished by the bar itself.
				if (getContext() instanceof TitleBarCallbacks.OnBackListener)
					((TitleBarCallbacks.OnBackListener) getContext()).onBack();
				else if (getContext() instanceof Activity)
					((Activity) getContext()).finish();
			}
		});
		addView(back);
		titleView = new TextView(context);
		titleView.setPadding(0, 12, 0, 12);
		addView(titleView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Returns the shown text, or an empty string when no title was set.
	 */
	public String getTitle() {
		return titleView.getText().toString();
	}
}
