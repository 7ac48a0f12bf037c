/*
 * Draws a bitmap wallpaper scaled to fill the view, showing a horizontal slice whose width matches
 * the view's aspect ratio. setCurrentOffset pans the slice, from the left edge at 0 to the right
 * edge at 1. Until setWallpaper is called, or while the view has no size, only the default drawing
 * runs.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperImage extends View {

	Context context;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int wallpaperWidth = 0;
	private int wallpaperHeight = 0;
	private float currentOffset = 0;
	private int wallpaperX = 0;

	private int viewWidth = 0;
	private int wallpaperCutWidth = 0;

	private int viewHeight = 0;

	private BitmapDrawable mWallpaperDrawable;

	public WallpaperImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mWallpaperDrawable == null) {
			super.dispatchDraw(canvas);
			return;
		}

		viewWidth = getWidth();
		viewHeight = getHeight();

		if (mWallpaperDrawable == null || viewWidth == 0 || viewHeight == 0) {
			super.dispatchDraw(canvas);
			return;
		}

		viewWidth = getWidth();
		viewHeight = getHeight();

		// Crop a slice of the wallpaper matching the view's aspect ratio, shifted by the offset
		wallpaperCutWidth = wallpaperHeight * viewWidth / viewHeight;

		// For example, a 1440x1280 wallpaper in a 720x1280 view gives a cut width of 720, and at
		// offset 0.5 wallpaperX = 360, so source columns 360 to 1080 fill the view.
		wallpaperX = (int) (currentOffset * (wallpaperWidth - wallpaperCutWidth));

		Bitmap bitmap = mWallpaperDrawable.getBitmap();

		if (canvas != null && bitmap != null)
			canvas.drawBitmap(bitmap, new Rect(wallpaperX, 0, wallpaperCutWidth
					+ wallpaperX, wallpaperHeight), new Rect(0, 0, viewWidth,
					viewHeight), paint);
		super.dispatchDraw(canvas);
	}

	public void setWallpaper(Drawable deskBgDrawable) {
		// The drawable must be a BitmapDrawable or the cast throws ClassCastException. Its size is
		// cached for the crop maths and the offset is reset to the centre.
		mWallpaperDrawable = (BitmapDrawable) deskBgDrawable;
		this.wallpaperWidth = mWallpaperDrawable.getBitmap().getWidth();
		this.wallpaperHeight = mWallpaperDrawable.getBitmap().getHeight();

		this.currentOffset = 0.5f;
		paint.setFilterBitmap(true);
		invalidate();
		requestLayout();
	}

	/**
	 * Only triggers a redraw; the value is used as given, with no clamping to 0..1.
	 */
	public void setCurrentOffset(float currentOffset) {
		this.currentOffset = currentOffset;
		invalidate();
	}

	public WallpaperImage(Context context) {
		super(context);
	}
}
