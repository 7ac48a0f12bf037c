/*
 * Opens the inherited wallpaper screen for one album: go_Detail passes only dir and title on, and
 * the non-null KEY_DIR makes onCreate show that directory's wallpapers.
 */
package com.velneno;

import android.content.Context;
import android.content.Intent;

/** The wallpapers of one wallpaper album. */
public class DecorWallpaperAlbumDetail extends DecorWallpaperAlbum {

	public static void go_Detail(Context context, String cue, String dir, String key, String title) {
		Intent intent = new Intent(context, DecorWallpaperAlbumDetail.class);
		intent.putExtra(KEY_DIR, dir);
		intent.putExtra(KEY_TITLE, title);
		context.startActivity(intent);
	}
}
