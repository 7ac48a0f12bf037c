package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads an image URL into an ImageView through Glide; an empty URL leaves the view as it is. */
public class ImageLoader2 {
	public static void load(Context context, ImageView view, String url) {
		loadImage(context, view, url);
	}

	public static void loadRoundImage(Context context, ImageView view, String url, int radius) {
		loadImage(context, view, url);
	}

	public static void loadImage(Context context, ImageView view, String url) {
		if (TextUtils.isEmpty(url))
			return;
		Glide.with(context).load(url).into(view);
	}
}
