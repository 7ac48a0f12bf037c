/*
 * Shows a header with an animated icon and a caption above a pull-to-refresh grid of recommended
 * apps, fetched page by page as XML through AQuery. The current group and page feed the request
 * URL. A pull down resets to page 0 and replaces the list, a pull up appends the next page, and a
 * short page turns pull-up off. Results collect in mApps, which the inner adapter renders with
 * icons loaded from URLs. A stored timestamp decides whether a category change may be served from
 * cache, and tapping a tile opens a detail screen.
 */
package com.velneno.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.XmlDom;
import com.ant.liao.GifView;
import com.velneno.R;
import com.velneno.RecommendCenter;
import com.velneno.RecommendDetail;
import com.velneno.Setting;
import com.velneno.data.ActivityData;
import com.velneno.launcher.Launcher;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor") public class AppRecommendBar extends AbsoluteLayout {
	private GifView img;
	private TextView text, textLine;
	private Context context;
	/**
	 * Height of the header strip: the caption starts right of a square of this size, and the grid
	 * starts this far down.
	 */
	private int iconHeight = Setting.int40;
	private ItemAdapter mItemAdapter;
	private Setting.Rect rcWnd;
	private final LayoutInflater mInflater;
	PullToRefreshGridView mPullToRefreshGridView;
	/**
	 * Category sent with each request; getRecomGroup sets it, and it starts at that method's
	 * default.
	 */
	private String group = "";
	private Setting.Rect rcArb;
	/**
	 * Every loaded item in order across pages; the adapter reads this list directly.
	 */
	private ArrayList<RecommendCenter.AppInfoEx> mApps = new ArrayList<>();
	AQuery aq;
	/**
	 * Page size and the index of the next page to request.
	 */
	int pageSize = 20;
	int page = 0;

	public AppRecommendBar(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		// The grid's size comes from this rect, taken from the constructor's params;
		// AdjustPosition refreshes it from its own params.
		rcWnd = Setting.GetRect(lp);
		mInflater = LayoutInflater.from(context);
		setLayoutParams(lp);
		this.setBackgroundColor(Color.TRANSPARENT);

		img = Setting.AddGifView(context, this, R.drawable.appscan, Setting.int5, Setting.int5,
				Setting.int30, Setting.int30);
		// Tapping the caption opens the recommend center with argument 2.
		text = Setting.AddTextView(context, this, "附近的人正在用 ...", iconHeight, 0,
				lp.width - iconHeight, iconHeight);
		text.setTextColor(Color.parseColor("#19631c"));
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setTextSize(Setting.RatioFont(16));
		text.setSingleLine();
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendCenter.go_Center(context, 2);
			}
		});
		text.bringToFront();

		textLine = Setting.AddTextView(context, this, "", 0, 0,
				lp.width, Setting.int2);
		textLine.setBackgroundColor(Color.parseColor("#ececec"));
		text.bringToFront();

		addRecommentPanel();
		this.setClickable(true);

	}

	/**
	 * Call after the bar is resized: it re-derives rcWnd from lp and lays out the icon, caption,
	 * divider and grid again, giving the grid the full width and the height left under the header.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		img.setLayoutParams(Setting.CreateLayoutParams(Setting.int5, Setting.int5,
				Setting.int30, Setting.int30));
		text.setLayoutParams(Setting.CreateLayoutParams(iconHeight, 0,
				lp.width - iconHeight, iconHeight));


		textLine.setLayoutParams(Setting.CreateLayoutParams(0,0,
				lp.width,Setting.int2));
		
		mPullToRefreshGridView.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcWnd.height - iconHeight, 0, iconHeight));
	}

	/**
	 * Builds the grid and its listeners, then makes the first request; getRecomGroup("") returns
	 * the default group because an empty string matches no keyword.
	 */
	void addRecommentPanel() {
		group = getRecomGroup("");
		aq = new AQuery(this);

		// Inflated without a parent; addView below supplies its layout params.
		mPullToRefreshGridView = (PullToRefreshGridView) mInflater.inflate(
				R.layout.fos_folder_gridview, null);
		mItemAdapter = new ItemAdapter();
		mPullToRefreshGridView.setAdapter(mItemAdapter);
		mPullToRefreshGridView.getRefreshableView().setSelector(
				context.getResources().getDrawable(R.drawable.fos_com_sel_bg));

		mPullToRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Maps the tapped item into an ActivityData, with group as title, appname
						// as key and pname as action, for the detail screen.
						RecommendCenter.AppInfoEx info = (RecommendCenter.AppInfoEx) parent
								.getItemAtPosition(position);
						ActivityData data = new ActivityData();
						data.title = info.group;
						data.key = info.appname;
						data.action = info.pname;

						RecommendDetail.go_Activity(context, data);
					}

				});
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					// 下拉刷新数据
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting page before the call makes the request fetch the first page
						// again.
						page = 0;
						requstData(false, true);
					}

					// 上拉加载数据
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Requests the current page index, which parserData has already advanced
						// after the last full page.
						requstData(false, false);
					}
				});

		// On each press it calls the launcher's DesktopClick and stores the screen coordinates;
		// returning false leaves scrolling and item clicks to the grid.
		this.mPullToRefreshGridView
				.setOnTouchListener(new OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							try {
								Launcher.getInstance(context)
										.DesktopClick();
								Setting.MouseX = (int) event.getRawX();
								Setting.MouseY = (int) event.getRawY();
							} catch (Exception ex) {
							}
						}
						return false;
					}
				});

		// Placed below the header strip, with the window's width and the height that remains.
		this.addView(mPullToRefreshGridView,
				new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height
						- iconHeight, 0, iconHeight));
		rcArb = Setting.GetRect(mPullToRefreshGridView);
		mPullToRefreshGridView.setBackgroundColor(Color.TRANSPARENT);
		mPullToRefreshGridView.bringToFront();
		
		requstData();
	}

	/**
	 * Switching category restarts at page 0 and replaces the list. A cached response is allowed
	 * unless isNeedUpdate finds the stamp missing or 6 or more hours old.
	 */
	public void requestDataBySort(String sort) {
		group = getRecomGroup(sort);
		page = 0;
		requstData(!isNeedUpdate(), true);
	}

	public void requstData() {
		// the first page replaces the list, so it and a tab's own first page never both stay
		requstData(false, true);
	}

	/**
	 * Checks keywords in a fixed order and returns the first match's group, so text holding two
	 * keywords gets the earlier one; text with none, the empty string included, falls back to the
	 * first group.
	 */
	String getRecomGroup(String s) {
		if (s.contains("生活")) {
			return "生活实用";
		} else if (s.contains("游戏")) {
			return "休闲益智";
		} else if (s.contains("社交")) {
			return "社交通讯";
		} else if (s.contains("工具")) {
			return "系统工具";
		} else if (s.contains("影音")) {
			return "影音播放";
		} else if (s.contains("摄影")) {
			return "拍摄美化";
		} else if (s.contains("主题")) {
			return "主题壁纸";
		} else if (s.contains("阅读")) {
			return "资讯阅读";
		}
		return "生活实用";
	}

	/**
	 * Mode BOTH turns pull-up back on before each request, since parserData may turn it off again.
	 * If a response carries XML that parserData rejects, meaning a status other than 200, the same
	 * page is requested once more with 0L. A null XML goes straight to completion with no retry.
	 * In every case verifyGetInfoComplete ends the pull indicator.
	 */
	private void requstData(boolean isCache, final boolean isRefresh) {
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		final String url = RecommendCenter.RecommendTool.getAppList(group, null, pageSize, page);
		// 0: use the cache if present, -1: bypass the cache
		aq.ajax(url, XmlDom.class, isCache ? 0 : -1, new AjaxCallback<XmlDom>() {
			@Override
			public void callback(String url, XmlDom xml, AjaxStatus status) {
				super.callback(url, xml, status);
				if (xml != null
						&& (!parserData(url, xml, status, isRefresh))) {

					aq.ajax(RecommendCenter.RecommendTool.getAppList(group,
							null, pageSize, page), XmlDom.class, 0L,
							new AjaxCallback<XmlDom>() {
								@Override
								public void callback(String url, XmlDom xml,
										AjaxStatus status) {
									super.callback(url, xml, status);
									parserData(url, xml, status, isRefresh);
									verifyGetInfoComplete(isRefresh);
								}
							});
				} else {
					verifyGetInfoComplete(isRefresh);
				}

			}
		});
	}

	/**
	 * Accepts only status 200 with XML and returns false otherwise, so the caller can retry. Items
	 * for the current group are parsed into a fresh list; a refresh clears mApps first, and later
	 * pages append. The time stored under UpdateFolderRecommend is what isNeedUpdate measures
	 * from.
	 */
	public boolean parserData(String url, XmlDom xml, AjaxStatus status,
			boolean isRefresh) {
		if (status.getCode() == 200 && xml != null) {
			ArrayList<RecommendCenter.AppInfoEx> infos = new ArrayList<>();
			RecommendCenter.RecommendTool.parserAppList(xml, infos, group);
			// A short page means there is no more data, so pull-up is turned off; a full page
			// advances the index. Example: 20 items move page from 0 to 1, while 7 items leave it
			// unchanged and disable pull-up.
			if (infos.size() < pageSize) {
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				page++;
			}
			if (isRefresh) {
				mApps.clear();
			}
			mApps.addAll(infos);
			mItemAdapter.notifyDataSetChanged();
			Setting.SetConfig(context, "UpdateFolderRecommend",
					Setting.GetCurrentTime());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stamps the current date and time on the header label after a refresh, or on the footer label
	 * after a load, then ends the refresh animation in both cases.
	 */
	void verifyGetInfoComplete(Boolean isRefresh) {
		String timeLabel = DateUtils
				.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
		if (isRefresh) {
			mPullToRefreshGridView.getLoadingLayoutProxy(true, false)
					.setLastUpdatedLabel(
							context.getResources()
									.getString(
											R.string.decor_last_update)
									+ "：" + timeLabel);
		} else {
			mPullToRefreshGridView.getLoadingLayoutProxy(false, true)
					.setLastUpdatedLabel(
							context.getResources()
									.getString(
											R.string.decor_last_update)
									+ "：" + timeLabel);
		}

		mPullToRefreshGridView.onRefreshComplete();
	}

	/**
	 * An empty stamp is written now and counts as stale. A readable stamp counts as stale at 6 or
	 * more hours, so 7 hours gives true and 5 gives false. A stamp that makes GetHoursSpan throw
	 * is overwritten with now and counts as fresh, so a call here may write the config.
	 */
	boolean isNeedUpdate() {
		boolean isCheck = false;
		String OnlineUpdateTime = Setting.GetConfig(context,
				"UpdateFolderRecommend", "");
		if (OnlineUpdateTime.equals("")) {
			Setting.SetConfig(context, "UpdateFolderRecommend",
					Setting.GetCurrentTime());
			isCheck = true;
		} else {
			try {
				int time = Setting.GetHoursSpan(OnlineUpdateTime);
				if (time >= 6) {
					isCheck = true;
				}
			} catch (Exception ex) {
				Setting.SetConfig(context, "UpdateFolderRecommend",
						Setting.GetCurrentTime());
			}
		}
		return isCheck;
	}

	/**
	 * Renders mApps into grid tiles; one AQuery, the icon width and the 'more' drawable are
	 * created once per adapter and reused for every row.
	 */
	public class ItemAdapter extends BaseAdapter {
		final AQuery laq = new AQuery(context);
		int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		Drawable more = Setting.readDrawable(context, R.drawable.fos_recom_more);


		@Override
		public int getCount() {
			return mApps != null ? mApps.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mApps != null ? mApps.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are inflated only when no recycled view is given, and the holder on the tag
			// keeps the icon and label lookups.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.fos_common_icon_item, null);
				view.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.MATCH_PARENT,
						GridView.LayoutParams.MATCH_PARENT));
				AlbumHolder holder = new AlbumHolder();
				holder.iView = (ImageView) view.findViewById(R.id.appitem_icon);
				holder.tView = (TextView) view.findViewById(R.id.appitem_text);
				holder.tView.setTextColor(Color.BLACK);
				view.setTag(holder);
			}

			// recycle rebinds the shared AQuery to this row, so id() finds this row's views.
			AQuery aq = laq.recycle(view);
			AlbumHolder holder = (AlbumHolder) view.getTag();
			ArrayList<RecommendCenter.AppInfoEx> infos = mApps;
			RecommendCenter.AppInfoEx info = infos.get(position);
			aq.id(holder.tView).text(info.appname);
			// Items without a tag load their icon from iconURL with memory cache off, file cache
			// on and downsampling to itemWidth; items with a tag show the 'more' drawable instead.
			if (TextUtils.isEmpty(info.tag)) {
				aq.id(holder.iView).image(
						info.iconURL,
						false,
						true,
						itemWidth,
						0,
						new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv,
													Bitmap bm, AjaxStatus status) {
								super.callback(url, iv, bm, status);
								// A failed download falls back to a placeholder; an
								// OutOfMemoryError while setting it is ignored, and the icon stays
								// as it was.
								if (bm == null) {
									try {
										iv.setImageResource(R.drawable.fos_dc_none);
									} catch (OutOfMemoryError oom) {
									}
								}
							}
						});
			} else {
				aq.id(holder.iView).image(more);
			}
			return view;
		}

		private class AlbumHolder {
			ImageView iView;

			TextView tView;
			TextView cView;
		}
	}
}
