/*
 * Provides a search window that combines remote hot keywords, hot news and a rotating download ad
 * with an as-you-type search over installed apps and indexed local files, and opens submitted
 * queries in a browser. Each text change records the whitespace-stripped keyword; searchOnline
 * then queues SearchTask on newsManager and starts WebSearch alongside it. SearchTask matches
 * installed apps and, for keywords longer than one character, posts DelayedSearchTask, which runs
 * searchAll over the FileScanner category lists. Worker code reports back through handler messages
 * 0, 1 and 3, after which buildResultList or showHistory rebuilds the shared resultList shown by
 * the list adapter. Each background step compares its own keyword with the current keyword field
 * and stops or stays silent once the user has typed on. Search history lives in one preference
 * string, newest first, with entries joined by "^-*".
 */
package com.velneno.mobilecircle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velneno.R;
import com.velneno.SearchHelper;
import com.velneno.Setting;
import com.velneno.control.BaseWindow;
import com.velneno.mobilecircle.adapter.SearchResultAdapter;
import com.velneno.mobilecircle.data.OnItemsListener;
import com.velneno.mobilecircle.data.SearchApi;
import com.velneno.mobilecircle.data.SearchCache;
import com.velneno.mobilecircle.entity.AdApp;
import com.velneno.mobilecircle.entity.AdItem;
import com.velneno.mobilecircle.entity.SearchContentEntity;
import com.velneno.mobilecircle.tool.ImageLoader;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.velneno.mobilecircle.tool.WebSearch;
import com.velneno.mobilecircle.view.FlowLayout;
import com.velneno.mobilecircle.view.HorizontalPickerView;
import com.velneno.newmobiletool.NewsManagerFactory;
import com.velneno.newmobiletool.Tools;
import com.velneno.control.EventPool;
import com.miraria.mobiletool.ConvertUtil;
import com.miraria.mobiletool.NetworkUtils;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.mobiletool.SystemInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Window hosting the search screen. Result lists are filled by tasks on newsManager and read on
 * the UI thread; most additions and clears lock the instance, which is the same monitor
 * buildResultList holds.
 */
public class NewSearchCenter extends BaseWindow {

	EditText searchInput;
	private TextView searchButton;
	private ListView contentListView;
	HorizontalPickerView hotKeyPicker;
	FlowLayout hotKeyLayout;
	LinearLayout hotNewsLayout;

	/**
	 * Inflated from a ViewStub by showDownloadAd and null until an ad is shown, so every use
	 * checks for null.
	 */
	View adView;

	Context context;
	Handler handler;
	private View topSearchBar;
	private View topSearchContent;
	private TextView hotKeyText;
	private TextView hotTitleText;
	TextView newsText1;
	TextView newsText2;
	TextView newsText3;
	TextView newsText4;
	private AbsoluteLayout.LayoutParams layoutParams;
	private View rootView;
	private SearchResultAdapter resultAdapter;
	private ArrayAdapter<String> hotKeyAdapter;
	private TextView changeHotKeyText;
	RelativeLayout hotKeyTitleLayout;
	RelativeLayout hotNewsTitleLayout;
	private TextView changeNewsText;

	/**
	 * 搜索到的安装包
	 */
	private List<SearchContentEntity> appResults;
	/**
	 * 搜索到的“音乐”
	 */
	private List<SearchContentEntity> musicResults;
	/**
	 * 搜索到的“视频”
	 */
	private List<SearchContentEntity> videoResults;
	/**
	 * 搜索到的“图片”
	 */
	private List<SearchContentEntity> pictureResults;
	/**
	 * 搜索到的“文档”
	 */
	private List<SearchContentEntity> documentResults;
	/**
	 * 搜索到的“压缩包”
	 */
	private List<SearchContentEntity> archiveResults;

	/**
	 * 最后的结果集合
	 */
	List<SearchContentEntity> resultList;
	/**
	 * 历史记录
	 */
	private List<SearchContentEntity> historyList;

	/**
	 * 本地搜索到的应用
	 */
	ArrayList<SearchContentEntity> localAppResults;

	private List<SearchContentEntity> fileResults;

	/**
	 * 热点新闻列表
	 */
	List<String[]> hotNewsList;
	private boolean isFirstLoad = true;

	private NewsManagerFactory.NewsManager newsManager;

	List<String> hotKeys = new ArrayList<String>();
	/**
	 * Installed-app table loaded on the first searchLocal call and reused for later keywords; its
	 * entries are cast to SystemInfo.PInfo.
	 */
	private NoSortHashtable installedApps;

	/**
	 * Set true by searchAll once the local file index has been filtered for a keyword, and set
	 * false when searchLocal starts a new keyword; buildResultList shows file groups only while it
	 * is true.
	 */
	private boolean localSearchPending = false;

	/**
	 * Status flags read by buildResultList: any true one adds the type 8 "searching" header above
	 * the file groups and keeps that block out of the "no local file" branch.
	 */
	private boolean wasInterrupted = false;
	private boolean wasCancelled = false;
	private boolean hasNetworkError = false;
	private boolean isOnline = false;
	private boolean isOffline = false;

	/**
	 * Cleared by searchAll right after the package filter; it is one of the status flags that add
	 * the type 8 header.
	 */
	private boolean isFileSearchActive = false;

	/**
	 * Set by stopLocalSearch; while it is true, buildResultList leaves out local file results.
	 */
	private boolean searchStopped = false;

	/**
	 * Static, so ad rotation carries on across windows. It is incremented before use, so with
	 * three ads the first one shown is at index 1.
	 */
	private static int adIndex = 0;

	EventPool.EventListener eventListener;

