/*
 * Activity that hosts the local wallpaper fragment below a title bar with a back button; go_Local
 * starts it, optionally passing a style extra. onActivityResult handles two request codes. After a
 * wallpaper is chosen successfully, it copies a temporary PNG from the decor cache to the app's
 * background file, records custom-background settings, notifies the launcher and returns to it.
 * After a live wallpaper is chosen while a custom background is in use, and a dynamic wallpaper is
 * detected, it asks whether to turn the custom background off.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velneno.control.CommonDialog;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.FileOperate;

import java.io.File;
import java.io.IOException;

public class DecorWallpaperLocal extends FragmentActivity {

	final static String TAG = "DecorLocal";
	final static boolean DEBUG = false;

	public final static String KEY_TITLE = "DECORLOCAL_TITLE";

	public final static String KEY_STYLE = "DECORLOCAL_STYLE";

	View content;
	ImageView none;
	View progress;

	String titleStr;
	String style;

	TextView title;

	AQuery aq;
	Context context;
	Resources resources;

	ImageView titleLeft;
	ImageView titleRight;

	Bitmap noneBit;

	/**
	 * Request codes matched in onActivityResult; they are assumed to be the codes used when the
	 * pickers are started.
	 */
	public static int CHOOSE_WALLPAPER = 1;
	public static int CHOOSE_LIVE_WALLPAPER = 101;

	DecorWallpaperLocalFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an intent the activity closes before any view is inflated or looked up.
		if (intent == null) {
			finish();
			return;
		}

		style = intent.getStringExtra(DecorWallpaperLocal.KEY_STYLE);
		// The title uses the style-independent overload, so style does not change the text shown
		// here.
		titleStr = getFormatTitle(this);

		// If inflating the layout fails, including on OutOfMemoryError, the activity closes,
		// because every later findViewById call needs this layout.
		try {
			setContentView(R.layout.fos_decor_main_search);
		} catch (OutOfMemoryError oom) {
			finish();
			return;
		} catch (Exception e) {
			finish();
			return;
		}

		aq = new AQuery(this);
		context = this;
		resources = getResources();

		progress = findViewById(R.id.progress);
		none = (ImageView) findViewById(R.id.none);
		content = findViewById(R.id.content);
		((AQuery) aq.id(R.id.input)).gone();
		title = (TextView) findViewById(R.id.title);
		((AQuery) aq.id(R.id.search_ok).clickable(true)).clicked(this, "search_click");

		title.setText(titleStr);
		titleLeft = (ImageView) findViewById(R.id.title_left);
		titleRight = (ImageView) findViewById(R.id.title_right);
		aq.id(R.id.title).getTextView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		titleLeft.setClickable(true);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		showLeft();

		noneBit = Setting.readBitMap(context, R.drawable.fos_dc_none);

		// On recreation the fragment manager has already restored the fragment into R.id.content,
		// so it is looked up instead of being added a second time.
		if (savedInstanceState == null) {
			fragment = new DecorWallpaperLocalFragment(null);

			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (DecorWallpaperLocalFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		}

		showContent();

		Setting.getInstance().addActivity(this);
	}

	void reInit() {
		titleStr = null;
		style = null;
	}

	void showLeft() {
		titleLeft.setImageResource(R.drawable.fos_dc_back);
		titleLeft.setVisibility(View.VISIBLE);
	}

	private static void go_Local(Context context, String style) {
		if (context != null) {
			Intent intent = new Intent();
			if (style != null) {
				intent.putExtra(DecorWallpaperLocal.KEY_STYLE, style);
			}
			intent.setClass(context, DecorWallpaperLocal.class);
			context.startActivity(intent);
		}
	}

	public static void go_Local(Context context) {
		go_Local(context, null);
	}

	/**
	 * With a null style the title argument is empty; otherwise a style ending in "windows", for
	 * example "classicwindows", selects decor_jdfg and any other style selects decor_lxfg.
	 */
	public static String getFormatTitle(Context context, String style) {
		return context.getResources().getString(
				R.string.decor_local_title,
				style == null ? "" : (style.endsWith("windows") ? context.getResources().getString(R.string.decor_jdfg)
						: context.getResources().getString(R.string.decor_lxfg)));
	}

	public static String getFormatTitle(Context context) {
		return context.getResources().getString(R.string.decor_local_wallpaper_title);
	}

	void showContent() {
		progress.setVisibility(View.GONE);
		none.setVisibility(View.GONE);
		content.setVisibility(View.VISIBLE);
	}

	void showProgress() {
		progress.setVisibility(View.VISIBLE);
		none.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
	}

	void showNone() {
		progress.setVisibility(View.GONE);
		none.setImageBitmap(noneBit);
		none.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled; a cancelled pick leaves the settings unchanged.
		if (requestCode == CHOOSE_WALLPAPER && resultCode == RESULT_OK) {

			File file = new File(Setting.decorCachePath, "wallpaper_temp.png");

			FileOperate fo = new FileOperate();

			try {
				// If the copy throws, the settings updates, the launcher notification and finish
				// are all skipped, and the activity stays open.
				fo.copyFile(file, new File(Setting.CurrentAppPath + "bg_v.jpg"));
				Setting.SetUseCustomBg(context, true);
				Setting.SetConfig(context, "FAVOR_SET_WALLPAPER", "true");
				Setting.SetConfig(context, "DecorCurrentWallpaper", "bjxc");

				Launcher.notifyUpdateData(context, 6);

				Setting.go_Launcher(context);

				finish();
			} catch (IOException e) {
			}
		} else if (requestCode == CHOOSE_LIVE_WALLPAPER && Setting.IsUseCustomBack && fragment != null) {

			boolean isDym = DecorWallpaperLocalFragment.isDymWallpaper(this);

			if (isDym) {
				CommonDialog dialog = new CommonDialog(context);
				dialog.setTitle(Setting.GetText(context, "Tips"))
						.setMessage(context.getResources().getString(R.string.decor_local_wallpaper_dynamic))
						.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								// Confirming turns the custom background off and returns to the
								// launcher, but it does not finish this activity.
								Setting.SetUseCustomBg(DecorWallpaperLocal.this, false);

								Launcher.notifyUpdateData(context, 6);

								Setting.go_Launcher(context);
							}
						}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						}).show();
			}
		}
		// The superclass is called for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
