/*
 * Builds a pull-to-refresh page with two theme grids (the "diy" and "best" lists) and an
 * auto-advancing album pager, all filled from three XML requests sent through AQuery. initGetData
 * clears three completion flags and fires the requests, and each response is routed by name to a
 * parser method. When a network response fails, the parser may hand off to ajax_useCache and
 * return early. Every other outcome sets that request's flag and calls verifyGetInfoComplete,
 * which ends the refresh only once all three are set. A Handler posts loopRunnable every three
 * seconds to advance the pager; touch, pause and each refresh stop it.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.control.LoopViewPager;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshScrollView;
import com.velneno.lib.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DecorMobanFragment extends BaseFragment {

	PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * These lists are handed to the grid adapters in onCreateView and to
	 * DectorTool.parserThemeList on each response, after which the adapter is told to redraw.
	 */
	ArrayList<DecorCenter.DecorThemeInfo> themeDiyInfos = new ArrayList<>();
	ArrayList<DecorCenter.DecorThemeInfo> themeBaseInfos = new ArrayList<>();
	ArrayList<DecorCenter.DecorAlbumInfo> albumInfos = new ArrayList<>();

	DecorCenter.ThemeItemAdapter diyAdapter;
	DecorCenter.ThemeItemAdapter baseAdapter;
	DecorCenter.AlbumItemAdapter albumAdapter;//用不上

	CutItem cutDiy, cutBase;

	GridView diyGridView, baseGridView;
	IconPageIndicator iconPageIndicator;
	LoopViewPager hotViewPager;
	DecorCenter.AlbumPagerAdapter hotPagerAdapter;
	int scrollY;

	/**
	 * One flag per request; all three must be true before verifyGetInfoComplete ends the refresh,
	 * and initGetData resets them each round.
	 */
	boolean isGetDiyThemeInfo = false, isGetBaseThemeInfo = false,
			isGetAlbumIInfo = false;

	public DecorMobanFragment() {
		super();
	}
	
	public DecorMobanFragment(FragmentManager mFragmentManager) {
		super(mFragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If inflation throws, null is returned and no views, adapters or requests are set up.
		View view = null;
		try {
			view = inflater.inflate(R.layout.fos_decor_moban, null);
		} catch (Exception e) {
			return view;
		}
		initAQuery(view);

		//

		cutDiy = new CutItem(view.findViewById(R.id.cut0),
				R.string.decor_theme_diy);
		diyGridView = (GridView) view.findViewById(R.id.griddiy);
		baseGridView = (GridView) view.findViewById(R.id.gridbase);

		// Both grids use the column count from getColumn(themeWidth), the same value passed to
		// getThemeListURL in initGetData.
		diyGridView.setNumColumns(getColumn(themeWidth));
		baseGridView.setNumColumns(getColumn(themeWidth));
		//
		cutBase = new CutItem(view.findViewById(R.id.cut1),
				R.string.decor_theme_base);
		//

		hotViewPager = (LoopViewPager) view.findViewById(R.id.moban_viewpager);
		//
		diyAdapter = new DecorCenter.ThemeItemAdapter(mContext, themeDiyInfos, themeWidth,
				themeHeight);
		baseAdapter = new DecorCenter.ThemeItemAdapter(mContext, themeBaseInfos,
				themeWidth, themeHeight);
		diyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		baseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		diyGridView.setAdapter(diyAdapter);
		baseGridView.setAdapter(baseAdapter);
		
		hotViewPager.setBoundaryCaching(true);
		diyGridView.setFocusable(false);
		baseGridView.setFocusable(false);

		iconPageIndicator = (IconPageIndicator) view
				.findViewById(R.id.moban_indicator);

		//
		int paddingContent = mResources.getDimensionPixelSize(R.dimen.decor_content_padding) * 2
				+ mResources.getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
		// The pager keeps the album width but is made taller by twice the content padding plus
		// twice the item padding; e.g. 10px and 4px paddings add 28px to hotAlbumHeight.
		int width = hotAlbumWidth;
		int height = hotAlbumHeight + paddingContent;
		ViewGroup.LayoutParams lp = hotViewPager.getLayoutParams();
		lp.width = width;
		lp.height = height;

		//
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-down reloads with isUserCache false, i.e. expire -1 and the plain
						// callbacks; pull-up does nothing.
						initGetData(false);						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}
				});
		//
		hotViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Auto-advance is paused while a finger is down and resumed on release; returning
				// false lets the pager still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					stopLoop();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					startLoop();
				}
				return false;
			}
		});

		//
		initGetData(true);

		return view;
	}

	/**
	 * Resets the flags and stops the pager loop, then sends the diy, best and album requests. With
	 * isUserCache true each uses expire 0 and a callback name ending in 1, otherwise expire -1 and
	 * the plain name; AQuery invokes the named public method on this fragment by reflection.
	 */
	public void initGetData(boolean isUserCache) {
		//
		isGetDiyThemeInfo = false;
		isGetBaseThemeInfo = false;
		isGetAlbumIInfo = false;
		/** 关闭轮询 Start */
		stopLoop();
		/** 关闭轮询 End */
		
		aq.ajax(DecorCenter.DectorTool.getThemeListURL("diy", null, null,
				-1, getColumn(themeWidth), null), XmlDom.class,
				isUserCache ? 0 : -1, this, isUserCache ? "parserDiyThemeList1"
						: "parserDiyThemeList");
		aq.ajax(DecorCenter.DectorTool.getThemeListURL("best", null, null,
				-1, getColumn(themeWidth), null), XmlDom.class,
				isUserCache ? 0 : -1,
				this,
				isUserCache ? "parserBaseThemeList1"
						: "parserBaseThemeList");

		aq.ajax(DecorCenter.DectorTool.getThemeAlbumListURL(null,
				0, 3), XmlDom.class, isUserCache ? 0
				: -1, this, isUserCache ? "parserAlbumList1" : "parserAlbumList");

	}

	public void parserDiyThemeList(String url, XmlDom xml, AjaxStatus status) {
		parserDiyThemeListCache(url, xml, status, false);
		//

	}

	public void parserDiyThemeList1(String url, XmlDom xml, AjaxStatus status) {
		parserDiyThemeListCache(url, xml, status, true);
	}

	/**
	 * On HTTP 200 with a body, parses into themeDiyInfos, updates the section count when one comes
	 * back, and redraws the grid; a 200 with null xml changes nothing but still counts as done.
	 */
	public void parserDiyThemeListCache(String url, XmlDom xml,
			AjaxStatus status, boolean isCache) {

		if (status.getCode() == 200) {
			if (xml != null) {
				String count = DecorCenter.DectorTool.parserThemeList(xml, themeDiyInfos);
				if (count != null) {
					cutDiy.setCount(count);
				}
				diyAdapter.notifyDataSetChanged();
			}
		} else {
			// The isCache check keeps a failure that already came through the cache callback from
			// going back to ajax_useCache; when ajax_useCache returns true the flag stays unset
			// and this method returns.
			if (!isCache) {
				if (ajax_useCache(status, url, "parserDiyThemeList1")) {
					return;
				}
			}
		}
		//
		isGetDiyThemeInfo = true;
		verifyGetInfoComplete();
	}

	public void parserBaseThemeList(String url, XmlDom xml, AjaxStatus status) {
		parserBaseThemeListCache(url, xml, status, false);

	}

	public void parserBaseThemeList1(String url, XmlDom xml, AjaxStatus status) {
		parserBaseThemeListCache(url, xml, status, true);

	}

	/**
	 * Same flow as the diy handler, applied to the "best" list, its grid and the second section
	 * header.
	 */
	public void parserBaseThemeListCache(String url, XmlDom xml,
			AjaxStatus status, boolean isCache) {
		if (status.getCode() == 200) {
			if (xml != null) {
				String count = DecorCenter.DectorTool.parserThemeList(xml, themeBaseInfos);
				if (count != null) {
					cutBase.setCount(count);
				}

				baseAdapter.notifyDataSetChanged();
			}
		} else {
			if (!isCache) {
				if (ajax_useCache(status, url, "parserBaseThemeList1")) {
					return;
				}
			}
		}
		//
		isGetBaseThemeInfo = true;
		verifyGetInfoComplete();
	}

	public void parserAlbumList(String url, XmlDom xml, AjaxStatus status) {
		parserAlbumListCache(url, xml, status, false);
	}

	public void parserAlbumList1(String url, XmlDom xml, AjaxStatus status) {
		parserAlbumListCache(url, xml, status, true);
	}

	/**
	 * Each successful response builds a fresh list and adapter, rebinds the indicator to the pager
	 * and restarts the loop.
	 */
	public void parserAlbumListCache(String url, XmlDom xml, AjaxStatus status,
			boolean isCache) {
		if (status.getCode() == 200) {
			if (xml != null) {
				ArrayList<DecorCenter.DecorAlbumInfo> albumInfos = new ArrayList<DecorCenter.DecorAlbumInfo>();
				DecorCenter.DectorTool.parserAlbumList(xml, albumInfos, null);
				hotPagerAdapter = new DecorCenter.AlbumPagerAdapter(mContext, albumInfos,
						hotAlbumWidth, hotAlbumHeight);
				hotViewPager.setAdapter(hotPagerAdapter);

				iconPageIndicator.setViewPager(hotViewPager);

				startLoop();
			}
		} else {
			if (!isCache) {
				if (ajax_useCache(status, url, "parserAlbumList1")) {
					return;
				}
			}
		}
		//
		isGetAlbumIInfo = true;
		verifyGetInfoComplete();
	}

	/**
	 * Does nothing until all three flags are set; then stamps the pull-down header's last-updated
	 * label with the current date and time and calls onRefreshComplete.
	 * getLoadingLayoutProxy(true, false) targets only the start loading layout.
	 */
	void verifyGetInfoComplete() {
		if (isGetDiyThemeInfo == true && isGetBaseThemeInfo == true
				&& isGetAlbumIInfo == true) {
			String teString = DateUtils.formatDateTime(
					mContext,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL
							| DateUtils.FORMAT_SHOW_DATE);
			mPullRefreshScrollView
					.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(mResources.getString(R.string.decor_last_update) + "：" + teString);
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
	
	//
	public class CutItem {
		TextView title;
		TextView countView;
		View view;

		/**
		 * Binds a section header view; a resource id of 0 or less leaves the layout's own title
		 * text in place.
		 */
		public CutItem(View view, int content) {
			title = (TextView) view.findViewById(R.id.cut_title);
			countView = (TextView) view.findViewById(R.id.cut_count);
			if (content > 0) {
				title.setText(content);
			}
		}

		/**
		 * Shows the count string through the decor_theme_count format.
		 */
		public void setCount(String count) {
			countView.setText(mResources.getString(R.string.decor_theme_count,
					count));

		}
	}

	// 轮询
	Runnable loopRunnable = new Runnable() {

		@Override
		public void run() {
			//
			if (hotPagerAdapter == null) {
				stopLoop();
				return;
			}
			// Moves one page forward and reschedules itself, so the pager advances every three
			// seconds until stopLoop; with no adapter yet it stops instead.
			int cur = hotViewPager.getCurrentItem();
			hotPagerAdapter.getCount();
			hotViewPager.setCurrentItem(cur + 1);
			startLoop();
		}
	};

	/**
	 * Removing any pending post first keeps only one tick queued, so repeated calls from resume,
	 * touch-up and album parsing don't make the pager advance faster.
	 */
	void startLoop() {
		loopHandler.removeCallbacks(loopRunnable);
		loopHandler.postDelayed(loopRunnable, 3 * 1000);
	}

	void stopLoop() {
		loopHandler.removeCallbacks(loopRunnable);
	}

	/**
	 * Created when the fragment is instantiated, so it posts to the looper of the thread that
	 * constructs the fragment.
	 */
	Handler loopHandler = new Handler();

	/**
	 * Stopping on pause and starting on resume keep the timer from firing while the fragment is
	 * hidden; the onFragmentResume and onFragmentPause overrides do the same for those hooks.
	 */
	@Override
	public void onPause() {
		stopLoop();
		super.onPause();
	}

	@Override
	public void onResume() {
		startLoop();
		super.onResume();
	}
	
	@Override
	void onFragmentResume() {
		startLoop();
		super.onFragmentResume();
	}

	@Override
	void onFragmentPause() {
		stopLoop();
		super.onFragmentPause();
	}

	

}
