/*
 * Stand-in for the GifView library (com.ant.liao), which no registry serves: a view that shows a
 * picture resource. It shows the picture still, without the library's GIF animation.
 */
package com.ant.liao;

import android.content.Context;
import android.widget.ImageView;

public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}
}
