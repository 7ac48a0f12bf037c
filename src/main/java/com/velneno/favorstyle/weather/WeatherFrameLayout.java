/*
 * Implements the style's Views over real views, so a style can fill an in-desktop panel the way it
 * fills a widget's RemoteViews. Each setter looks up the view by id and acts only when it exists
 * and has the right type, so ids a layout lacks are ignored. Attaching to a window registers the
 * style and detaching unregisters it, tying those calls to the panel's time on screen.
 */
package com.velneno.favorstyle.weather;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.control.EventPool;

/**
 * The in-desktop form of a style's views: the widget layout inflated into a frame. A tap sends the
 * click intent, as the widget does, and tells the panel "onClick"; a long press tells "onLongClick".
 */
public class WeatherFrameLayout extends FrameLayout implements WeatherStyle.Views {
	private PendingIntent clickIntent;
	private EventPool.OperateEventListener panelListener;
	private final WeatherStyle style;

	public WeatherFrameLayout(Context context, int layoutId, WeatherStyle style) {
		super(context);
		this.style = style;
		// The layout's children go straight into this frame, where the setters search for them.
		LayoutInflater.from(context).inflate(layoutId, this, true);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// The intent is sent before the panel hears "onClick"; a cancelled intent is
					// ignored and the panel still hears.
					if (clickIntent != null)
						clickIntent.send();
				} catch (PendingIntent.CanceledException e) {
				}
				fire("onClick");
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				fire("onLongClick");
				// Returning true consumes the long press, so no click follows.
				return true;
			}
		});
	}

	public void setOnClickPanelListener(EventPool.OperateEventListener listener) {
		panelListener = listener;
	}

	private void fire(String what) {
		// A fresh manager per event, holding only the current panel listener.
		EventPool.OperateManager manager = new EventPool().new OperateManager();
		manager.addOperateListener(panelListener);
		manager.fireOperate(what);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		style.register();
	}

	@Override
	protected void onDetachedFromWindow() {
		style.unRegister();
		super.onDetachedFromWindow();
	}

	public void setTextColor(int viewId, int color) {
		View v = findViewById(viewId);
		if (v instanceof TextView)
			((TextView) v).setTextColor(color);
	}

	public void setTextViewText(int viewId, CharSequence text) {
		View v = findViewById(viewId);
		if (v instanceof TextView)
			((TextView) v).setText(text);
	}

	public void setImageViewBitmap(int viewId, Bitmap bitmap) {
		View v = findViewById(viewId);
		if (v instanceof ImageView)
			((ImageView) v).setImageBitmap(bitmap);
	}

	public void setViewVisibility(int viewId, int visibility) {
		View v = findViewById(viewId);
		if (v != null)
			v.setVisibility(visibility);
	}

	public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
		// The view id is unused: the last intent given serves a click anywhere on the frame.
		clickIntent = pendingIntent;
	}

	public void setTypeface(Typeface typeface) {
		setTypeface(this, typeface);
	}

	private static void setTypeface(View v, Typeface typeface) {
		// Recurses depth-first, so every TextView in the tree gets the typeface.
		if (v instanceof TextView)
			((TextView) v).setTypeface(typeface);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				setTypeface(((ViewGroup) v).getChildAt(i), typeface);
	}
}
