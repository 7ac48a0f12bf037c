package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

/**
 * A window frame: a title bar (icon, title, close button) over a body that holds the window's
 * content (body, then client, then the content view).
 */
public class BaseWindow extends SuperWindow {
	public Setting.Rect bounds = new Setting.Rect();
	/** Where the content goes. */
	public AbsoluteLayout client;
	private FrameLayout body;
	private ImageView icon;
	private TextView title;
	private View titleBg;
	private ImageView close;
	private String newTag = "";

	public BaseWindow(Context context) {
		super(context);
	}

	/** Builds the frame; with hasTitle false the body fills the whole window. */
	public void setupWindow(boolean hasTitle) {
		bounds = Setting.GetRect(getLayoutParams());
		int bar = hasTitle ? Setting.int40 : 0;
		setBackgroundColor(Color.WHITE);
		hasSetBackground = true;
		if (hasTitle) {
			titleBg = new View(context);
			titleBg.setBackgroundColor(Setting.AppBarColor);
			titleBg.setOnTouchListener(movingEventListener);
			addView(titleBg, new LayoutParams(bounds.width, bar, 0, 0));
			icon = Setting.AddImageView(context, this, R.drawable.ie, Setting.int8, Setting.int8, Setting.int24,
					Setting.int24);
			title = Setting.AddTextView(context, this, "", Setting.int40, 0, bounds.width - Setting.int40 * 2, bar);
			title.setTextColor(Color.WHITE);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setSingleLine();
			close = Setting.AddImageView(context, this, R.drawable.btn_close,
					bounds.width - Setting.int40 + Setting.int8, Setting.int8, Setting.int24, Setting.int24);
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FireCloseWindows();
					destroy();
				}
			});
		}
		body = new FrameLayout(context);
		client = new AbsoluteLayout(context);
		body.addView(client);
		addView(body, new LayoutParams(bounds.width, bounds.height - bar, 0, bar));
	}

	/** Closes the window: the content's close hook runs, then the window is removed. */
	public void destroy() {
		for (int i = 0; client != null && i < client.getChildCount(); i++)
			if (client.getChildAt(i) instanceof SuperWindow)
				((SuperWindow) client.getChildAt(i)).FireCloseWindows();
		Close();
	}

	/** The back step is the content's. */
	public void FireSpecialOperate() {
		for (int i = 0; client != null && i < client.getChildCount(); i++)
			if (client.getChildAt(i) instanceof SuperWindow)
				((SuperWindow) client.getChildAt(i)).FireSpecialOperate();
	}

	public void setIcon(Drawable d) {
		if (icon != null)
			icon.setImageDrawable(d);
	}

	public void setTitle(String s) {
		if (title != null)
			title.setText(s);
	}

	/** The page's own name for the window (its tag stays the window's name). */
	public void setNewTag(String tag) {
		newTag = tag;
	}

	/** Moves or resizes the window. */
	public void updateLayout(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		bounds = Setting.GetRect(lp);
		int bar = title != null ? Setting.int40 : 0;
		if (title != null) {
			titleBg.setLayoutParams(new LayoutParams(bounds.width, bar, 0, 0));
			title.setLayoutParams(new LayoutParams(bounds.width - Setting.int40 * 2, bar, Setting.int40, 0));
			close.setLayoutParams(new LayoutParams(Setting.int24, Setting.int24,
					bounds.width - Setting.int40 + Setting.int8, Setting.int8));
		}
		if (body != null)
			body.setLayoutParams(new LayoutParams(bounds.width, bounds.height - bar, 0, bar));
	}
}
