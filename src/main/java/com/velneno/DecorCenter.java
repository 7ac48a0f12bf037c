/*
 * Hosts a tabbed decoration browser. The pager holds six fragments and changes page when a bottom
 * tab is tapped, and a highlight bar slides under the active tab. The title bar buttons and the
 * back key are handed to whichever fragment is current. Nested adapters bind theme, wallpaper,
 * album, font and style-picker rows, fetch thumbnails through AQuery and open detail or search
 * screens when tapped. DectorTool builds the server query URLs and parses the XML replies into the
 * plain info classes that those adapters render. Static helpers start this screen on a chosen tab
 * with an optional one-shot action, build popup category pickers and show a guide dialog until it
 * has been dismissed once.
 */
package com.velneno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.XmlDom;
import com.velneno.control.CommonDialog;
import com.velneno.favorstyle.FavorApplication;
import com.velneno.favorstyle.RuleViewPager;
import com.velneno.lib.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorCenter extends FragmentActivity implements OnClickListener {

	/**
	 * Intent extra keys read in onCreate and written by go_DecorCenter: the start tab index, the
	 * isWindowSet flag and an optional action string.
	 */
	public static final String KEY_WHICH = "DECORCENTER_WHICH";
	public static final String KEY_ISSETWALL = "DECORCENTER_ISSETWALL";
	public static final String KEY_ACTION = "DECORCENTER_ACTION";

	LinearLayout tabContent;
	private RuleViewPager mTabPager;
	ImageView mTabImg;// 动画图片
	/**
	 * lastIndex is the tab left by the most recent page change and currIndex is the tab shown now.
	 * switchTab pauses the fragment at lastIndex and resumes the one at currIndex, so both must be
	 * updated before it runs.
	 */
	private int lastIndex = 0;
	private int currIndex = 0;
	/**
	 * Width in pixels of one tab and of the sliding highlight. onCreate sets it to the screen
	 * width divided by the tab count, e.g. 1080 / 6 = 180.
	 */
	int tabItemWidth;
	/**
	 * One IconItem per bottom tab, in the same order as the pager pages, so a tab index is also a
	 * page index.
	 */
	private ArrayList<IconItem> tabs = new ArrayList<IconItem>();

	TextView title;
	ImageView titleLeft;
	ImageView titleRight;
	/**
	 * Indexed by currIndex in switchTitle, so this array needs at least as many entries as there
	 * are tabs.
	 */
	String[] titles;

	View styleDiy;
	ImageView none;
	View progress;
	BottomFragmentPagerAdapter adapter;

	Context context;
	Resources resources;
	/**
	 * Loaded once in onCreate and reused each time showNone runs.
	 */
	Bitmap noneBit;

	static final boolean DEBUG = false;
	static final String TAG = "DecorCenter";

	public static final int PAGE_SIZE_KEYWORKD = 20;

	/**
	 * Taken from the KEY_ISSETWALL extra; false when the extra is absent.
	 */
	public boolean isWindowSet = false;

	public static final int INIT_EXPIRE = 0;
	public static final int NOW_EXPIRE = -1;
	public static final int LAST_EXPIRE = 0;

	/**
	 * Builds the screen in a fixed order: layout, intent extras, views, one IconItem per tab
	 * title, highlight width and pager adapter. It then selects the start tab and calls switchTab
	 * and switchTitle directly so that the start tab's state and title are applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflating the layout throws, even an Error, the activity finishes at once instead of
		// running without its views.
		try {
			setContentView(R.layout.fos_decor_main);
		} catch (Exception | Error e) {
			finish();
			return;
		}
		// Runs before any read of Setting.ScreenWidth below, such as the tab width calculation.
		Setting.GetScreenSize(this);

		Intent intent = getIntent();
		if (intent != null) {
			// The start tab defaults to 0. lastIndex is set to the same value, so the first
			// switchTab pauses and then resumes the same fragment.
			currIndex = intent.getIntExtra(KEY_WHICH, 0);
			lastIndex = currIndex;
			isWindowSet = intent.getBooleanExtra(KEY_ISSETWALL, false);
			String action = intent.getStringExtra(KEY_ACTION);
			// A non-null action is queued and handed out by a single later getAction call.
			if (action != null)
				actions.add(action);
		}

		context = this.getApplicationContext();
		resources = getResources();
		progress = findViewById(R.id.progress);
		none = (ImageView) findViewById(R.id.none);
		// A failed cast of the pager view also finishes the activity.
		try {
			mTabPager = (RuleViewPager) findViewById(R.id.tabpager);
		} catch (Exception e) {
			finish();
			return;
		}
		// setCanScroll(false) is passed to the pager; the page changes handled below come from
		// BottomOnClickListener calling setCurrentItem.
		mTabPager.setCanScroll(false);
		titles = resources.getStringArray(R.array.decor_main_titles);
		title = (TextView) findViewById(R.id.title);
		titleLeft = (ImageView) findViewById(R.id.title_left);
		titleRight = (ImageView) findViewById(R.id.title_right);
		styleDiy = findViewById(R.id.stylediy);

		// 无内容时显示的图片
		noneBit = Setting.readBitMap(context, R.drawable.fos_dc_comment);

		// 水平的tab
		tabContent = (LinearLayout) findViewById(R.id.main_bottom_content);
		// Highlight bar under the tabs. Its width is set to one tab width, and it moves only by
		// animation.
		mTabImg = (ImageView) findViewById(R.id.img_tab_now);
		String[] tabsTitle = resources.getStringArray(R.array.decor_main_tabs);

		int size = resources.getDimensionPixelSize(R.dimen.decor_icon_size);
		// Each tab gets equal weight in the horizontal strip, an icon forced to a decor_icon_size
		// square, white text when idle, yellow text when selected, and a click listener that
		// carries its own index.
		for (int i = 0; i < tabsTitle.length; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.fos_common_icon_item, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			// Icon resources are named by index, so tab 0 loads fos_dc_tabs0 and, for its selected
			// state, fos_dc_tabs0_p.
			IconItem item = new IconItem(getApplicationContext(), view, "fos_dc_tabs" + i, tabsTitle[i]);
			ViewGroup.LayoutParams lpi = item.icon.getLayoutParams();
			lpi.height = size;
			lpi.width = size;
			item.setTextColor(Color.WHITE, Color.YELLOW);
			item.icon.setLayoutParams(lpi);
			view.setOnClickListener(new BottomOnClickListener(i));
			tabs.add(item);
			tabContent.addView(view, lp);
		}
		// Integer division drops any remainder pixels, e.g. a 1080 pixel screen with 7 tabs gives
		// 154 per tab. This needs at least one tab title.
		tabItemWidth = Setting.ScreenWidth / tabs.size();
		ViewGroup.LayoutParams lpm = mTabImg.getLayoutParams();
		lpm.width = tabItemWidth;
		mTabImg.setLayoutParams(lpm);

		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The adapter builds its fragments eagerly, and adapter.getItem returns those same
		// instances. The title button and back handlers depend on getting the live fragment.
		adapter = new BottomFragmentPagerAdapter(getSupportFragmentManager());

		mTabPager.setAdapter(adapter);

		showContent();

		// Both title bar buttons forward to the current page's fragment and do nothing when that
		// page is null or not a BaseFragment.
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Fragment f = adapter.getItem(currIndex);
				if (f != null) {
					if (f instanceof BaseFragment) {
						BaseFragment bf = (BaseFragment) f;
						bf.titleLeftOnClick();
					}
				}
			}
		});

		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Fragment f = adapter.getItem(currIndex);
				if (f != null) {
					if (f instanceof BaseFragment) {
						BaseFragment bf = (BaseFragment) f;
						bf.titleRightOnClick();
					}
				}
			}
		});

		// Opens StyleDiy and closes this screen. switchTab makes this button visible only on tab
		// 0.
		styleDiy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				StyleDiy.go_Activity(DecorCenter.this);
				finish();
			}
		});
		mTabPager.setCurrentItem(currIndex);
		switchTab();
		switchTitle();
		Setting.getInstance().addActivity(this);
	}

	/**
	 * Click handler for one bottom tab. Tapping tab 0 while it is already current closes the
	 * activity. Any other tap calls setCurrentItem, and a real page change is then handled by
	 * MyOnPageChangeListener.
	 */
	public class BottomOnClickListener implements OnClickListener {
		private int index = 0;

		public BottomOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index == 0 && currIndex == index) {
				finish();
				return;
			}
			mTabPager.setCurrentItem(index);
		}
	}

	/**
	 * Returns {width, height} in pixels for a two-column preview grid. Width is the screen width
	 * minus twice decor_padding, halved; height is width times 1.6666666. Example: a 1080 pixel
	 * screen with decor_padding 20 gives (1080 - 40) / 2 = 520 and (int) (520 * 1.6666666f) = 866.
	 */
	public static int[] getPreviewSize(Context context) {
		int[] result = new int[2];
		int padding = context.getResources().getDimensionPixelSize(R.dimen.decor_padding) * 2;
		int width = Setting.ScreenWidth;
		result[0] = (width - padding) / 2;
		result[1] = (int) (result[0] * 1.6666666f);
		return result;
	}

	/**
	 * Pages map by index: 0 moban, 1 the "windows" DecorThemeFragment, 2 the "android"
	 * DecorThemeFragment held in favor, 3 wallpaper, 4 font and 5 task. Any other index yields
	 * null, which the callers in this class check. getCount follows the number of tab titles.
	 */
	private class BottomFragmentPagerAdapter extends FragmentPagerAdapter {

		DecorMobanFragment moban;
		DecorThemeFragment favor;
		DecorWallpaperFragment wallpaper;
		DecorThemeFragment windows;
		DecorFontFragment font;
		DecorTaskFragment task;

		public BottomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			// Each fragment receives the activity's FragmentManager; "android" and "windows" are
			// the style strings the two theme pages are built with.
			moban = new DecorMobanFragment(fm);
			favor = new DecorThemeFragment(fm, "android");
			wallpaper = new DecorWallpaperFragment(fm);
			windows = new DecorThemeFragment(fm, "windows");
			font = new DecorFontFragment(fm);
			task = new DecorTaskFragment(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return arg0 == 0 ? moban : (arg0 == 1 ? windows : arg0 == 2 ? favor : arg0 == 3 ? wallpaper
					: arg0 == 4 ? font : arg0 == 5 ? task : null);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// The start offset reads currIndex before it is overwritten, so the highlight slides
			// from the old tab to the new one. For example, moving from tab 1 to tab 3 at 180
			// pixels per tab slides it from x 180 to x 540.
			Animation animation = new TranslateAnimation(tabItemWidth * currIndex, tabItemWidth * arg0, 0, 0);
			lastIndex = currIndex;
			currIndex = arg0;
			// fillAfter keeps the highlight at its end offset, because the ImageView's own layout
			// position never moves.
			animation.setFillAfter(true);
			animation.setDuration(150);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Tab icons, title buttons, fragment pause/resume and the title text change
					// only after the 150 ms slide ends, not at the moment the page is selected.
					switchTab();
					switchTitle();
				}
			});
			mTabImg.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Applies the state for currIndex. It marks only that tab as selected, pauses the fragment at
	 * lastIndex, takes the title bar icons from the current fragment and then resumes it. It shows
	 * the DIY button only on tab 0. A resource id of 0 or less hides the matching title button as
	 * INVISIBLE, which keeps its space in the bar. The method returns early if the adapter does
	 * not exist yet.
	 */
	void switchTab() {
		if (tabs == null || adapter == null)
			return;
		for (int i = 0; i < tabs.size(); i++) {
			IconItem item = tabs.get(i);
			if (i == currIndex) {
				item.setSelect(true);
			} else {
				item.setSelect(false);
			}
		}
		Fragment lf = adapter.getItem(lastIndex);
		if (lf != null) {
			if (lf instanceof BaseFragment) {
				BaseFragment bf = (BaseFragment) lf;
				bf.onFragmentPause();
			}
		}
		Fragment f = adapter.getItem(currIndex);
		if (f != null) {
			if (f instanceof BaseFragment) {
				BaseFragment bf = (BaseFragment) f;
				int leftRes = bf.getTitleLeftResources();
				if (leftRes > 0) {
					titleLeft.setImageResource(leftRes);
					titleLeft.setVisibility(View.VISIBLE);
				} else {
					titleLeft.setVisibility(View.INVISIBLE);
				}
				int rightRes = bf.getTitleRightResources();
				if (rightRes > 0) {
					titleRight.setImageResource(rightRes);
					titleRight.setVisibility(View.VISIBLE);
				} else {
					titleRight.setVisibility(View.INVISIBLE);
				}
				bf.onFragmentResume();
			}
		}
		if (currIndex == 0) {
			showDiy(true);
		} else {
			showDiy(false);
		}
	}

	void switchTitle() {
		title.setText(titles[currIndex]);
	}

	/**
	 * Changes visibility only when it differs, so repeated calls from switchTab leave the view
	 * untouched.
	 */
	void showDiy(boolean isShow) {
		if (isShow) {
			if (styleDiy.getVisibility() != View.VISIBLE)
				styleDiy.setVisibility(View.VISIBLE);
		} else {
			if (styleDiy.getVisibility() != View.GONE)
				styleDiy.setVisibility(View.GONE);
		}
	}

	void parserDiyThemeList(String url, XmlDom xml, AjaxStatus status) {
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * showContent, showProgress and showNone are exclusive states: after each call exactly one of
	 * the progress view, the empty image and the pager is visible.
	 */
	void showContent() {
		progress.setVisibility(View.GONE);
		none.setVisibility(View.GONE);
		mTabPager.setVisibility(View.VISIBLE);
	}

	void showProgress() {
		progress.setVisibility(View.VISIBLE);
		none.setVisibility(View.GONE);
		mTabPager.setVisibility(View.GONE);
	}

	void showNone() {
		progress.setVisibility(View.GONE);
		none.setImageBitmap(noneBit);
		none.setVisibility(View.VISIBLE);
		mTabPager.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Drops AQuery's shared bitmap cache and then runs Setting.cleanAQCache, both before
		// super.onDestroy.
		BitmapAjaxCallback.clearCache();
		Setting.cleanAQCache(getApplicationContext());
		super.onDestroy();
	}

	void jumpTo(Fragment toFragment) {
	}

	/**
	 * Back is first offered to the current fragment. Only if its backPressed returns false does an
	 * exit confirmation appear; its positive button finishes the activity and its negative button
	 * just cancels. If the page is null or not a BaseFragment, or building the dialog throws, back
	 * does nothing.
	 */
	@Override
	public void onBackPressed() {
		Fragment f = adapter.getItem(currIndex);
		if (f != null) {
			if (f instanceof BaseFragment) {
				BaseFragment bf = (BaseFragment) f;
				boolean isHandle = bf.backPressed();
				if (!isHandle) {
					try {
						new CommonDialog(this).setTitle(Setting.GetText(this, "Tips"))
								.setMessage(getString(R.string.decor_exit))
								.setPositiveButton(Setting.GetText(this, "Confirm"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										finish();
									}
								})
								.setNegativeButton(Setting.GetText(this, "Cancel"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
									}
								}).show();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Pending actions filled from the KEY_ACTION extra. getAction removes and returns the oldest
	 * entry, or null once the list is empty, so each action is handed out exactly once.
	 */
	ArrayList<String> actions = new ArrayList<String>();

	String getAction() {
		return actions.size() > 0 ? actions.remove(0) : null;
	}

	/**
	 * All overloads lead to the four-argument form, with isWindowSet defaulting to false and
	 * action to null. Example: go_DecorCenter(ctx, 3) opens tab 3 with no action.
	 */
	public static void go_DecorCenter(Context context, int which) {
		go_DecorCenter(context, which, false);
	}

	public static void go_DecorCenter(Context context, int which, boolean isWindowSet) {
		go_DecorCenter(context, which, isWindowSet, null);
	}

	public static void go_DecorCenter(Context context, int which, boolean isWindowSet, String action) {
		Intent intent = new Intent();
		intent.putExtra(KEY_WHICH, which);
		intent.putExtra(KEY_ISSETWALL, isWindowSet);
		// A null action is stored as a null extra, which onCreate then skips.
		intent.putExtra(KEY_ACTION, action);
		intent.setClass(context, DecorCenter.class);
		// NEW_TASK lets callers start this screen from a non-activity Context, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void go_DecorCenter(Context context, int which, String action) {
		go_DecorCenter(context, which, false, action);
	}

	/**
	 * Builds a popup grid of theme categories. Each decor_theme_types entry becomes one
	 * DecorStyleInfo, paired with the icon at the same index and the given style, so the array may
	 * hold at most 10 entries, the size of icons. Tapping an item (see ThemeStyleItemAdapter)
	 * dismisses the popup and opens a search. The caller must show the returned window.
	 */
	public static PopupWindow getThemeStyleSelect(Context context, String style) {
		View view = LayoutInflater.from(context).inflate(R.layout.fos_decor_style_select, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridbase);
		ArrayList<DecorStyleInfo> infos = new ArrayList<DecorStyleInfo>();
		String[] array = context.getResources().getStringArray(R.array.decor_theme_types);
		int[] icons = new int[] { R.drawable.fos_dc_fl01, R.drawable.fos_dc_fl02, R.drawable.fos_dc_fl03,
				R.drawable.fos_dc_fl04, R.drawable.fos_dc_fl05, R.drawable.fos_dc_fl06, R.drawable.fos_dc_fl07,
				R.drawable.fos_dc_fl08, R.drawable.fos_dc_fl09, R.drawable.fos_dc_fl10 };
		for (int i = 0; i < array.length; i++) {
			DecorStyleInfo info = new DecorStyleInfo();
			info.img = icons[i];
			// Category ids count up from DectorTool.THEME_BASE, so the third entry gets THEME_BASE
			// + 2.
			info.id = DectorTool.THEME_BASE + i;
			info.text = array[i];
			info.style = style;
			infos.add(info);
		}
		// Being focusable and outside-touchable, with a background drawable set, lets a touch
		// outside the popup or the back key dismiss it.
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ThemeStyleItemAdapter adapter = new ThemeStyleItemAdapter(context, infos);
		adapter.setPopWindow(popupWindow);
		// Half the entry count gives the column count, so 10 entries make 5 columns in two rows.
		// An odd count such as 9 gives 4 columns and a third row.
		gridView.setNumColumns(array.length / 2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		return popupWindow;
	}

	/**
	 * Same popup as getThemeStyleSelect but for wallpaper categories, with its own 12-icon order,
	 * so decor_wallpaper_types may hold at most 12 entries. Items carry a secId instead of a
	 * numeric id, and a tap opens DecorWallpaperAlbum.
	 */
	public static PopupWindow getWallpaperStyleSelect(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.fos_decor_style_select, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridbase);
		ArrayList<DecorStyleInfo> infos = new ArrayList<DecorStyleInfo>();
		String[] array = context.getResources().getStringArray(R.array.decor_wallpaper_types);
		int[] icons = new int[] { R.drawable.fos_dc_fl04, R.drawable.fos_dc_fl05, R.drawable.fos_dc_fl03,
				R.drawable.fos_dc_fl01, R.drawable.fos_dc_fl12, R.drawable.fos_dc_fl02, R.drawable.fos_dc_fl10,
				R.drawable.fos_dc_fl11, R.drawable.fos_dc_fl13, R.drawable.fos_dc_fl14, R.drawable.fos_dc_fl06,
				R.drawable.fos_dc_fl08 };
		for (int i = 0; i < array.length; i++) {
			DecorStyleInfo info = new DecorStyleInfo();
			info.img = icons[i];
			info.text = array[i];
			// 序号对应的字母 + 分类名
			info.secId = String.valueOf((char) ('a' + i)) + array[i];
			infos.add(info);
		}
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WallpaperStyleItemAdapter adapter = new WallpaperStyleItemAdapter(context, infos);
		adapter.setPopWindow(popupWindow);
		gridView.setNumColumns(array.length / 2);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		return popupWindow;
	}

	/**
	 * Grid adapter for theme thumbnails. A row is inflated only when there is no view to reuse,
	 * and it keeps its child views in a holder in the view tag. Each bind loads the image, sets
	 * the title and attaches click handlers that open DecorDetail for that row's info. getItem and
	 * getItemId return placeholders, so code that needs an item must read themeInfo directly.
	 */
	public static class ThemeItemAdapter extends BaseAdapter implements OnClickListener {
		Context context;
		ArrayList<DecorThemeInfo> themeInfo;
		int itemWidth;
		int itemHeight;
		final AQuery laq;

		public ThemeItemAdapter(Context context, ArrayList<DecorThemeInfo> themeInfo, int itemW, int itemH) {
			this.context = context;
			this.themeInfo = themeInfo;
			itemWidth = itemW;
			itemHeight = itemH;
			laq = new AQuery(this.context);
		}

		@Override
		public int getCount() {
			return themeInfo != null ? themeInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row has its image height fixed to itemHeight and its width fixed to itemWidth
			// through AbsListView params. If inflation failed, null is returned.
			if (convertView == null) {
				LinearLayout layout = DectorTool.createThemeView(context);
				if (layout == null)
					return null;
				View view = layout.findViewById(R.id.theme_image);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = itemHeight;
				view.setLayoutParams(lp);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
				ThemeHolder holder = new ThemeHolder();
				holder.iView = (ImageView) layout.findViewById(R.id.theme_image);
				holder.tView = (TextView) layout.findViewById(R.id.theme_name);
				holder.lView = (LinearLayout) layout.findViewById(R.id.bottom);
				layout.setTag(holder);
				layout.setClickable(true);
				convertView = layout;
			}
			// recycle rebinds the one shared AQuery to this row instead of creating a new one on
			// each bind.
			AQuery aq = laq.recycle(convertView);
			DecorThemeInfo info = themeInfo.get(position);
			// The image loads with memory cache off, file cache on, target width itemWidth and no
			// fallback resource. The callback skips a null bitmap, so a reused row keeps whatever
			// image it already held.
			ThemeHolder holder = (ThemeHolder) convertView.getTag();
			((AQuery) aq.id(holder.iView)).image(info.imgUrl, false, true, itemWidth, 0, new BitmapAjaxCallback() {
				@Override
				protected void callback(String arg0, ImageView iv, Bitmap bm, AjaxStatus as) {
					if (bm != null) {
						iv.setImageBitmap(bm);
					}
				}
			});
			((AQuery) aq.id(holder.tView)).text(info.title);
			// Both the whole row and its bottom bar open the same detail screen. The listeners are
			// attached again on every bind so that they capture this position's info rather than
			// the info from the row's earlier use.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DecorDetail.go_Detail(context, info);
				}
			});
			((AQuery) aq.id(holder.lView).clickable(true)).clicked(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DecorDetail.go_Detail(context, info);
				}
			});
			return convertView;
		}

		private class ThemeHolder {
			TextView tView;
			ImageView iView;
			LinearLayout lView;
		}

		@Override
		public void onClick(View arg0) {

		}
	}

	/**
	 * Wallpaper counterpart of ThemeItemAdapter. Each row holds one image loaded from the small
	 * sImageUrl, and a tap opens DecorWallpaperDetail with that row's info.
	 */
	public static class WallpaperItemAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorWallpaperInfo> infos;
		int itemWidth;
		int itemHeight;

		final AQuery laq;

		public WallpaperItemAdapter(Context context, ArrayList<DecorWallpaperInfo> themeInfo, int itemW, int itemH) {
			this.context = context;
			this.infos = themeInfo;
			itemWidth = itemW;
			itemHeight = itemH;
			laq = new AQuery(this.context);
		}

		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LinearLayout layout = DectorTool.createWallpaperView(context);
				// The image height is fixed to itemHeight, and the row width comes from the
				// AbsListView params set below.
				View view = layout.findViewById(R.id.image);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = itemHeight;
				view.setLayoutParams(lp);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
				WallpaperHolder holder = new WallpaperHolder();
				holder.iView = (ImageView) layout.findViewById(R.id.image);
				layout.setTag(holder);
				layout.setClickable(true);
				convertView = layout;
			}
			AQuery aq = laq.recycle(convertView);
			DecorWallpaperInfo info = infos.get(position);
			WallpaperHolder holder = (WallpaperHolder) convertView.getTag();
			((AQuery) aq.id(holder.iView)).image(info.sImageUrl, false, true, itemWidth, 0, new BitmapAjaxCallback() {
				@Override
				protected void callback(String arg0, ImageView iv, Bitmap bm, AjaxStatus as) {
					if (bm != null) {
						iv.setImageBitmap(bm);
					}
				}
			});
			// Attached again on each bind so that a reused row opens its current info.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DecorWallpaperDetail.go_WallpaperDetail(context, info);
				}
			});
			return convertView;
		}

		private class WallpaperHolder {
			ImageView iView;
		}

	}

	/**
	 * Album grid adapter. paddingContent is twice the content padding plus twice the item padding,
	 * and the image is that much narrower than the row. For example, itemWidth 520 with paddings
	 * of 10 and 8 gives an image width of 520 - 36 = 484.
	 */
	public static class AlbumItemAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorAlbumInfo> infos;
		int itemWidth;
		int itemHeight;

		final AQuery laq;

		int paddingContent;

		public AlbumItemAdapter(Context context, ArrayList<DecorAlbumInfo> info, int itemW, int itemH) {
			this.context = context;
			this.infos = info;
			itemWidth = itemW;
			itemHeight = itemH;
			laq = new AQuery(this.context);
			paddingContent = 2 * context.getResources().getDimensionPixelSize(R.dimen.decor_content_padding)
					+ 2 * context.getResources().getDimensionPixelSize(R.dimen.decor_item_padding);
		}

		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LinearLayout layout = DectorTool.createAlbumView(context);
				View view = layout.findViewById(R.id.album_image);
				View lView = layout.findViewById(R.id.album_layout);
				ViewGroup.LayoutParams ylp = lView.getLayoutParams();
				ylp.width = itemWidth;
				lView.setLayoutParams(ylp);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = itemHeight;
				lp.width = itemWidth - paddingContent;
				view.setLayoutParams(lp);
				AlbumHolder holder = new AlbumHolder();
				holder.iView = (ImageView) layout.findViewById(R.id.album_image);
				holder.tView = (TextView) layout.findViewById(R.id.album_title);
				holder.cView = (TextView) layout.findViewById(R.id.album_cue);
				layout.setTag(holder);
				convertView = layout;
			}
			AQuery aq = laq.recycle(convertView);
			AlbumHolder holder = (AlbumHolder) convertView.getTag();
			// The image URL is imgUrl when it is present; otherwise it is the album's preview.png,
			// built from dir by getWallpaperAlbumURL.
			DecorAlbumInfo info = infos.get(position);
			((AQuery) aq.id(holder.tView)).text(info.title);
			((AQuery) aq.id(holder.cView)).text(info.cue);
			((AQuery) aq.id(holder.iView)).image(info.imgUrl != null ? info.imgUrl : DectorTool.getWallpaperAlbumURL(info.dir), false,
					true, itemWidth, 0, new BitmapAjaxCallback() {
						@Override
						protected void callback(String arg0, ImageView iv, Bitmap bm, AjaxStatus as) {
							if (bm != null) {
								iv.setImageBitmap(bm);
							}
						}
					});
			convertView.setClickable(true);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// style must be non-null; parserAlbumList copies it from its argument.
					// "wallpaper" opens the wallpaper album detail; any other style opens a search
					// with the album's key.
					if (info.style.equals("wallpaper")) {
						DecorWallpaperAlbumDetail.go_Detail(context, info.cue, info.dir, info.key, info.title);
					} else {
						DecorSearch.go_Search(context, info.style, null, info.key, null, "go_DecorAlbum");
					}
				}
			});
			return convertView;
		}

		private class AlbumHolder {
			TextView tView, cView;
			ImageView iView;
		}

	}

	/**
	 * Font grid adapter that reuses the theme row layout. title holds the font name and imgUrl its
	 * sample image, and both the row and the bottom bar open DecorFontDetail with those two
	 * values.
	 */
	public static class FontItemAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorThemeInfo> themeInfo;
		int itemWidth;
		int itemHeight;

		final AQuery laq;

		public FontItemAdapter(Context context, ArrayList<DecorThemeInfo> themeInfo, int itemW, int itemH) {
			this.context = context;
			this.themeInfo = themeInfo;
			itemWidth = itemW;
			itemHeight = itemH;
			laq = new AQuery(this.context);
		}

		@Override
		public int getCount() {
			return themeInfo != null ? themeInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LinearLayout layout = DectorTool.createThemeView(context);
				if (layout == null)
					return null;
				View view = layout.findViewById(R.id.theme_image);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = itemHeight;
				view.setLayoutParams(lp);
				FontHolder holder = new FontHolder();
				holder.iView = (ImageView) layout.findViewById(R.id.theme_image);
				holder.tView = (TextView) layout.findViewById(R.id.theme_name);
				holder.lView = (LinearLayout) layout.findViewById(R.id.bottom);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
				layout.setTag(holder);
				convertView = layout;
			}
			AQuery aq = laq.recycle(convertView);
			DecorThemeInfo info = themeInfo.get(position);
			FontHolder holder = (FontHolder) convertView.getTag();
			((AQuery) aq.id(holder.iView)).image(info.imgUrl, false, true, itemWidth, 0, new BitmapAjaxCallback() {
				@Override
				protected void callback(String arg0, ImageView iv, Bitmap bm, AjaxStatus as) {
					if (bm != null) {
						iv.setImageBitmap(bm);
					}
				}
			});
			((AQuery) aq.id(holder.tView)).text(info.title);
			convertView.setClickable(true);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DecorFontDetail.go_Detail(context, info.title, info.imgUrl);
				}
			});
			((AQuery) aq.id(holder.lView).clickable(true)).clicked(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DecorFontDetail.go_Detail(context, info.title, info.imgUrl);
				}
			});
			return convertView;
		}

		private class FontHolder {
			TextView tView;
			ImageView iView;
			LinearLayout lView;
		}
	}

	/**
	 * Pager adapter for album banners. instantiateItem builds each page from an album layout with
	 * its bottom part hidden, and destroyItem removes it. isViewFromObject compares identity, so
	 * each page is keyed by the View itself. Every page uses the same indicator icon.
	 */
	public static class AlbumPagerAdapter extends PagerAdapter implements IconPagerAdapter {
		Context context;
		ArrayList<DecorAlbumInfo> albumInfo;
		int itemWidth;
		int itemHeight;

		final AQuery laq;

		int paddingContent;

		public AlbumPagerAdapter(Context context, ArrayList<DecorAlbumInfo> albumInfo, int itemW, int itemH) {
			this.context = context;
			this.albumInfo = albumInfo;
			itemWidth = itemW;
			itemHeight = itemH;
			laq = new AQuery(this.context);
			paddingContent = 2 * context.getResources().getDimensionPixelSize(R.dimen.decor_content_padding)
					+ 2 * context.getResources().getDimensionPixelSize(R.dimen.decor_item_padding);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public int getCount() {
			return albumInfo.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A null layout is returned as the page object without being added to the pager.
			LinearLayout layout = DectorTool.createAlbumViewWithHideTitle(context);
			if (layout == null)
				return null;
			View lView = layout.findViewById(R.id.album_layout);
			ViewGroup.LayoutParams ylp = lView.getLayoutParams();
			ylp.width = itemWidth;
			lView.setLayoutParams(ylp);
			View view = layout.findViewById(R.id.album_image);
			ViewGroup.LayoutParams lpv = view.getLayoutParams();
			lpv.height = itemHeight;
			lpv.width = itemWidth - paddingContent;
			view.setLayoutParams(lpv);
			AQuery aq = laq.recycle(layout);
			// A position beyond the list still gets a page, but with no image and no click
			// handler.
			if (albumInfo != null && position < albumInfo.size()) {
				final DecorAlbumInfo info = albumInfo.get(position);
				((AQuery) aq.id(R.id.album_image)).image(info.imgUrl, false, true, itemWidth, 0, new BitmapAjaxCallback() {
					@Override
					protected void callback(String arg0, ImageView iv, Bitmap bm, AjaxStatus as) {
						if (bm != null) {
							iv.setImageBitmap(bm);
						}
					}
				});
				// Style "windows" opens the wallpaper album detail; any other style opens a search
				// with the album's style, cue, key and title. AlbumItemAdapter compares with
				// "wallpaper" instead.
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (info.style.equals("windows")) {
							DecorWallpaperAlbumDetail.go_Detail(context, info.cue, info.dir, info.key, info.title);
						} else {
							DecorSearch.go_Search(context, info.style, info.cue, info.key, info.title, "go_DecorAlbum");
						}
					}
				});
			}
			((ViewPager) container).addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.fos_common_indicator;
		}
	}

	/**
	 * Plain holders filled by the DectorTool parsers from server XML; every field keeps the raw
	 * element text.
	 */
	public static class DecorReviewInfo {
		String id;
		String nickName;// 昵称
		String commentDate;// 日期
		String contentText;// 评论内容
	}

	/**
	 * style is not read from XML: parserAlbumList copies in the caller's style, and the album
	 * click handlers branch on it.
	 */
	public static class DecorAlbumInfo {
		String title;
		String cue;
		String imgUrl;
		String dir;
		String key;
		String style;
	}

	/**
	 * sImageUrl is the small image the grid shows and oImageUrl is the full image;
	 * parserWallpaperList builds both.
	 */
	public static class DecorWallpaperInfo {
		public String parentDirName;
		public String dirName;
		public String photoName;
		public String sImageUrl;
		public String oImageUrl;
		public String downloadNum;
	}

	/**
	 * Holds the whole text of a Functions.aspx reply, as set by parserFunction.
	 */
	public static class DecorFunctionInfo {
		String result;
	}

	public static class DecorDetailInfo {
		String title;// 标题
		String cue;// 主题内容提示
		String packageName;// 包名
		String id;// 主题ID
		String nickName;// 昵称
		String userName;// 账号
		String keyword;// 关键词
		String downloadNum;// 下载次数
		String ding;// 关注次数
		String publishDate;// 发布日期
		String fileSize;// 文件大小
	}

	/**
	 * Static helpers: view inflation that returns null instead of throwing, URL builders for
	 * server pages under Setting.WebRoot, and XML parsers that refill lists owned by the caller.
	 */
	public static class DectorTool {
		public static final String THEME_BEST = "best";
		public static final String THEME_HOT = "hot";
		public static final String THEME_DIY = "diy";

		/**
		 * Each create method returns null if inflation or the cast fails, so callers must check
		 * the result.
		 */
		public static LinearLayout createAlbumView(Context context) {
			LinearLayout layout = null;
			try {
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_album, null);
			} catch (Exception e) {
			}
			return layout;
		}

		/**
		 * Same layout as createAlbumView with album_bottom hidden. If album_bottom is missing, the
		 * result is also null.
		 */
		public static LinearLayout createAlbumViewWithHideTitle(Context context) {
			LinearLayout layout = null;
			try {
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_album, null);
				View view = layout.findViewById(R.id.album_bottom);
				view.setVisibility(View.GONE);
			} catch (Exception e) {
				layout = null;
			}
			return layout;
		}

		public static LinearLayout createThemeView(Context context) {
			LinearLayout layout = null;
			try {
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_theme, null);
			} catch (Exception e) {
			}
			return layout;
		}

		public static LinearLayout createWallpaperView(Context context) {
			LinearLayout layout = null;
			try {
				layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_wallpaper, null);
			} catch (Exception e) {
			}
			return layout;
		}

		/**
		 * Base of the numeric ids given to theme categories in getThemeStyleSelect.
		 */
		public static final int THEME_BASE = 259;

		public static ViewGroup createStyleItemView(Context context) {
			ViewGroup group = null;
			try {
				group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fos_common_icon_item_s, null);
			} catch (Exception e) {
			}
			return group;
		}

		/**
		 * Each present argument becomes one query pair, in the fixed order type, color, key, page,
		 * pagesize, style. The first pair starts with '?' and the rest with '&'. Strings are
		 * skipped when null and numbers when negative, so page 0 is still sent. Example: type
		 * "hot", page 1, pageSize 20 and the rest null gives tools/GetThemeList.aspx?type=<encoded
		 * hot>&page=1&pagesize=20 under WebRoot.
		 */
		public static String getThemeListURL(String type, String color, String key, int page, int pageSize, String style) {
			ArrayList<String> param = new ArrayList<String>();
			if (type != null) {
				param.add("type=" + Setting.UrlEncode(type));
			}
			if (color != null) {
				param.add("color=" + Setting.UrlEncode(color));
			}
			if (key != null) {
				param.add("key=" + Setting.UrlEncode(key));
			}
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			if (style != null) {
				param.add("style=" + Setting.UrlEncode(style));
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetThemeList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * Same scheme as getThemeListURL, with style, page and pagesize for
		 * GetThemeSubjectList.aspx.
		 */
		public static String getThemeAlbumListURL(String style, int page, int pageSize) {
			ArrayList<String> param = new ArrayList<String>();
			if (style != null) {
				param.add("style=" + Setting.UrlEncode(style));
			}
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetThemeSubjectList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * With both numbers negative, the bare page URL is returned with no '?'.
		 */
		public static String getWallpaperAlbumListURL(int page, int pageSize) {
			ArrayList<String> param = new ArrayList<String>();
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetWallPaperSubjectList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * Example: pagesize 20 gives tools/GetKeywordList.aspx?pagesize=20 under WebRoot.
		 */
		public static String getKeywordListURL(int pagesize) {
			ArrayList<String> param = new ArrayList<String>();
			if (pagesize >= 0) {
				param.add("pagesize=" + pagesize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetKeywordList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		public static String getWallpaperListURL(String type, int page, int pageSize) {
			ArrayList<String> param = new ArrayList<String>();
			if (type != null) {
				param.add("type=" + Setting.UrlEncode(type));
			}
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetWallpaperList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * dir is appended as passed, without Setting.UrlEncode, so it must already be fit for a
		 * query string.
		 */
		public static String getGetWallPaperSubjectImageListURL(String dir, int page, int pageSize) {
			ArrayList<String> param = new ArrayList<String>();
			if (dir != null) {
				param.add("dir=" + dir);
			}
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetWallPaperSubjectImageList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * Theme images sit under ThemeFile/<package>/Thumb: s_01.jpg is the thumbnail
		 * parserThemeList uses, and 01.jpg and 03.jpg are the preview images.
		 */
		public static String getThemeImageURL(String pName) {
			return Setting.WebRoot + "ThemeFile/" + pName + "/Thumb/s_01.jpg";
		}

		public static String getPreviewImageURL(String pName) {
			return Setting.WebRoot + "ThemeFile/" + pName + "/Thumb/01.jpg";
		}

		public static String getPreviewImage1URL(String pName) {
			return Setting.WebRoot + "ThemeFile/" + pName + "/Thumb/03.jpg";
		}

		/**
		 * Example: pDir P, dirName D and photoName N give Resource/P/D/small/hh_N.jpg under
		 * WebRoot. The Image1 variant leaves out "small/hh_" to point at the full image.
		 */
		public static String getWallpaperImageURL(String pDir, String dirName, String photoName) {
			return Setting.WebRoot + "Resource/" + pDir + "/" + dirName + "/small/hh_" + photoName + ".jpg";
		}

		public static String getWallpaperImage1URL(String pDir, String dirName, String photoName) {
			return Setting.WebRoot + "Resource/" + pDir + "/" + dirName + "/" + photoName + ".jpg";
		}

		/**
		 * Album items live under Resource/WallPaperSubject/<dirName> and use the same small/hh_
		 * scheme for their small image.
		 */
		public static String getWallpaperAlbumItemImageURL(String dirName, String photoName) {
			return Setting.WebRoot + "Resource/WallPaperSubject/" + dirName + "/small/hh_" + photoName + ".jpg";
		}

		public static String getWallpaperAlbumItemImage1URL(String dirName, String photoName) {
			return Setting.WebRoot + "Resource/WallPaperSubject/" + dirName + "/" + photoName + ".jpg";
		}

		public static String getWallpaperAlbumURL(String dirName) {
			return Setting.WebRoot + "Resource/WallPaperSubject/" + dirName + "/preview.png";
		}

		public static String getFontListURL(int page, int pageSize) {
			ArrayList<String> param = new ArrayList<String>();
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetFontList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * fontName is used as passed; parserFontList passes in the name already encoded by
		 * Setting.UrlEncode.
		 */
		public static String getFontImageURL(String fontName) {
			return Setting.WebRoot + "Resource/Fonts/" + fontName + ".jpg";
		}

		public static String getFontTTFURL(String fontName) {
			return Setting.WebRoot + "Resource/Fonts/" + fontName + ".ttf";
		}

		public static String getThemeApkURL(String pName) {
			return Setting.WebRoot + "ThemeFile/" + pName + "/" + pName + ".apk";
		}

		/**
		 * id is appended without encoding; a null id gives the bare page URL.
		 */
		public static String getDetailURL(String id) {
			ArrayList<String> param = new ArrayList<String>();
			if (id != null) {
				param.add("id=" + id);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetThemeDetail.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		public static String getReviewURL(String id, int page, int pageSize) {
			ArrayList<String> param = new ArrayList<String>();
			if (id != null) {
				param.add("id=" + id);
			}
			if (page >= 0) {
				param.add("page=" + page);
			}
			if (pageSize >= 0) {
				param.add("pagesize=" + pageSize);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/GetCommentList.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * Function names sent as the function parameter of Functions.aspx by getFunctionsURL or
		 * getFunctionsParams.
		 */
		public static final String FUNCTIONS_THEMEDOWNLOADNUM = "AddThemeDownloadNum";
		public static final String FUNCTIONS_SURPPORTNUM = "AddThemeSurpportNum";
		public static final String FUNCTIONS_WALLDOWNLOADNUM = "AddWallDownloadNum";
		public static final String FUNCTIONS_COMMENT = "AddThemeComment";

		/**
		 * The para values are appended unencoded. Null arguments are left out, so para3 can be
		 * sent alone without para1 or para2.
		 */
		public static String getFunctionsURL(String function, String para1, String para2, String para3) {
			ArrayList<String> param = new ArrayList<String>();
			if (function != null) {
				param.add("function=" + function);
			}
			if (para1 != null) {
				param.add("para1=" + para1);
			}
			if (para2 != null) {
				param.add("para2=" + para2);
			}
			if (para3 != null) {
				param.add("para3=" + para3);
			}
			StringBuffer sb = new StringBuffer();
			sb.append(Setting.WebRoot + "tools/Functions.aspx");
			for (int i = 0; i < param.size(); i++) {
				if (i == 0) {
					sb.append("?" + param.get(i));
				} else {
					sb.append("&" + param.get(i));
				}
			}
			return sb.toString();
		}

		/**
		 * Same keys as getFunctionsURL, but as a map of raw values, with null arguments omitted.
		 */
		public static Map<String, Object> getFunctionsParams(String function, String para1, String para2, String para3) {
			Map<String, Object> params = new HashMap<String, Object>();
			if (function != null) {
				params.put("function", function);
			}
			if (para1 != null) {
				params.put("para1", para1);
			}
			if (para2 != null) {
				params.put("para2", para2);
			}
			if (para3 != null) {
				params.put("para3", para3);
			}
			return params;
		}

		/**
		 * Clears infos and refills it from each theme element. It returns the count element's text
		 * as given by the server, which is separate from infos.size(). Each entry's imgUrl is
		 * built from its package name.
		 */
		public static String parserThemeList(XmlDom xml, ArrayList<DecorThemeInfo> infos) {
			String count = xml.text("count");
			List<XmlDom> themeEnries = xml.tags("theme");
			infos.clear();
			for (XmlDom entry : themeEnries) {
				DecorThemeInfo info = new DecorThemeInfo();
				info.title = entry.text("title");
				info.packageName = entry.text("package");
				info.id = entry.text("id");
				info.imgUrl = getThemeImageURL(info.packageName);
				infos.add(info);
			}
			return count;
		}

		/**
		 * Clears and refills infos from subject elements and stamps every entry with the caller's
		 * style. The album adapters call equals on that style, so callers must pass a non-null
		 * value.
		 */
		public static void parserAlbumList(XmlDom xml, ArrayList<DecorAlbumInfo> infos, String style) {
			List<XmlDom> entries = xml.tags("subject");
			infos.clear();
			for (XmlDom entry : entries) {
				try {
					DecorAlbumInfo info = new DecorAlbumInfo();
					info.title = entry.text("title");
					info.cue = entry.text("content");
					info.imgUrl = entry.text("imgurl");
					info.dir = entry.text("dir");
					info.key = entry.text("key");
					info.style = style;
					infos.add(info);
				} catch (NumberFormatException e) {
				}
			}
		}

		/**
		 * Keeps only each keyword's title text, in document order, after clearing the list.
		 */
		public static void parserKeywordList(XmlDom xml, ArrayList<String> infos) {
			List<XmlDom> entries = xml.tags("keyword");
			infos.clear();
			for (XmlDom entry : entries) {
				try {
					String title = entry.text("title");
					infos.add(title);
				} catch (NumberFormatException e) {
				}
			}
		}

		/**
		 * Reads every field from children of the given element itself, without walking a list. Tag
		 * names must match exactly, e.g. NickName but title.
		 */
		public static void parserDetailList(XmlDom xml, DecorDetailInfo info) {
			XmlDom entry = xml;
			info.title = entry.text("title");
			info.cue = entry.text("content");
			info.packageName = entry.text("package");
			info.id = entry.text("id");
			info.nickName = entry.text("NickName");
			info.userName = entry.text("UserName");
			info.keyword = entry.text("Keyword");
			info.downloadNum = entry.text("DownloadNum");
			info.ding = entry.text("Attention");
			info.publishDate = entry.text("PublishDate");
			info.fileSize = entry.text("FileSize");
		}

		/**
		 * result is the full text of the element.
		 */
		public static void parserFunction(XmlDom xml, DecorFunctionInfo info) {
			XmlDom entry = xml;
			info.result = entry.text();
		}

		public static String parserReviewList(XmlDom xml, ArrayList<DecorReviewInfo> infos) {
			String count = xml.text("count");
			List<XmlDom> entries = xml.tags("comment");
			infos.clear();
			for (XmlDom entry : entries) {
				try {
					DecorReviewInfo info = new DecorReviewInfo();
					info.id = entry.text("id");
					info.nickName = entry.text("NickName");
					info.commentDate = entry.text("CommentDate");
					info.contentText = entry.text("ContentText");
					infos.add(info);
				} catch (NumberFormatException e) {
				}
			}
			return count;
		}

		/**
		 * A non-null parentDirName is used for every entry in place of its ParentDirName. A
		 * non-null dir switches to album paths, and then parentDirName is not used in the URLs.
		 * Example: with dir "d" and PhotoName "p", sImageUrl ends in
		 * Resource/WallPaperSubject/d/small/hh_p.jpg and oImageUrl ends in
		 * Resource/WallPaperSubject/d/p.jpg.
		 */
		public static String parserWallpaperList(XmlDom xml, ArrayList<DecorWallpaperInfo> infos, String parentDirName, String dir) {
			String count = xml.text("count");
			List<XmlDom> themeEnries = xml.tags("wallpaper");
			infos.clear();
			for (XmlDom entry : themeEnries) {
				DecorWallpaperInfo info = new DecorWallpaperInfo();
				if (parentDirName == null) {
					info.parentDirName = entry.text("ParentDirName");
				} else {
					info.parentDirName = parentDirName;
				}
				info.photoName = entry.text("PhotoName");
				if (dir == null) {
					info.dirName = entry.text("DirName");
					info.sImageUrl = getWallpaperImageURL(info.parentDirName, info.dirName, info.photoName);
					info.oImageUrl = getWallpaperImage1URL(info.parentDirName, info.dirName, info.photoName);
				} else {
					info.dirName = dir;
					info.sImageUrl = getWallpaperAlbumItemImageURL(info.dirName, info.photoName);
					info.oImageUrl = getWallpaperAlbumItemImage1URL(info.dirName, info.photoName);
				}
				info.downloadNum = entry.text("DownloadNum");
				infos.add(info);
			}
			return count;
		}

		/**
		 * Plain list form: each entry reads ParentDirName and DirName from its own element.
		 */
		public static String parserWallpaperList(XmlDom xml, ArrayList<DecorWallpaperInfo> infos) {
			return parserWallpaperList(xml, infos, null, null);
		}

		/**
		 * Font entries reuse DecorThemeInfo and set only title and imgUrl. The name is encoded
		 * only for the image path; title keeps the raw name.
		 */
		public static String parserFontList(XmlDom xml, ArrayList<DecorThemeInfo> infos) {
			String count = xml.text("count");
			List<XmlDom> themeEnries = xml.tags("font");
			infos.clear();
			for (XmlDom entry : themeEnries) {
				DecorThemeInfo info = new DecorThemeInfo();
				info.title = entry.text("FontName");
				info.imgUrl = getFontImageURL(Setting.UrlEncode(info.title));
				infos.add(info);
			}
			return count;
		}
	}

	public static class DecorThemeInfo {
		String title;
		String packageName;
		String id;
		String imgUrl;

	}

	public static class ThemearserInfo {

	}

	public static class DecorThemeHolder {
		View view;
		TextView titleView;
		ImageView imageView;
	}

	public static class DecorAlbumHolder {
		View view;
		TextView titleView, cueView;
		ImageView imageView;
	}

	/**
	 * One bottom tab. It holds its views and both icon bitmaps, which the constructor loads once,
	 * and setSelect swaps the bitmap and text color. Both colors are 0 until setTextColor runs, so
	 * call it before the first setSelect.
	 */
	public static class IconItem {
		int textColor;
		int textColorSelect;
		Context context;
		View view;
		Resources resource;
		ImageView icon, mask;
		TextView title;
		Bitmap iconBit, iconBitSelect;

		public IconItem(Context context, View view, String iconRes, String titleRes) {
			this.context = context;
			this.view = view;
			resource = context.getResources();
			icon = (ImageView) view.findViewById(R.id.appitem_icon);
			title = (TextView) view.findViewById(R.id.appitem_text);
			mask = (ImageView) view.findViewById(R.id.appitem_mask);
			if (iconRes != null) {
				iconBit = Setting.readBitMap(context, iconRes);
				// The selected bitmap comes from the same resource name with "_p" appended.
				iconBitSelect = Setting.readBitMap(context, iconRes + "_p");
				icon.setImageBitmap(iconBit);
			}
			if (titleRes != null) {
				title.setText(titleRes);
			}
		}

		public void hide() {
			view.setVisibility(View.GONE);
		}

		public void setTextColor(int normal, int selected) {
			textColor = normal;
			textColorSelect = selected;
		}

		public void setSelect(boolean isSel) {
			if (isSel) {
				icon.setImageBitmap(iconBitSelect);
				title.setTextColor(textColorSelect);
			} else {
				icon.setImageBitmap(iconBit);
				title.setTextColor(textColor);
			}
		}
	}

	public static class DecorStyleInfo {
		int img;
		int id;
		String text;
		String style;
		String secId;
	}

	/**
	 * Adapter for the theme category popup; setPopWindow must be called before items are tapped. A
	 * tap acts only while that popup is showing: it dismisses the popup and then opens DecorSearch
	 * with the item's style, its text and a source tag of the form
	 * go_DecorCenter:<style>.DecorSearch.
	 */
	public static class ThemeStyleItemAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorStyleInfo> infos;
		final AQuery laq;
		PopupWindow popupWindow;

		public ThemeStyleItemAdapter(Context context, ArrayList<DecorStyleInfo> themeInfo) {
			this.context = context;
			this.infos = themeInfo;
			laq = new AQuery(this.context);
		}

		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setPopWindow(PopupWindow pop) {
			this.popupWindow = pop;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewGroup layout = DectorTool.createStyleItemView(context);
				layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				Holder holder = new Holder();
				holder.iView = (ImageView) layout.findViewById(R.id.appitem_icon);
				holder.tView = (TextView) layout.findViewById(R.id.appitem_text);
				layout.setTag(holder);
				layout.setClickable(true);
				convertView = layout;
			}
			AQuery aq = laq.recycle(convertView);
			final DecorStyleInfo info = infos.get(position);
			// The icon bitmap is decoded from its resource id again on every bind.
			Holder holder = (Holder) convertView.getTag();
			((AQuery) aq.id(holder.iView)).image(Setting.readBitMap(context, info.img));
			((AQuery) aq.id(holder.tView)).text(info.text);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Once the popup has closed, this check makes a tap do nothing.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						DecorSearch.go_Search(context, info.style, null, null, info.text, "go_DecorCenter:" + info.style
								+ ".DecorSearch");
					}
				}
			});
			return convertView;
		}

		private class Holder {
			TextView tView;
			ImageView iView;
		}

	}

	/**
	 * Wallpaper category counterpart. A tap while the popup is showing dismisses it and opens
	 * DecorWallpaperAlbum with the item's secId and text.
	 */
	public static class WallpaperStyleItemAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorStyleInfo> infos;
		final AQuery laq;
		PopupWindow popupWindow;

		public WallpaperStyleItemAdapter(Context context, ArrayList<DecorStyleInfo> themeInfo) {
			this.context = context;
			laq = new AQuery(this.context);
			this.infos = themeInfo;
		}

		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setPopWindow(PopupWindow pop) {
			this.popupWindow = pop;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				ViewGroup layout = DectorTool.createStyleItemView(context);
				layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				Holder holder = new Holder();
				holder.iView = (ImageView) layout.findViewById(R.id.appitem_icon);
				holder.tView = (TextView) layout.findViewById(R.id.appitem_text);
				layout.setTag(holder);
				layout.setClickable(true);
				convertView = layout;
			}
			AQuery aq = laq.recycle(convertView);
			final DecorStyleInfo info = infos.get(position);
			Holder holder = (Holder) convertView.getTag();
			((AQuery) aq.id(holder.iView)).image(Setting.readBitMap(context, info.img));
			((AQuery) aq.id(holder.tView)).text(info.text);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						DecorWallpaperAlbum.go_Album(context, info.secId, info.text);
					}
				}
			});
			return convertView;
		}

		private class Holder {
			TextView tView;
			ImageView iView;
		}
	}

	/**
	 * Shows a guide dialog at the bottom right until it has been dismissed once. Any dismissal,
	 * from the body, the close button or back, stores ShowProductThemeGuide as false. Tapping the
	 * body searches by FavorApplication.proKey when that is non-empty. Otherwise it opens this
	 * screen with the "favor:album" action, on tab 2 for style "android" or tab 1 for any other
	 * style, matching the pages BottomFragmentPagerAdapter gives those theme styles.
	 */
	public static void showProductThemeGuide(final Activity activity, final String style) {
		String show = Setting.GetConfig(activity, "ShowProductThemeGuide", "true");
		if (show.equals("true")) {
			final Dialog dialog = new Dialog(activity, R.style.MenuDialog);
			try {
				View view = LayoutInflater.from(activity).inflate(R.layout.fos_decor_guide, null);
				AQuery aq = new AQuery(view);
				((AQuery) aq.id(R.id.body)).clicked(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (!TextUtils.isEmpty(FavorApplication.proKey)) {
							DecorSearch.go_Search(activity, style, null, FavorApplication.proKey, null, "go_decorcenter");
						} else {
							if (style.equals("android")) {
								DecorCenter.go_DecorCenter(activity, 2, "favor:album");
							} else {
								DecorCenter.go_DecorCenter(activity, 1, "favor:album");
							}
						}
						dialog.dismiss();
					}
				});
				((AQuery) aq.id(R.id.close)).clicked(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				ViewGroup.LayoutParams lcp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.setContentView(view, lcp);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				window.setAttributes(lp);
				// Outside taps do not close the dialog, so it ends only through the body, the
				// close button or back.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						Setting.SetConfig(activity, "ShowProductThemeGuide", "false");
					}
				});
				// Any exception while building or showing the dialog is swallowed, and the stored
				// flag stays unchanged because no dismissal happened.
				dialog.show();
			} catch (Exception e) {
			}
		}
	}
}
