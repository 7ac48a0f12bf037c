package com.velneno.favorstyle.weather;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;

/**
 * A weather look: a clock and the forecast drawn into remoteViews, which is a RemoteViews for the
 * home-screen widget or a View for a panel inside the desktop.
 */
public abstract class WeatherStyle {

	/** What a style draws into: the setters that RemoteViews has, plus the theme typeface. */
	public interface Views {
		void setTextColor(int viewId, int color);

		void setTextViewText(int viewId, CharSequence text);

		void setImageViewBitmap(int viewId, Bitmap bitmap);

		void setViewVisibility(int viewId, int visibility);

		void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent);

		void setTypeface(Typeface typeface);
	}

	protected Context mContext;
	protected boolean mIsWidget;
	protected Views remoteViews;

	protected WeatherStyle(Context context) {
		this(context, true);
	}

	protected WeatherStyle(Context context, boolean isWidget) {
		mContext = context;
		mIsWidget = isWidget;
	}

	protected abstract void init();

	public abstract void initWeatherResources();

	public abstract void initTime();

	public abstract void initWeather();

	public abstract void updateTime();

	public abstract void updateWeather();

	public abstract View getView();

	public abstract void updateAppWidget();

	public abstract void updateDate();

	public abstract void destoryResource();

	public abstract void register();

	public abstract void unRegister();
}
