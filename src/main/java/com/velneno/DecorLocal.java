/*
 * Shows a DecorThemeLocalFragment for one style string taken from the launching intent, under a
 * title built from that style. go_Local builds the intent and starts the activity. onCreate reads
 * the style and formats the title, then inflates the shared search layout with its input hidden.
 * It also wires the back arrow to finish and puts the fragment into the content container.
 * showContent, showProgress and showNone each leave exactly one of the progress, empty-image and
 * content views visible.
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

public class DecorLocal extends FragmentActivity {

	final static boolean DEBUG = false;
	final static String TAG = "DecorLocal";
	/**
	 * Intent extra key written by go_Local and read in onCreate; the style it carries decides the
	 * title wording and is passed to the fragment.
	 */
	public static final String KEY_STYLE = "DECORLOCAL_STYLE";
	public static final String KEY_TITLE = "DECORLOCAL_TITLE";
	Resources resources;
	Context context;

	View progress;
	ImageView none;
	View content;

	TextView title;
	ImageView titleLeft, titleRight;

	DecorThemeLocalFragment fragment;

	AQuery aq;
	Bitmap noneBit;

	String titleStr, style;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Without an intent there is no style to show, so the activity closes at once.
		if (intent == null) {
			finish();
			return;
		} else {
			style = intent.getStringExtra(KEY_STYLE);

			titleStr = getFormatTitle(this, style);

			// If inflating the layout throws, the activity finishes, since every view lookup below
			// depends on this layout.
			try {
				setContentView(R.layout.fos_decor_main_search);
			} catch (Exception e) {
				finish();
				return;
			}
			//
			aq = new AQuery(this);
			context = this.getApplicationContext();
			resources = getResources();

			// These three views are the ones that showContent, showProgress and showNone switch
			// between.
			progress = findViewById(R.id.progress);
			none = (ImageView) findViewById(R.id.none);
			content = findViewById(R.id.content);
			//
			aq.id(R.id.input).gone();
			//
			title = (TextView) findViewById(R.id.title);
			aq.id(R.id.search_ok).clickable(true)
					.clicked(this, "search_click");
			title.setText(titleStr);
			titleLeft = (ImageView) findViewById(R.id.title_left);
			titleRight = (ImageView) findViewById(R.id.title_right);
			aq.id(R.id.title).getTextView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleLeft.setClickable(true);
			titleLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			showLeft();

			//
			noneBit = Setting.readBitMap(context, R.drawable.fos_dc_none);
			
			// The fragment gets a null manager and the style; replace drops whatever was in
			// R.id.content, and showContent then makes that container visible.
			fragment = new DecorThemeLocalFragment(null, style);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, fragment).commit();
			showContent();
			
			Setting.getInstance().addActivity(this);
		}

	}

	/**
	 * Clears only the title and style fields; the views and the fragment already shown are left as
	 * they are.
	 */
	void reInit() {
		titleStr = null;
		style = null;
	}

	void showLeft() {
		titleLeft.setImageResource(R.drawable.fos_dc_back);
		titleLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * A null style leaves the extra out, so onCreate reads null and the title gets an empty style
	 * word; a null context returns without starting anything.
	 */
	public static void go_Local(Context context, String style) {
		Intent intent = new Intent();
		if (style != null) {
			intent.putExtra(KEY_STYLE, style);
		}
		
		if (context == null || intent == null) {
			return;
		}
		intent.setClass(context, DecorLocal.class);
		context.startActivity(intent);
	}

	/**
	 * Fills the decor_local_title format with one word: empty for a null style, decor_jdfg when
	 * the style ends in "windows", decor_lxfg otherwise; e.g. "x_windows" picks decor_jdfg.
	 */
	public static String getFormatTitle(Context context, String style) {
		
	
		
		String title = context.getResources().getString(R.string.decor_local_title,
				style == null ? "" : (style.endsWith("windows") ? context
						.getResources().getString(R.string.decor_jdfg) : context
						.getResources().getString(R.string.decor_lxfg)));
		return title;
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

	/**
	 * Sets the empty-state bitmap each time before showing it; noneBit is loaded in onCreate, so
	 * this must run after that.
	 */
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
