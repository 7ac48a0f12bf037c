/*
 * Hosts the local-font list in a FragmentActivity: it builds a title bar with a back button, hides
 * the search input, and puts a DecorFontLocalFragment into the content area. go_Local is the entry
 * point that starts it. showContent, showProgress and showNone switch between the content, a
 * progress view and an empty-state image.
 */
package com.velneno;

import android.content.Context;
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

public class DecorFontLocal extends FragmentActivity  {
	final static String TAG = "DecorLocal";
	final static boolean DEBUG = false;
	public static int CHOOSE_WALLPAPER = 1;
	ImageView titleLeft;// 左按钮
	ImageView titleRight;// 右按钮
	AQuery aq;
	Resources resources;
	TextView title;
	View progress;
	ImageView none;
	Bitmap noneBit;
	View content;
	Context context;
	String style;
	public static final String KEY_TITLE = "DECORLOCAL_TITLE";
	public static final String KEY_STYLE = "DECORLOCAL_STYLE";
	
	DecorFontLocalFragment fragment;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		Intent inInt = getIntent();
		// Without a launch intent there is nothing to read, so the activity closes before any
		// layout is set.
		if (inInt == null) {
			finish();
			return;
		}		
		style = inInt.getStringExtra(KEY_STYLE);
		
		// The title comes from the one-argument getFormatTitle, so the font title is shown
		// whatever style was passed.
		titleStr = getFormatTitle(this);
		setContentView(R.layout.fos_decor_main_search);
		aq = new AQuery(this);
		context = this;
		resources = getResources();
		progress = findViewById(R.id.progress);
		none = (ImageView) findViewById(R.id.none);
		content = findViewById(R.id.content);
		
		((AQuery) aq.id(R.id.input)).gone();
		title = (TextView)findViewById(R.id.title);
		((AQuery)aq.id(R.id.search_ok).clickable(true)).clicked(this, "search_click");
		title.setText(titleStr);
		titleLeft = (ImageView)findViewById(R.id.title_left);
		titleRight = (ImageView)findViewById(R.id.title_right);
		aq.id(R.id.title).getTextView().setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleLeft.setClickable(true);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		showLeft();
		noneBit = Setting.readBitMap(context, R.drawable.fos_dc_none);
		// After a configuration change the fragment manager restores the earlier fragment into
		// R.id.content; reusing it here avoids adding a second copy.
		fragment = (DecorFontLocalFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment == null) {
			fragment = new DecorFontLocalFragment(null);
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
		showContent();	
		
		Setting.getInstance().addActivity(this);
	}
	
	String titleStr;

	void reInit() {
		titleStr = null;
		style = null;
	}

	void showLeft() {
		titleLeft.setImageResource(R.drawable.fos_dc_back);
		titleLeft.setVisibility(View.VISIBLE);
	}
	
	private static void go_Local(Context context, String style) {
		// A null context does nothing; style is added as an extra only when present, so onCreate
		// then reads null for KEY_STYLE.
		if (context != null) {
			Intent intent = new Intent();
			if (style != null) {
				intent.putExtra(KEY_STYLE, style);
			}
			intent.setClass(context, DecorFontLocal.class);
			context.startActivity(intent);
		}
	}
	

	public static void go_Local(Context context) {
		go_Local(context, null);
	}

	/**
	 * A null style fills the placeholder with an empty string; a style ending in "windows" uses
	 * decor_jdfg, and any other style uses decor_lxfg.
	 */
	public static String getFormatTitle(Context context, String style) {
		return context.getResources().getString(
				R.string.decor_local_title,
				style == null ? ""
						: style.endsWith("windows") ? context
								.getResources().getString(
										R.string.decor_jdfg)
								: context
										.getResources()
										.getString(
												R.string.decor_lxfg));
	}
	
	public static String getFormatTitle(Context context) {
		return context.getResources().getString(
				R.string.decor_local_font_title);
	}
	
	/**
	 * Each of these three leaves exactly one of progress, none and content visible; showNone also
	 * sets the stored empty-state bitmap.
	 */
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
}
