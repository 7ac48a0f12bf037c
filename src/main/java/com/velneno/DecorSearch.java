/*
 * Shows a DecorThemeItemFragment filtered by the style, type, keyword and color passed in the
 * launching intent, and lets the user run a new keyword search from the title bar. go_Search packs
 * whichever arguments are non-null into extras. onCreate unpacks them, splits the type extra into
 * a display name and a type value, formats the title and installs the fragment. search_click
 * checks the typed keyword and clears the old filters with reInit. It then swaps in a fragment
 * that filters on the keyword alone. An optional action extra is queued and handed out once
 * through getAction.
 */
package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class DecorSearch extends FragmentActivity {

	final static boolean DEBUG = false;
	final static String TAG = "DecorSearch";
	public static final String KEY_STYLE = "DECORSEARCH_STYLE";
	public static final String KEY_TITLE = "DECORSEARCH_TITLE";
	public static final String KEY_TYPE = "DECORSEARCH_TYPE";
	public static final String KEY_KEY = "DECORSEARCH_KEY";
	public static final String KEY_COLOR = "DECORSEARCH_COLOR";
	public static final String KEY_ACTION = "DECORSEARCH_ACTION";
	
	public static final int HOME_SUBJECT_CONT=3;
	Resources resources;
	Context context;

	View progress;
	ImageView none;
	View content;

	TextView title;
	EditText editText;
	ImageView titleLeft, titleRight;

	DecorThemeItemFragment fragment;

	AQuery aq;
	Bitmap noneBit;

	String titleStr, style, color, key, type, typeName;
	public static final int PAGE_SIZE = 9;
	public static final int PAGE_SIZE_KEYWORKD = 20;
	int currentPage = 0;
	
	/**
	 * Holds at most the one action read in onCreate; getAction removes it, so it is returned only
	 * once.
	 */
	ArrayList<String> actions = new ArrayList<String>();
	
	public static final int LAST_EXPIRE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		} else {
			style = intent.getStringExtra(KEY_STYLE);
			color = intent.getStringExtra(KEY_COLOR);
			key = intent.getStringExtra(KEY_KEY);
			String action = intent.getStringExtra(KEY_ACTION);
			if(action != null) {
				actions.add(action);
			}

			// The type extra must split on ':' into exactly two parts, e.g. "Sofa:12" gives
			// typeName "Sofa" and type "12"; anything else leaves both null, so the title falls
			// back to color or keyword wording.
			String typeTemp = intent.getStringExtra(KEY_TYPE);
			if (typeTemp != null) {
				String[] spl = typeTemp.split(":");
				if (spl.length == 2) {
					typeName = spl[0];
					type = spl[1];
				}
			}

			titleStr = getFormatTitle(this, key, style, typeName, color);

			// Inflation can run out of memory as well as throw, and either case ends the activity.
			try {
				setContentView(R.layout.fos_decor_main_search);
			} catch (OutOfMemoryError | Exception e) {
				finish();
				return;
			}
			//
			aq = new AQuery(this);
			context = this.getApplicationContext();
			resources = getResources();

			progress = findViewById(R.id.progress);
			none = (ImageView) findViewById(R.id.none);
			content = findViewById(R.id.content);

			title = (TextView) findViewById(R.id.title);
			editText = (EditText) findViewById(R.id.search_input);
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
			//
			fragment = new DecorThemeItemFragment(null, style, type, key, color);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, fragment).commit();
			showContent();
			
			Setting.getInstance().addActivity(this);
		}

	}

	void reInit() {
		titleStr = null;
		style = null;
		color = null;
		key = null;
		type = null;
		typeName = null;
	}

	void showLeft() {
		titleLeft.setImageResource(R.drawable.fos_dc_back);
		titleLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the six-argument form with no action.
	 */
	public static void go_Search(Context context, String style, String type,
			String key, String color) {
		go_Search(context, style, type, key, color, null);
	}
	
	/**
	 * Each null argument is left out of the intent, so onCreate reads it back as null.
	 */
	public static void go_Search(Context context, String style, String type,
			String key, String color, String action) {
		Intent intent = new Intent();
		if (style != null) {
			intent.putExtra(KEY_STYLE, style);
		}
		if (type != null) {
			intent.putExtra(KEY_TYPE, type);
		}
		if (key != null) {
			intent.putExtra(KEY_KEY, key);
		}
		if (color != null) {
			intent.putExtra(KEY_COLOR, color);
		}
		if (action != null) {
			intent.putExtra(KEY_ACTION, action);
		}
		intent.setClass(context, DecorSearch.class);
		context.startActivity(intent);
	}

	/**
	 * Uses decor_seach_title2 with typeName when one exists, else decor_seach_title1 with color
	 * when one exists, else decor_seach_title with the key. The last argument is empty for a null
	 * style and otherwise one of two fixed labels, chosen by whether the style ends in "windows".
	 * E.g. typeName null, color "red", style "a_windows" gives title1 with "red" and the first
	 * label.
	 */
	public static String getFormatTitle(Context context, String key,
			String style, String typeName, String color) {
		String title = typeName == null ? (color != null ? context
				.getResources().getString(
						R.string.decor_seach_title1,
						color,
						style == null ? "" : (style.endsWith("windows") ? "经典风格"
								: "潮流风格"))
				: context
						.getResources()
						.getString(
								R.string.decor_seach_title,
								key,
								style == null ? "" : (style.endsWith("windows") ? "经典风格"
										: "潮流风格")))
				: context.getResources().getString(R.string.decor_seach_title2,
						typeName,
						style == null ? "" : (style.endsWith("windows") ? "经典风格"
								: "潮流风格"));

		return title;
	}

	/**
	 * Same as the five-argument form with no type name.
	 */
	public static String getFormatTitle(Context context, String key,
			String style, String color) {
		String title = getFormatTitle(context, key, style, null, color);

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

	// 搜索
	public void search_click() {

		// Called through the AQuery click binding set on search_ok in onCreate; an empty field
		// only shows the hint toast.
		String key = editText.getText().toString();
		if (TextUtils.isEmpty(key)) {
			Setting.ShowFosToast(this, R.string.decor_seach_hint);
		} else {
			// reInit drops style, color and type, so the new title is built from the keyword with
			// an empty style label and the new fragment gets only the key.
			reInit();
			this.key = key;
			titleStr = getFormatTitle(this, key, style, typeName, color);
			title.setText(titleStr);
			DecorThemeItemFragment fr = new DecorThemeItemFragment(null, null, null, key, null);
			// The old fragment is removed and the new one added in two separate commits into
			// R.id.content; fragment is reassigned between them so the next search removes the
			// current one.
			getSupportFragmentManager().beginTransaction()
					.remove(fragment).commit();
			fragment = fr;
			
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content, fragment).commit();

		}
	}
	
	/**
	 * Returns the queued action and removes it, or null once it has been taken or if none was
	 * passed.
	 */
	public String getAction() {
		if (actions.size() > 0) {
			return actions.remove(0);
		}
		return null;
	}

}
