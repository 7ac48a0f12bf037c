/*
 * Shows one list of wallpapers in the search layout, with its input, progress and empty views
 * hidden and its title taken from KEY_TITLE. The intent picks which list: without KEY_DIR, a
 * DecorWallpaperItemFragment for the type in KEY_TYPE; with KEY_DIR, one for that directory under
 * "WallPaperSubject". go_Album starts the type case, and DecorWallpaperAlbumDetail starts the
 * directory case.
 */
package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The wallpapers of one type, chosen in the wallpaper type popup (secId: the type's letter and
 * name), or of one wallpaper album (dir) when opened as DecorWallpaperAlbumDetail.
 */
public class DecorWallpaperAlbum extends FragmentActivity {

	/**
	 * Intent extra keys, shared with DecorWallpaperAlbumDetail, which fills KEY_DIR.
	 */
	public static final String KEY_TYPE = "DECORWALLPAPERALBUM_TYPE";
	public static final String KEY_DIR = "DECORWALLPAPERALBUM_DIR";
	public static final String KEY_TITLE = "DECORWALLPAPERALBUM_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fos_decor_main_search);
		Intent intent = getIntent();
		findViewById(R.id.input).setVisibility(View.GONE);
		findViewById(R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.none).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra(KEY_TITLE));
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String dir = intent.getStringExtra(KEY_DIR);
		// A non-null KEY_DIR decides the case, so an album intent never reads KEY_TYPE. Both
		// fragments get a null fragment manager.
		DecorWallpaperItemFragment fragment = dir == null
				? new DecorWallpaperItemFragment(null, intent.getStringExtra(KEY_TYPE))
				: new DecorWallpaperItemFragment(null, null, "WallPaperSubject", dir);
		// Runs on every onCreate, so after a recreate the fragment in R.id.content is replaced by
		// a fresh one.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	public static void go_Album(Context context, String secId, String title) {
		Intent intent = new Intent(context, DecorWallpaperAlbum.class);
		intent.putExtra(KEY_TYPE, secId);
		intent.putExtra(KEY_TITLE, title);
		context.startActivity(intent);
	}
}
