package com.velneno.launcher;

import android.content.Context;
import android.widget.AbsoluteLayout;

/** The layer that holds widgets; the widgets key their stored settings by its id. */
public class CustomWidgetView extends AbsoluteLayout {
	public int id;

	public CustomWidgetView(Context context) {
		super(context);
	}
}
