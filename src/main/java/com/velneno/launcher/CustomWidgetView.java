package com.velneno.launcher;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.velneno.control.RootWiget;

/** The layer that holds widgets; the widgets key their stored settings by its id. A tap on a widget is its onClick. */
public class CustomWidgetView extends AbsoluteLayout {
	public int id;

	public CustomWidgetView(Context context) {
		super(context);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof RootWiget)
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					((RootWiget) v).onClick();
				}
			});
	}
}
