/*
 * Both methods pass the URL to Glide, which fetches and decodes it and sets it on the view; only
 * the first shows a resource while loading.
 */
package com.velneno.mobilecircle.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a picture from a URL into a view. */
public class ImageLoader {
	public static void loadWithPlaceholder(Context context, String url, int placeholder, ImageView view) {
		Glide.with(context).load(url).placeholder(placeholder).into(view);
	}

	public static void load(Context context, String url, ImageView view) {
		Glide.with(context).load(url).into(view);
	}
}
