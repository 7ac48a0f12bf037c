package com.lornelia.cloudpcsdk.refreshlayoutlib.header.progresslayout;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The refresh header: a spinning progress bar. */
public class ProgressLayout extends FrameLayout {
	public ProgressLayout(Context context) {
		super(context);
		addView(new ProgressBar(context));
	}
}
