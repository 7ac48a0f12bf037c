/*
 * Decodes a picture resource with a power-of-two sample size so it is no smaller than a requested
 * size, in the RGB_565 format. getOptions records the requested width and height in the shared
 * singleton, and decodeBitmapResource reads them, so getOptions must be called first. A width or
 * height of 0 keeps full size.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes the guide pictures no larger than the screen needs. */
public class BitmapLoader {
	/**
	 * One shared loader, so the requested size stored by one getOptions call is seen by every
	 * later decode.
	 */
	private static final BitmapLoader instance = new BitmapLoader();
	private int reqWidth, reqHeight;

	public static BitmapLoader getInstence() {
		return instance;
	}

	public BitmapFactory.Options getOptions(int width, int height) {
		reqWidth = width;
		reqHeight = height;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes a pixel and keeps no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	public Bitmap decodeBitmapResource(Resources res, int resId, BitmapFactory.Options options) {
		// The first pass reads only the picture's size into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		// Doubles the sample while halving once more still covers the request: 2000x1200 for
		// 480x300 goes 1, 2, 4 and stops because 250 < 480, giving 500x300.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		options.inSampleSize = sample;
		// The second pass decodes the pixels with the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