	public NewSearchCenter(final Context context,
			AbsoluteLayout.LayoutParams layoutParams) {
		super(context);
		this.context = context;
		this.layoutParams = layoutParams;

		// Allocates every result and history list up front, so later code can clear and add to
		// them without creating them.
		if (appResults == null) {
			appResults = new ArrayList<SearchContentEntity>();
		}
		if (musicResults == null) {
			musicResults = new ArrayList<SearchContentEntity>();
		}
		if (videoResults == null) {
			videoResults = new ArrayList<SearchContentEntity>();
		}
		if (pictureResults == null) {
			pictureResults = new ArrayList<SearchContentEntity>();
		}
		if (documentResults == null) {
			documentResults = new ArrayList<SearchContentEntity>();
		}
		if (archiveResults == null) {
			archiveResults = new ArrayList<SearchContentEntity>();
		}
		if (resultList == null) {
			resultList = new ArrayList<SearchContentEntity>();
		}
		if (historyList == null) {
			historyList = new ArrayList<SearchContentEntity>();
		}
		if (localAppResults == null) {
			localAppResults = new ArrayList<SearchContentEntity>();
		}
		if (fileResults == null) {
			fileResults = new ArrayList<SearchContentEntity>();
		}
		if (hotNewsList == null) {
			hotNewsList = new ArrayList<String[]>();
		}

		// Executor shared by SearchTask, DelayedSearchTask and history loading; destroy still
		// needs it until checkHistoryExpiry has run.
		newsManager = NewsManagerFactory.getInstance();

		// Created on the constructing thread, so worker code that calls sendEmptyMessage has the
		// views rebuilt on that thread. Message 0 means file or network search finished, 1 means
		// the installed-app scan finished and rebuilds with nodata=true, and 3 means history was
		// loaded.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A search that ends after the box was emptied must not replace the history it shows.
				if (msg.what != 3 && TextUtils.isEmpty(keyword))
					return;
				switch (msg.what) {
				case 0:// 文件搜索结束
					buildResultList(false);
					break;
				case 1:// 本地应用程序搜索结束
					buildResultList(true);
					break;
				case 3:// 历史搜索记录加载完毕
					if (TextUtils.isEmpty(keyword)) {
						showHistory();
					}
					break;
				default:
					break;
				}
			}

		};

		setLayoutParams(layoutParams);
		setupWindow(true);

		// Views must exist before loadInitialData and bindListeners run, because their callbacks
		// and listeners write to those views.
		initViews();

		loadInitialData();

		bindListeners();

		addView(rootView);

		// Posted so that focus and the soft keyboard are requested only once the view has been
		// added to the window.
		searchInput.post(new Runnable() {

			@Override
			public void run() {
				searchInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput,
						InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * 在本地文件索引中搜索关键字：安装包、音乐、视频、图片、文档、压缩包
	 */
	private void searchAll(String kw) {

		// Marks file results as present for this keyword, which lets buildResultList show the file
		// groups or the "no local file" header.
		localSearchPending = true;

		// Fills the static FileScanner category lists; any category left null is skipped below.
		FileScanner.load(context);
		if (FileScanner.apks != null) {
			// The numeric type chooses icon handling in filterEntities: 0 packages, 4 music, 3
			// video, 1 pictures, 2 documents, 5 archives.
			filterEntities(0, kw, FileScanner.apks, appResults);
		}
		isFileSearchActive = false;

		// 音乐
		if (FileScanner.musics != null) {
			filterEntities(4, kw, FileScanner.musics, musicResults);
		}

		// 视频
		if (FileScanner.videos != null) {
			filterEntities(3, kw, FileScanner.videos, videoResults);
		}

		// 图片
		if (FileScanner.pictures != null) {
			filterEntities(1, kw, FileScanner.pictures, pictureResults);
		}
		// 文档
		if (FileScanner.documents != null) {
			filterEntities(2, kw, FileScanner.documents, documentResults);
		}
		// 压缩包
		if (FileScanner.archives != null) {
			filterEntities(5, kw, FileScanner.archives, archiveResults);
		}

		// Reports only while the keyword is still current, so an outdated search that finishes
		// late does not trigger a rebuild.
		if (kw != null && kw.equals(keyword)) {
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 清除实体中的图标
	 * 
	 * @param list
	 */
	private void clearEntities(List<SearchContentEntity> list) {
		// Drops icon drawables and icon paths; the same entity objects stay in the FileScanner
		// lists, so this stops them holding bitmaps there.
		if (list != null && list.size() > 0) {
			for (SearchContentEntity entity : list) {
				entity.setIcon(null);
				entity.setIconPath(null);
			}
		}
	}

	@Override
	public void destroy() {
		// Queued handler messages are removed before the lists are nulled, so no pending rebuild
		// runs against them.
		super.destroy();
		// 清空handler
		handler.removeCallbacksAndMessages(null);
		// 清理实体
		if (appResults != null) {
			// Icons are cleared before each list is emptied, because the same entities remain
			// reachable through FileScanner.
			clearEntities(appResults);
			appResults.clear();
		}
		if (musicResults != null) {
			clearEntities(musicResults);
			musicResults.clear();
		}

		if (videoResults != null) {
			clearEntities(videoResults);
			videoResults.clear();
		}
		if (pictureResults != null) {
			clearEntities(pictureResults);
			pictureResults.clear();
		}
		if (documentResults != null) {
			clearEntities(documentResults);
			documentResults.clear();
		}
		if (archiveResults != null) {
			clearEntities(archiveResults);
			archiveResults.clear();
		}
		if (resultList != null) {
			clearEntities(resultList);
			resultList.clear();
		}

		// 历史列表清理
		if (historyList != null) {
			historyList.clear();
		}

		// 本地搜索到的应用清理
		if (localAppResults != null) {
			localAppResults.clear();
		}

		// 清理文件列表
		if (fileResults != null) {
			fileResults.clear();
		}
		// 清理用来存放热点新闻的list
		if (hotNewsList != null) {
			hotNewsList.clear();
		}
		SearchCache.clear();
		hotNewsList = null;
		appResults = null;
		musicResults = null;
		videoResults = null;
		pictureResults = null;
		documentResults = null;
		archiveResults = null;
		resultList = null;
		historyList = null;
		localAppResults = null;
		fileResults = null;
		searchHelper = null;

		hotKeyPicker = null;
		hotKeyLayout = null;
		layoutParams = null;
		rootView = null;
		searchButton = null;
		contentListView = null;
		hotNewsLayout = null;
		adView = null;
		hotNewsTitleLayout = null;
		changeNewsText = null;
		newsText1 = null;
		newsText2 = null;
		newsText3 = null;
		newsText4 = null;
		hotKeyAdapter = null;
		hotKeyTitleLayout = null;
		changeHotKeyText = null;
		searchTask = null;
		handler = null;
		// Frees Glide's in-memory cache used for the ad and icon images.
		Glide.get(context).clearMemory();
		// Called before newsManager is nulled, because the expired path submits work to it.
		checkHistoryExpiry();

		newsManager = null;
	}

	/**
	 * 检查历史记录是否已超过一天，超过则在后台清理
	 */
	private void checkHistoryExpiry() {
		boolean expired = false;
		// The default is the current time, so when no timestamp was ever stored the difference is
		// about zero and the history is not treated as expired.
		long lastTime = ConvertUtil.toLong(Setting.GetConfig(context,
				"SearchHistroyLastTime", System.currentTimeMillis() + ""));
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
		if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) {
			expired = true;
		}
		if (expired) {
			// On expiry, the release and the new timestamp run on newsManager, so the stored time
			// moves forward only once a day has passed; otherwise FileScanner is released at once
			// on the calling thread.
			newsManager.execute(new Runnable() {

				@Override
				public void run() {
					FileScanner.release();
					Setting.SetConfig(context, "SearchHistroyLastTime",
							System.currentTimeMillis() + "");
				}
			});
		} else {
			FileScanner.release();
		}
	}

	/**
	 * 显示热词选择器
	 */
	protected void showHotKeys() {
		// Does nothing until hot keys have loaded; once they have, the picker replaces the flow
		// layout and the news sections.
		if (hotKeys != null && hotKeys.size() > 0) {
			if (hotKeyPicker != null) {
				hotKeyPicker.setVisibility(View.VISIBLE);
			}
			if (hotKeyLayout != null) {
				hotKeyLayout.setVisibility(View.GONE);
			}
			if (hotKeyTitleLayout != null) {
				hotKeyTitleLayout.setVisibility(View.GONE);
			}
			if (hotNewsTitleLayout != null) {
				hotNewsTitleLayout.setVisibility(View.GONE);
			}
			if (hotNewsLayout != null) {
				hotNewsLayout.setVisibility(View.GONE);
			}
			if (hotKeyAdapter == null) {
				// The adapter wraps the hotKeys list itself, so a later clear-and-add reload only
				// needs notifyDataSetChanged. getView builds every row itself, so resource id 0 is
				// never inflated.
				hotKeyAdapter = new ArrayAdapter<String>(context, 0, hotKeys) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// Reuses convertView only when it is a TextView; otherwise a new one is
						// made.
						TextView tv = convertView instanceof TextView ? (TextView) convertView
								: new TextView(getContext());
						tv.setText(getItem(position));

						tv.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
						tv.setTextSize(Setting.getFontSize(18));

						tv.setTextColor(Color.WHITE);
						return tv;
					}
				};

				if (hotKeyPicker != null) {
					hotKeyPicker.setAdapter(hotKeyAdapter);
				}
			} else {
				hotKeyAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 把所有的List根据情况添加到最后要显示的List中
	 */
	protected synchronized void buildResultList(boolean nodata) {
		// 最后要显示的结果集合
		if (resultList != null) {
			// The method is synchronized on this, the monitor worker tasks hold while filling the
			// lists. The list is rebuilt from scratch on each call: first the local app group,
			// then the file groups, a "no local file" header or a type 7 row, and always a closing
			// type 6 row. For example, one app match plus two documents with file search done
			// gives header, app, footer, header, two documents, footer and type 6, which is eight
			// rows.
			resultList.clear();
		} else {
			resultList = new ArrayList<SearchContentEntity>();
		}

		// 分组结尾
		SearchContentEntity headerEntity_footer = new SearchContentEntity();
		// A single footer instance is shared by every group; type 4 rows close a group.
		headerEntity_footer.setType(4);

		SearchContentEntity onlineHeaderEntity = new SearchContentEntity();
		// Type 8 header with the searching-local-file text, added only when a status flag is set.
		onlineHeaderEntity.setType(8);
		onlineHeaderEntity.setTitle(context.getString(R.string.searching_local_file));

		// 本地应用搜索结果（类型0为分组标题）
		if (localAppResults != null && localAppResults.size() != 0) {
			SearchContentEntity localHeaderEntity = new SearchContentEntity();
			localHeaderEntity.setType(0);
			localHeaderEntity.setTitle(context.getString(R.string.local_app));

			// Each group is its header, then the matched apps (type 2), then the shared footer.
			resultList.add(localHeaderEntity);
			resultList.addAll(localAppResults);
			resultList.add(headerEntity_footer);
		} else if (localAppResults != null && localAppResults.size() == 0) {
			// 没有本地应用
			nodata = true;
		}

		// 下面是本地文件搜索的结果
		if (localSearchPending && !searchStopped) {
			// Takes the grouped branch when any category has matches or any status flag is set;
			// when none of these hold, the single "no local file" header is added instead.
			if ((appResults != null && appResults.size() != 0)
					|| (documentResults != null && documentResults.size() != 0)
					|| (pictureResults != null && pictureResults.size() != 0)
					|| (videoResults != null && videoResults.size() != 0)
					|| (archiveResults != null && archiveResults.size() != 0)
					|| (musicResults != null && musicResults.size() != 0)
					|| wasInterrupted || isFileSearchActive || wasCancelled
					|| isOnline || hasNetworkError || isOffline) {

				if (isFileSearchActive || wasInterrupted || wasCancelled
						|| isOnline || hasNetworkError || isOffline) {
					resultList.add(onlineHeaderEntity);
				}

				// 安装包
				if (appResults != null && appResults.size() != 0) {
					// Groups are added in a fixed order: packages, documents, archives, pictures,
					// music, video, each only when it is non-empty.
					SearchContentEntity appHeaderEntity = new SearchContentEntity();
					appHeaderEntity.setType(0);
					appHeaderEntity.setTitle(context.getString(R.string.apk));

					resultList.add(appHeaderEntity);
					resultList.addAll(appResults);
					resultList.add(headerEntity_footer);
				}

				// 文档
				if (documentResults != null && documentResults.size() != 0) {
					SearchContentEntity documentHeaderEntity = new SearchContentEntity();
					documentHeaderEntity.setType(0);
					documentHeaderEntity
							.setTitle(context.getString(R.string.document));

					resultList.add(documentHeaderEntity);
					resultList.addAll(documentResults);
					resultList.add(headerEntity_footer);
				}

				// 压缩包
				if (archiveResults != null && archiveResults.size() != 0) {
					SearchContentEntity compresspackageEntity = new SearchContentEntity();
					compresspackageEntity.setType(0);
					compresspackageEntity.setTitle(context
							.getString(R.string.CompressionPackage));

					resultList.add(compresspackageEntity);
					resultList.addAll(archiveResults);
					resultList.add(headerEntity_footer);
				}

				// 图片
				if (pictureResults != null
						&& pictureResults.size() != 0) {
					SearchContentEntity pictureHeaderEntity = new SearchContentEntity();
					pictureHeaderEntity.setType(0);
					pictureHeaderEntity.setTitle(context
							.getString(R.string.picture));

					resultList.add(pictureHeaderEntity);
					resultList.addAll(pictureResults);
					resultList.add(headerEntity_footer);
				}
				// 音乐
				if (musicResults != null && musicResults.size() != 0) {
					SearchContentEntity pictureHeaderEntity = new SearchContentEntity();
					pictureHeaderEntity.setType(0);
					pictureHeaderEntity.setTitle(context
							.getString(R.string.music));

					resultList.add(pictureHeaderEntity);
					resultList.addAll(musicResults);
					resultList.add(headerEntity_footer);
				}
				// 视频
				if (videoResults != null
						&& videoResults.size() != 0) {
					SearchContentEntity pictureHeaderEntity = new SearchContentEntity();
					pictureHeaderEntity.setType(0);
					pictureHeaderEntity.setTitle(context
							.getString(R.string.video));

					resultList.add(pictureHeaderEntity);
					resultList.addAll(videoResults);
					resultList.add(headerEntity_footer);
				}
			} else {
				// 本地未搜索到
				SearchContentEntity appHeaderEntity = new SearchContentEntity();
				appHeaderEntity.setType(0);
				// The no-file header puts the current keyword into the string's format
				// placeholder.
				appHeaderEntity.setTitle(String.format(
						context.getString(R.string.search_local_no_file),
						keyword));

				resultList.add(appHeaderEntity);
			}
		} else if (!nodata) {
			// Reached when file results are not shown and nodata stayed false, which needs a
			// non-empty local app list and a caller that passed false; message 1 passes true, so
			// the app-scan rebuild never adds this type 7 row.
			SearchContentEntity appHeaderEntity = new SearchContentEntity();
			appHeaderEntity.setType(7);
			appHeaderEntity.setTitle(context.getString(R.string.search_local_file));
			resultList.add(appHeaderEntity);
		}

		SearchContentEntity NoMoreEntity = new SearchContentEntity();
		// Every rebuild ends with this type 6 row, even when nothing else matched.
		NoMoreEntity.setType(6);

		resultList.add(NoMoreEntity);

		// The adapter is created on first use; after that a notify is enough, because rebuilds
		// clear and refill the same list instance.
		if (resultAdapter == null) {
			resultAdapter = new SearchResultAdapter(this, context, resultList);
			contentListView.setAdapter(resultAdapter);
		} else {
			resultAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void updateLayout(AbsoluteLayout.LayoutParams xParams) {
		// Keeps the stored params, the base window bounds and the root view's size in step; the
		// root view sits at 0,0 with the new width and height.
		layoutParams = xParams;
		setLayoutParams(layoutParams);
		bounds = Setting.GetRect(xParams);
		rootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, xParams.width,
				xParams.height));
	}

	private void bindListeners() {
		// Fetches hot keys again; on success they appear in the picker through showHotKeys.
		changeHotKeyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新刷新热词
				loadHotKeys();
			}
		});

		changeNewsText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 刷新新闻数据
				loadHotNews();
			}
		});

		// 监控回车键
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires for the keyboard's search action or an Enter key-down; an empty box shows
				// history instead of searching. Returning false leaves default handling to the
				// EditText.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
								&& event.getAction() == KeyEvent.ACTION_DOWN && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String search = searchInput.getText().toString().trim();
					if (!TextUtils.isEmpty(search)) {
						// Submitted queries open in the browser and are saved to history.
						submitSearch(search, true);
					} else {
						// 历史搜索记录
						showHistory();
					}

				}
				return false;
			}
		});

		// 热点新闻监听
		newsText1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each news row submits the second element of its hot-news entry. The guard makes
				// a tap before loading, or on a missing row, do nothing.
				if (hotNewsList == null || hotNewsList.size() == 0
						|| hotNewsList.get(0) == null
						|| hotNewsList.get(0).length == 0) {
					return;
				}
				submitSearch(hotNewsList.get(0)[1], true);
			}
		});

		// 热点新闻监听
		newsText2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotNewsList == null || hotNewsList.size() <= 1
						|| hotNewsList.get(1) == null
						|| hotNewsList.get(1).length == 0) {
					return;
				}
				submitSearch(hotNewsList.get(1)[1], true);
			}
		});
		// 热点新闻监听
		newsText3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotNewsList == null || hotNewsList.size() <= 2
						|| hotNewsList.get(2) == null
						|| hotNewsList.get(2).length == 0) {
					return;
				}
				submitSearch(hotNewsList.get(2)[1], true);
			}
		});
		// 热点新闻监听
		newsText4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hotNewsList == null || hotNewsList.size() <= 3
						|| hotNewsList.get(3) == null
						|| hotNewsList.get(3).length == 0) {
					return;
				}
				submitSearch(hotNewsList.get(3)[1], true);
			}
		});

		// 输入框触摸监听
		searchInput.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the box hides the hot keys, news and ad, and history appears only if
				// the box is empty. Returning false lets the EditText still handle the touch for
				// focus and the cursor.
				if (hotKeyTitleLayout != null) {
					hotKeyTitleLayout.setVisibility(View.GONE);
				}

				if (hotNewsTitleLayout != null) {
					hotNewsTitleLayout.setVisibility(View.GONE);
				}
				if (hotKeyLayout != null) {
					hotKeyLayout.setVisibility(View.GONE);
				}
				if (hotNewsLayout != null) {
					hotNewsLayout.setVisibility(View.GONE);
				}
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}

				String search = searchInput.getText().toString().trim();
				if (TextUtils.isEmpty(search)) {
					showHistory();
				}

				return false;
			}
		});

		// 输入框内容变化，需要做动态搜索
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// keyword becomes the input with all whitespace removed, so "a b " becomes "ab".
				// Every staleness check in the search tasks compares against this value, so it
				// must be set before searchOnline starts.
				String str = stripSpaces(s.toString());
				keyword = str;

				if (TextUtils.isEmpty(str)) {
					// An emptied box returns to the hot keys, news and history.
					showResultViews();
				} else {// 动态搜索
					searchOnline(str);
				}
			}
		});

		// 搜索按钮
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button runs the as-you-type search with the trimmed text rather than opening
				// the browser.
				String search = searchInput.getText().toString().trim();
				if (TextUtils.isEmpty(search)) {
					return;
				}
				searchOnline(search);
			}
		});

		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View content,
					int position, long id) {
				// Only rows that carry file info are handled, and of those only type 1 (history)
				// searches again; save=false leaves the history order unchanged.
				SearchContentEntity entity = (SearchContentEntity) resultAdapter
						.getItem(position);
				if (entity == null || entity.getFileInfo() == null) {
					return;
				}
				// 如果是历史搜索记录，则重新搜索该记录
				if (entity.getType() == 1) {
					submitSearch(entity.getFileInfo().showName, false);
				}
			}
		});

	}

	/**
	 * 显示主界面
	 */
	final void showResultViews() {

		// 热搜
		if (hotKeyLayout != null && hotKeyLayout.getChildCount() > 0) {
			// Hot keys already in the flow layout are shown again; otherwise they are fetched, and
			// a successful fetch shows them in the picker instead.
			hotKeyLayout.setVisibility(View.VISIBLE);
			hotKeyTitleLayout.setVisibility(View.VISIBLE);
		} else {
			loadHotKeys();
		}
		// 热点
		if (hotNewsList != null && hotNewsList.size() != 0) {
			// News that has already loaded is shown with its title and the ad; otherwise it is
			// fetched again.
			if (hotNewsTitleLayout != null) {
				hotNewsTitleLayout.setVisibility(View.VISIBLE);
			}
			if (hotNewsLayout != null) {
				hotNewsLayout.setVisibility(View.VISIBLE);
			}
			if (adView != null) {
				adView.setVisibility(View.VISIBLE);
			}
		} else {
			loadHotNews();
		}
		// 热词picker
		if (hotKeyPicker != null) {
			hotKeyPicker.setVisibility(View.GONE);
		}

		// 清空resultList，刷新resultlist
		if (resultList != null) {
			// Clearing first means the list ends up empty when there is no history, because
			// showHistory refills it only when history exists.
			resultList.clear();
		}
		showHistory();
	}

	/**
	 * 在浏览器中打开关键字的搜索页
	 * 
	 * @param search
	 *            关键字
	 * @param save
	 *            是否保存到历史记录
	 */
	private void submitSearch(String search, boolean save) {
		// Wraps the query in an EventPool event that carries eventListener and the query as its
		// data.
		EventPool.Event event = (new EventPool()).new Event();
		event.setListener(eventListener);
		event.setData(search);

		// 打开默认浏览器控件，并加载网址
		Tools.openUrl(context,
				UrlBuilder.getUrlFor(search));

		// History is written after the browser is asked to open the search URL; saving also
		// reloads historyList.
		if (save) {
			saveSearchHistory(search);
		}

	}

	/**
	 * One reusable runnable: searchOnline asks newsManager to remove it, then resubmits it with
	 * the new keyword.
	 */
	private SearchTask searchTask = new SearchTask();
	/**
	 * Latest whitespace-stripped input; background steps drop their work once their keyword no
	 * longer equals it. Empty means the home or history view is showing.
	 */
	String keyword = "";

	/**
	 * 网络搜索
	 */
	final void searchOnline(final String kw) {
		// The else branch recreates the task only when it is null, as it is after destroy.
		if (searchTask != null) {
			newsManager.remove(searchTask);
		} else {
			searchTask = new SearchTask();
		}
		searchTask.setKeyword(kw);
		newsManager.execute(searchTask);

		// 本地搜索与网络搜索并行
		WebSearch.search(context, kw, new WebSearch.OnSearchListener() {

			@Override
			public void onFinished(int statusCode, String message) {
				// Only the current keyword's network result updates the flags: isOnline goes
				// false, and a non-zero status marks a network error, which adds the type 8 header
				// on the rebuild.
				if (kw != null && kw.equals(keyword)) {
					// 网络请求结束
					isOnline = false;
					hasNetworkError = statusCode != 0;
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
				}
			}
		});

	}

	/**
	 * 本地搜索
	 * 
	 * @param kw
	 */
	private void searchLocal(String kw) {
		// Runs on newsManager through SearchTask; any exception ends the search quietly.
		try {
			// A keyword that has already been superseded does nothing.
			if (kw != null && !kw.equals(keyword)) {
				return;
			}
			synchronized (this) {
				// The file category lists are emptied under the monitor, and a rebuild is
				// requested so old file rows disappear at once.
				documentResults.clear();
				musicResults.clear();
				videoResults.clear();
				archiveResults.clear();
				pictureResults.clear();
				appResults.clear();
			}

			if (handler != null) {
				handler.sendEmptyMessage(0);
			}

			// Installed apps are read once per window and then cached.
			if (installedApps == null) {
				installedApps = SystemInfo.getInstalledApps(context);
			}

			if (kw != null) {
				// 清空本地应用搜索结果
				if (localAppResults != null) {
					synchronized (this) {
						localAppResults.clear();
					}
				}
				// 清空本地文件搜索结果
				if (fileResults != null) {
					fileResults.clear();
				}
				// Until searchAll runs, buildResultList treats file search as not done and leaves
				// out the file groups.
				localSearchPending = false;
				if (installedApps != null) {
					synchronized (this) {
						localAppResults.clear();
					}

					// A match is either the normalized name containing the normalized keyword, or
					// the raw name containing the raw keyword; for example, "pad" matches an app
					// named "Notepad" by raw substring.
					String kw2 = searchHelper.normalize(kw);
					for (int i = 0; i < installedApps.size(); i++) {
						// Checked on every iteration, so a long scan stops as soon as the user
						// types on.
						if (kw != null && !kw.equals(keyword)) {
							return;
						}
						if (installedApps.get(i) != null) {
							SystemInfo.PInfo info = (SystemInfo.PInfo) installedApps
									.get(i);
							if (info != null && info.appname != null) {
								if (searchHelper.normalize(info.appname.toString()
										.trim()).contains(kw2)
										|| info.appname.contains(kw)) {
									SearchContentEntity temp = new SearchContentEntity();
									temp.setType(2);
									temp.setAppInfo(info);
									// Each match gets its icon drawable built here, on the worker
									// thread.
									temp.setIcon(new BitmapDrawable(SystemInfo.getAppIcon(
											context, info)));
									synchronized (this) {
										localAppResults.add(temp);
									}
								}
							}
						}
					}

					// Message 1 rebuilds with nodata=true, so apps are shown without the
					// local-file prompt row.
					if (kw != null && kw.equals(keyword)) {
						if (handler != null) {
							handler.sendEmptyMessage(1);
						}
					}
				}
				if (delayedSearchTask == null) {
					delayedSearchTask = new DelayedSearchTask();
				}
				if (handler != null) {
					// Cancels any delayed file search for an earlier keyword, so only the latest
					// one can start.
					handler.removeCallbacks(delayedSearchTask);
				}

				// 关键字多于一个字符时，延时搜索本地文件
				if ((kw == null || kw.equals(keyword)) && kw.length() > 1) {
					// File search runs only for keywords of two or more characters, 50 ms after
					// the app scan. Typing "a" searches apps only, "ab" also searches files, and a
					// later keystroke before the task fires cancels it.
					delayedSearchTask.setKeyword(kw);
					if (handler != null) {
						handler.postDelayed(delayedSearchTask, 50);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	/** 搜索所有文件 */
	DelayedSearchTask delayedSearchTask;

	/**
	 * 过滤相关实体，最多保留50条
	 * 
	 * @param type
	 * @param kw
	 * @param entityList
	 * @param outList
	 */
	private void filterEntities(int type, String kw,
			List<SearchContentEntity> entityList,
			List<SearchContentEntity> outList) {
		// A missing keyword, an empty source or no output list leaves the output untouched;
		// otherwise the output is cleared and refilled from scratch.
		if (kw == null || entityList == null || entityList.size() == 0
				|| outList == null) {
			return;
		}
		synchronized (this) {
			outList.clear();
		}

		// The keyword is normalized once, and each file name is stripped of whitespace and then
		// normalized before comparing.
		String kw2 = searchHelper.normalize(kw);
		for (int j = 0; j < entityList.size(); j++) {
			SearchContentEntity info = entityList.get(j);

			String fname = searchHelper
					.normalize(stripSpaces(info.getFileInfo().showName));
			// A stale keyword stops the filter partway, leaving a partial output list that the
			// next search clears.
			if (kw != null && !kw.equals(keyword)) {
				return;
			}
			// Music (type 4) also matches on the file path, so "rock" finds any file whose folder
			// path contains "rock".
			if (type == 4) {
				// 音乐也支持路径搜索
				if (fname.contains(kw2)
						|| info.getFileInfo().showName.contains(kw)
						|| info.getFileInfo().path.contains(kw)) {
					// Icons are decoded here; a null bitmap leaves the row without an icon.
					Bitmap bitmap = Setting.getFileIcon(context, new File(
							info.getFileInfo().path));
					info.setIcon(bitmap == null ? null
							: new BitmapDrawable(bitmap));
					synchronized (this) {
						outList.add(info);
					}
					// At most 50 matches per category; the 50th match ends the scan.
					if (outList.size() >= 50) {
						return;
					}
				} else {
					// Entities that do not match lose any icon set by an earlier keyword, so
					// bitmaps are not kept for rows that are not shown.
					info.setIconPath(null);
					info.setIcon(null);
				}
			} else {
				if (fname.contains(kw2)
						|| info.getFileInfo().showName.contains(kw)) {
					// Packages, documents, videos and archives get a decoded file icon now;
					// pictures (type 1) only record their path for loading later.
					if (type == 0
							|| type == 2
							|| type == 3
							|| type == 5) {
						Bitmap bitmap = Setting.getFileIcon(context,
								new File(info.getFileInfo().path));
						info.setIcon(bitmap == null ? null
								: new BitmapDrawable(bitmap));
					} else {
						info.setIconPath(info.getFileInfo().path);
					}

					synchronized (this) {
						outList.add(info);
					}
					if (outList.size() >= 50) {
						return;
					}

				} else {
					info.setIconPath(null);
					info.setIcon(null);
				}
			}
		}
	}

	/**
	 * Removes every whitespace character through the regex, so " my  song " becomes "mysong"; null
	 * is returned as null.
	 */
	private String stripSpaces(String str) {

		if (str != null) {
			str.replace(" ", "");
			str = str.replaceAll("\\s*", "");
		}
		return str;
	}

	/**
	 * 加载数据
	 */
	private void loadInitialData() {
		// 从服务器加载热词集合
		loadHotKeys();

		// 加载热点新闻
		loadHotNews();

		// 后台加载历史搜索记录
		newsManager.execute(new Runnable() {

			@Override
			public void run() {
				// History is read off the UI thread and reported with message 3, which shows it
				// only if the box is still empty.
				loadSearchHistory();
			}
		});
	}

	/**
	 * 显示历史搜索
	 */
	final void showHistory() {
		// History replaces resultList only when it is non-empty: a type 0 header, the type 1
		// entries, then a type 5 row for clearing all history.
		if (historyList != null && historyList.size() != 0) {
			contentListView.setVisibility(View.VISIBLE);

			resultList.clear();

			SearchContentEntity appHeaderEntity = new SearchContentEntity();
			appHeaderEntity.setType(0);
			appHeaderEntity.setTitle(context.getString(R.string.search_history));
			resultList.add(appHeaderEntity);
			resultList.addAll(historyList);

			// 清除历史记录项
			SearchContentEntity headerEntity_footer = new SearchContentEntity();
			headerEntity_footer.setType(5);
			resultList.add(headerEntity_footer);
		}

		// The adapter is made here when the list view exists and no adapter has been made yet.
		if (contentListView != null && resultAdapter == null) {
			resultAdapter = new SearchResultAdapter(this, context, resultList);
			contentListView.setAdapter(resultAdapter);
		} else if (resultAdapter != null) {
			resultAdapter.notifyDataSetChanged();
		}

	}

	private SearchHelper searchHelper;

	/**
	 * Builds the server redirect URL for a query; the query is encoded with Setting.UrlEncode and
	 * appended as parameter w.
	 */
	public static class UrlBuilder {
		public static String getUrlFor(String s) {
			return Setting.serverUrl + "tools/geturl.aspx?w=" + Setting.UrlEncode(s);
		}
	}

	/**
	 * Serializable pair holding a file's path and the name that is shown and matched in search.
	 */
	public static class FileInfo implements Serializable {
		public String path;
		public String showName;
	}

	// 搜索任务
	class SearchTask implements Runnable {
		/**
		 * Keyword captured when the task was submitted; searchLocal compares it with the window's
		 * current keyword.
		 */
		private String keyword;

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void run() {

			searchLocal(keyword);
		}

	}

	/**
	 * 延时搜索本地文件
	 */
	class DelayedSearchTask implements Runnable {

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		String keyword;

		@Override
		public void run() {

			// Runs on the handler's thread after the 50 ms delay; if the keyword is still current,
			// the file search itself moves to newsManager.
			if (keyword != null && keyword.equals(NewSearchCenter.this.keyword)) {
				newsManager.execute(new Runnable() {

					@Override
					public void run() {
						searchAll(keyword);
					}
				});
			}
		}

	}

	/**
	 * 读取本地历史搜索记录
	 */
	final void loadSearchHistory() {
		// Reads the whole history string from preferences.
		String str = com.ixrinix.Prefs
				.get(context, "search_history");

		// 初始化历史记录列表
		if (historyList != null) {
			historyList.clear();
		} else {
			historyList = new ArrayList<SearchContentEntity>();
		}

		if (!TextUtils.isEmpty(str)) {
			// Entries are separated by "^-*", and the regex escapes ^ and *; for example, "b^-*a"
			// gives two rows, b and then a.
			String[] strs = str.split("\\^-\\*");
			int length = strs.length;
			// Only the first 100 entries, which are the newest, are loaded; empty pieces are
			// skipped.
			if (strs.length > 100) {
				length = 100;// 最多读取前100条记录
			}
			for (int i = 0; i < length; i++) {
				if (!TextUtils.isEmpty(strs[i])) {
					SearchContentEntity contentEntity = new SearchContentEntity();
					contentEntity.setType(1);
					contentEntity.setTitle(strs[i]);
					historyList.add(contentEntity);
				}
			}

		}
		// Message 3 lets the UI thread show history if the box is empty.
		if (handler != null) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * 保存搜索记录，新记录放在最前面
	 * 
	 * @param search
	 *            保存“键”
	 */
	private void saveSearchHistory(String search) {
		String str = com.ixrinix.Prefs.get(context,
				"search_history");
		StringBuffer buffer = new StringBuffer();
		// The new search goes first and every earlier copy of it is dropped, so stored "b^-*a"
		// plus "a" becomes "a^-*b".
		buffer.append(search);
		if (!TextUtils.isEmpty(str)) {

			String[] strs = str.split("\\^-\\*");
			for (int i = 0; i < strs.length; i++) {
				if (!strs[i].equals(search) && !TextUtils.isEmpty(strs[i])) {
					buffer.append("^-*");
					buffer.append(strs[i]);
				}
			}
		}

		// Writes and then reloads, so historyList matches the stored string.
		com.ixrinix.Prefs.put(context, "search_history",
				buffer.toString());

		// 更新历史纪录列表
		loadSearchHistory();

	}

	/**
	 * 删除保存记录
	 * 
	 * @param isClearAll
	 * @param key
	 */
	private void removeHistory(boolean isClearAll, String key) {
		// Clear-all empties resultList and stores an empty string.
		if (isClearAll) {
			if (resultList != null) {
				resultList.clear();
			}
			com.ixrinix.Prefs.put(context,
					"search_history", "");
		} else {
			String str = com.ixrinix.Prefs.get(context,
					"search_history");
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(str)) {

				// Removes every entry equal to key, writing a separator before any entry except
				// index 0. Removing "b" from "a^-*b^-*c" gives "a^-*c"; removing the first entry
				// leaves a leading separator, and readers skip the empty piece it produces.
				String[] strs = str.split("\\^-\\*");
				for (int i = 0; i < strs.length; i++) {
					if (!key.equals(strs[i]) && !TextUtils.isEmpty(strs[i])) {
						if (i != 0) {
							buffer.append("^-*");
						}
						buffer.append(strs[i]);
					}
				}
			}
			com.ixrinix.Prefs.put(context,
					"search_history", buffer.toString());

		}

		// 更新历史搜索记录
		loadSearchHistory();

	}

	/**
	 * 从服务器加载热点新闻，数据保存到一个list里面，然后把新闻显示到界面上。
	 */
	final void loadHotNews() {

		// Requests 4 hot-news items from the configured channel; a failure or an empty reply keeps
		// the previous news.
		SearchApi.loadHotNews(context, Setting.hotNewsChannel, "4",
				new OnItemsListener() {

					@Override
					public void onSuccess(List<Map<String, String>> items) {
						if (items != null && items.size() != 0) {
							if (hotNewsList != null) {
								hotNewsList.clear();
							} else {
								hotNewsList = new ArrayList<String[]>();
							}
							String[] strlist;
							for (int i = 0; i < items.size(); i++) {
								Map<String, String> map = items.get(i);
								if (map == null || map.size() == 0) {
									continue;
								}
								// Each item becomes [Sname, SurlStr]: index 0 is the row text and
								// index 1 is what a tap submits. Empty maps are skipped.
								strlist = new String[2];
								strlist[0] = items.get(i).get("Sname");
								strlist[1] = items.get(i).get("SurlStr");
								hotNewsList.add(strlist);
							}

							TextView[] newsTexts = { newsText1, newsText2,
									newsText3, newsText4 };
							// Fills up to four rows; any extra items stay in hotNewsList but are
							// not shown.
							for (int i = 0; i < newsTexts.length
									&& i < hotNewsList.size(); i++) {
								if (newsTexts[i] != null) {
									newsTexts[i].setText(hotNewsList.get(i)[0]);
								}
							}
						}
					}

					@Override
					public void onFail(String reason) {
					}
				});
	}

	/**
	 * 从服务器加载热词数据，保存到list里面
	 */
	final void loadHotKeys() {
		// Requests 10 hot keys. On success the list is replaced with each item's Title value and
		// the picker is refreshed; a failure leaves the old keys.
		SearchApi.loadHotKeys(context, "10", new OnItemsListener() {

			@Override
			public void onSuccess(List<Map<String, String>> items) {
				if (items != null && items.size() != 0) {
					if (hotKeys != null) {
						hotKeys.clear();
					} else {
						hotKeys = new ArrayList<String>();
					}
					for (int i = 0; i < items.size(); i++) {
						hotKeys.add(items.get(i).get("Title"));

					}
					// 绑定数据
					showHotKeys();
				}

			}

			@Override
			public void onFail(String reason) {

			}
		});

	}

	/**
	 * 控件初始化
	 */
	private void initViews() {

		// 父控件
		rootView = View.inflate(context, R.layout.new_search_center, null);

		// Inflates the layout with no parent; the constructor adds rootView only after the
		// listeners are bound.
		topSearchBar = rootView.findViewById(R.id.rl_top_search);

		topSearchContent = rootView.findViewById(R.id.rl_top_search_content);

		searchButton = (TextView) rootView.findViewById(R.id.tv_search);
		searchInput = (EditText) rootView.findViewById(R.id.et_search_input);
		hotKeyPicker = (HorizontalPickerView) rootView
				.findViewById(R.id.scroll_picker);

		hotKeyLayout = (FlowLayout) rootView.findViewById(R.id.fl_hotkey);
		contentListView = (ListView) rootView.findViewById(R.id.lv_content);

		// 热点新闻标题控件
		hotNewsTitleLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_hot_news_title);
		changeNewsText = (TextView) rootView.findViewById(R.id.tv_change_news);

		hotNewsLayout = (LinearLayout) rootView.findViewById(R.id.ll_hot_news);

		hotKeyText = (TextView) rootView.findViewById(R.id.tv_hot_key);
		hotTitleText = (TextView) rootView.findViewById(R.id.tv_hot_title);
		newsText1 = (TextView) rootView.findViewById(R.id.tv_news1);
		newsText2 = (TextView) rootView.findViewById(R.id.tv_news2);
		newsText3 = (TextView) rootView.findViewById(R.id.tv_news3);
		newsText4 = (TextView) rootView.findViewById(R.id.tv_news4);

		// Bar heights come from Setting; these casts require the bar to sit in a LinearLayout and
		// the search content in a RelativeLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topSearchBar
				.getLayoutParams();
		layoutParams.height = Setting.topBarHeight;
		topSearchBar.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) topSearchContent
				.getLayoutParams();
		layoutParams2.height = Setting.searchBarHeight;
		topSearchContent.setLayoutParams(layoutParams2);

		Drawable icon = context.getResources().getDrawable(
				R.drawable.bg_search);
		// The search icon is drawn as a searchIconSize square, and the same size is used as the
		// gap before the text.
		icon.setBounds(0, 0, Setting.searchIconSize,
				Setting.searchIconSize);
		searchInput.setCompoundDrawables(icon, null, null, null); // 设置左图标
		searchInput.setCompoundDrawablePadding(Setting.searchIconSize);

		hotNewsTitleLayout.setPadding(Setting.titlePadding, Setting.titlePadding,
				Setting.titlePadding, Setting.titlePadding);

		hotTitleText.setTextSize(Setting.getFontSize(14));
		hotKeyText.setTextSize(Setting.getFontSize(14));
		searchButton.setTextSize(Setting.getFontSize(13));
		searchInput.setTextSize(Setting.getFontSize(12));
		changeNewsText.setTextSize(Setting.getFontSize(12));
		newsText1.setTextSize(Setting.getFontSize(14));
		newsText2.setTextSize(Setting.getFontSize(14));
		newsText3.setTextSize(Setting.getFontSize(14));
		newsText4.setTextSize(Setting.getFontSize(14));

		// 热词控件
		hotKeyTitleLayout = (RelativeLayout) rootView
				.findViewById(R.id.tv_hot_key_title);
		changeHotKeyText = (TextView) rootView.findViewById(R.id.tv_change);
		changeHotKeyText.setTextSize(Setting.getFontSize(12));

		// 初始状态等待加载数据后的显示、
		hotKeyPicker.setVisibility(View.GONE);
		// All hot sections start hidden until their data loads.
		hotNewsTitleLayout.setVisibility(View.GONE);
		hotNewsLayout.setVisibility(View.GONE);
		hotKeyTitleLayout.setVisibility(View.GONE);
		hotKeyLayout.setVisibility(View.GONE);

		// searchHelper must be set before any search runs, because the matching code normalizes
		// with it.
		searchHelper = SearchHelper.getInstance();
	}

	/**
	 * Requests ads only when connected. On success, showDownloadAd draws from Setting.downloadAds
	 * rather than from the items passed in.
	 */
	final void loadAd() {
		if (NetworkUtils.isConnected(context)) {
			SearchApi.loadAds(context, new OnItemsListener() {

				@Override
				public void onSuccess(List<Map<String, String>> items) {
					showDownloadAd();
				}

				@Override
				public void onFail(String reason) {

				}

			});
		}
	}

	/**
	 * 显示下载广告，已安装的应用跳过
	 */
	final void showDownloadAd() {
		// Nothing is shown when there are no ads, or for a golden member.
		if (Setting.downloadAds == null || Setting.downloadAds.size() <= 0) {
			return;
		}

		if (Setting.getUserInfo(context).isGoldenMember) {
			return;
		}

		// Advances the rotation: with 3 ads and adIndex 4 before the call, the index becomes 5 and
		// ad 5 % 3 = 2 is picked.
		adIndex++;
		final AdItem item = Setting.downloadAds
				.get(adIndex % Setting.downloadAds.size());

		final AdApp ad = item.getApp();
		// The ad for an app that is already installed is removed and the next one is tried; the
		// recursion stops once the list is empty.
		if (!TextUtils.isEmpty(ad.getPackageName())
				&& Tools.isAppInstalled(context, ad.getPackageName())) {
			Setting.downloadAds.remove(item);
			showDownloadAd();

			return;
		}

		// 显示空间
		View xad = (adView = ((ViewStub) rootView
				.findViewById(R.id.vs_download_ad)).inflate());
		ImageView iv_head = (ImageView) xad.findViewById(R.id.iv_head);
		ImageView iv_icon = (ImageView) xad.findViewById(R.id.iv_icon);
		TextView tv_title = (TextView) xad.findViewById(R.id.tv_title);
		final Button btn1 = (Button) xad.findViewById(R.id.btn_download);
		final ImageView btn = (ImageView) xad.findViewById(R.id.iv_download);

		btn1.setPadding(Setting.buttonPaddingH, Setting.buttonPaddingV,
				Setting.buttonPaddingH, Setting.buttonPaddingV);

		btn1.setTextSize(Setting.getFontSize(10));
		tv_title.setTextSize(Setting.getFontSize(14));

		ImageLoader.loadWithPlaceholder(context, ad.getHeadImage(),
				R.color.bg_line, iv_head);
		ImageLoader.load(context, ad.getIconImage(), iv_icon);
		String text = ad.getDescription();
		// The description is capped at 40 characters plus "...".
		if (text != null && text.length() > 40) {
			text = text.substring(0, 40) + "...";
		}

		// A text button is used when there is no button image; otherwise the image button is used.
		if (TextUtils.isEmpty(ad.getButtonImage())) {
			btn1.setVisibility(View.VISIBLE);
			btn.setVisibility(View.GONE);
		} else {
			btn1.setVisibility(View.GONE);
			btn.setVisibility(View.VISIBLE);
		}

		// gif图片用动图方式加载
		if (!TextUtils.isEmpty(ad.getButtonImage()) && ad.getButtonImage().endsWith(".gif")) {
			// A GIF button image is loaded as an animation, with the source file kept in Glide's
			// disk cache.
			Glide.with(context).load(ad.getButtonImage()).asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(btn);
		} else {
			ImageLoader.load(context, ad.getButtonImage(), btn);
		}

		String content = ad.getTitle() + "\n" + text;
		SpannableString spannableString = new SpannableString(content);
		// From the end of the title to the end of the text, that is the newline and description,
		// text is grey with no underline and set to the text_10 size; the title keeps the view's
		// own style.
		spannableString.setSpan(
				new NoUnderlineSpan(0xff999999), ad
						.getTitle().length(),
				content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new AbsoluteSizeSpan(context.getResources()
						.getDimensionPixelSize(R.dimen.text_10)),
				ad.getTitle().length(),
				content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_title.setText(spannableString);

		ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
		// The banner is as wide as the content width minus two padding_10 margins, and its height
		// is 22/72 of the content width, so 720 px gives 220 px.
		layoutParams.width = Setting.contentWidth
				- context.getResources().getDimensionPixelSize(
						R.dimen.padding_10) * 2;
		layoutParams.height = Setting.contentWidth * 22 / 72;
		iv_icon.setLayoutParams(layoutParams);

		// 启动下载
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadApkUtil.download(ad, context);
			}
		});

		iv_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the banner does the same as the download button.
				btn1.performClick();
			}
		});

		btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The image button consumes every touch and starts the download on release.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btn1.performClick();
				}
				return true;
			}
		});

		// The ad is visible only when the search box is empty, matching the home view.
		if (TextUtils.isEmpty(keyword)) {// 关键字为空
			xad.setVisibility(View.VISIBLE);
		} else {
			xad.setVisibility(View.GONE);
		}
	}

	/**
	 * 停止本地文件搜索并刷新结果
	 */
	public void stopLocalSearch() {
		// Marks file search as stopped and rebuilds, so buildResultList leaves out the file
		// groups.
		searchStopped = true;
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}
}
