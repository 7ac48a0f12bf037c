package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads an image URL into an ImageView on a worker thread; an empty URL leaves the view as it is. */
public class ImageLoader2 {
	public static void load(Context context, ImageView view, String url) {
		loadImage(context, view, url);
	}

	public static void loadRoundImage(Context context, ImageView view, String url, int radius) {
		loadImage(context, view, url);
	}

	public static void loadImage(Context context, final ImageView view, final String url) {
		if (TextUtils.isEmpty(url))
			return;
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(bm);
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
