/*
 * Shows the wallpaper choices in a pull-to-refresh grid and keeps the user-added wallpaper files
 * in the "DecorWallpaperList" config entry as a colon-separated string. initGetData fills one
 * shared list: loadlist reads the saved paths, and then three built-in entries are put in front.
 * The adapter draws from that same list and marks the entry that matches currentWallpaperPath.
 * Taps at positions 0 and 1 start the live-wallpaper chooser and the crop picker, other taps open
 * the detail screen, and long presses past the built-ins delete a saved file after confirmation.
 * The static helpers addlist, removelist and savelist work on the config without needing a
 * fragment instance.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.velneno.DecorCenter.DecorWallpaperInfo;
import com.velneno.control.CommonDialog;
import com.velneno.launcher.Launcher;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;
import com.velneno.mobiletool.FileOperate;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DecorWallpaperLocalFragment extends BaseFragment {

	PullToRefreshGridView pullGridView;
	LocalWallpaperItemAdapter adapter;
	/**
	 * Shared with the adapter by reference, so changes show after notifyDataSetChanged. After
	 * initGetData it holds dtbz, bjxc and mrbz at indexes 0 to 2, followed by the saved file
	 * paths.
	 */
	ArrayList<DecorWallpaperInfo> list = new ArrayList<DecorWallpaperInfo>();
	/**
	 * Holds the result of getCurrentWallpaperPath; the adapter shows the mask view on the item
	 * whose dirName equals it.
	 */
	String currentWallpaperPath;

	WallpaperManager wm;
	WallpaperInfo wallInfo;

	public DecorWallpaperLocalFragment() {
	}

	public DecorWallpaperLocalFragment(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wm = WallpaperManager.getInstance(mContext);
		wallInfo = getWallpaperInfos();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fos_decor_theme_item, null);

		initAQuery(view);

		adapter = new LocalWallpaperItemAdapter(mContext, list, wallpaperItemWidth,
				wallpaperItemHeight);

		pullGridView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
		pullGridView.getRefreshableView().setNumColumns(getColumn(wallpaperItemWidth));
		// A ColorDrawable of 0 is fully transparent, so pressed cells show no selector highlight.
		pullGridView.getRefreshableView().setSelector(new ColorDrawable(0));
		// Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
		pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullGridView.setAdapter(adapter);

		pullGridView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Indexes follow initGetData. Index 0 is dtbz, so it opens the
						// live-wallpaper chooser, and index 1 is bjxc, so it opens the crop
						// picker. Every other entry, mrbz at index 2 included, goes to the detail
						// screen.
						if (position == 0) {
							go_Live(getActivity());
						} else if (position == 1) {
							goCrop();
						} else {
							DecorWallpaperDetail.go_WallpaperDetail(mContext,
									list.get(position));
						}
					}
				});

		currentWallpaperPath = getCurrentWallpaperPath(mContext);

		pullGridView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The first three entries are the built-in wallpaper choices
						if (position > 2) {
							final DecorWallpaperInfo info = list.get(position);
							// Re-read at press time so the check reflects the wallpaper in use
							// now. The entry currently applied is never offered for deletion, and
							// the press is simply consumed.
							currentWallpaperPath = getCurrentWallpaperPath(mContext);
							if (!currentWallpaperPath.equals(info.dirName)) {
								new CommonDialog(mContext)
										.setTitle(
												Setting.GetText(mContext,
														"Alarm"))
										.setMessage(
												mContext.getResources()
														.getString(
																R.string.decor_local_wallpaper_del))
										.setIconId(R.drawable.icon_question)
										.setPositiveButton(
												Setting.GetText(mContext,
														"Confirm"),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// The file is deleted first; then the entry leaves
														// the shared list, and the config is rewritten from
														// the entries that remain.
														FileOperate
																.deleteFile(info.dirName);
														removelist(
																mContext,
																list,
																info);
														adapter.notifyDataSetChanged();
													}
												})
										.setNegativeButton(
												Setting.GetText(mContext,
														"Cancel"),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.cancel();
													}
												}).show();
							}
						}
						// Returning true consumes the long press, so no item click follows it.
						return true;
					}
				});

		pullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						initGetData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});

		// Initial fill; each pull-down rebuilds the list the same way.
		initGetData(true);
		return view;
	}

	/**
	 * Returns the key the adapter compares with dirName. With IsUseCustomBack it is the saved
	 * DecorCurrentWallpaper value, or mrbz when that value is empty. Otherwise it is dtbz while a
	 * live wallpaper is active and bjxc when none is.
	 */
	public static String getCurrentWallpaperPath(Context context) {
		String path = "";

		if (Setting.IsUseCustomBack) {
			path = Setting.GetConfig(context, "DecorCurrentWallpaper", "");
			if (TextUtils.isEmpty(path)) {
				path = "mrbz";
			}
		} else {

			boolean isDym = isDymWallpaper(context);
			if (isDym) {
				path = "dtbz";
			} else {
				path = "bjxc";
			}
		}

		return path;
	}

	public void initGetData(boolean isCache) {
		loadlist(getActivity(), list);

		// Each built-in is inserted at index 0, which reverses their order, so the list becomes
		// dtbz, bjxc, mrbz and then the saved paths; the click handlers rely on that order.
		DecorWallpaperInfo info = new DecorWallpaperInfo();
		info.dirName = "mrbz";
		list.add(0, info);

		info = new DecorWallpaperInfo();
		info.dirName = "bjxc";
		list.add(0, info);

		info = new DecorWallpaperInfo();
		info.dirName = "dtbz";
		list.add(0, info);

		info = new DecorWallpaperInfo();

		// Recomputed so the mask follows the wallpaper in use. onRefreshComplete then releases the
		// pull indicator after a pull-down.
		currentWallpaperPath = getCurrentWallpaperPath(mContext);
		adapter.notifyDataSetChanged();
		pullGridView.onRefreshComplete();
	}

	/**
	 * Clears the list, then adds one entry per non-empty piece of the colon-separated config
	 * value. For example, ":/a.png::/b.png" yields two entries and an empty value yields none.
	 */
	public static void loadlist(Context mContext, ArrayList<DecorWallpaperInfo> list) {
		list.clear();

		String temp = Setting
				.GetConfig(mContext, "DecorWallpaperList", "");

		if (!TextUtils.isEmpty(temp)) {
			String[] arr = temp.split(":");
			for (String str : arr) {
				if (!TextUtils.isEmpty(str)) {
					DecorWallpaperInfo info = new DecorWallpaperInfo();
					info.dirName = str;
					list.add(info);
				}
			}
		}

	}

	/**
	 * Only entries whose dirName contains a slash, which marks a file path, are written, so the
	 * built-in keys are dropped. For [dtbz, bjxc, mrbz, /a.png, /b.png] the stored value is
	 * "/a.png:/b.png".
	 */
	public static void savelist(Context mContext, ArrayList<DecorWallpaperInfo> list) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < list.size(); i++) {
			DecorWallpaperInfo info = list.get(i);
			if (info.dirName.contains("/")) {
				sb.append(info.dirName);

				if (i < list.size() - 1) {
					sb.append(":");
				}
			}
		}

		String save = sb.toString();
		Setting.SetConfig(mContext, "DecorWallpaperList", save);
	}

	/**
	 * Appends ":" plus dirName to the stored string unless that text already occurs in it.
	 * Starting from an empty value, the result begins with a colon, which loadlist skips as an
	 * empty piece. The launcher is notified whether or not anything was added.
	 */
	public static void addlist(Context mContext, DecorWallpaperInfo info) {
		String temp = Setting
				.GetConfig(mContext, "DecorWallpaperList", "");
		if (!temp.contains(info.dirName)) {
			StringBuffer sb = new StringBuffer(temp);
			sb.append(":" + info.dirName);

			String save = sb.toString();
			Setting.SetConfig(mContext, "DecorWallpaperList", save);
		}
		Launcher.notifyUpdateData(mContext, 1);
	}

	/**
	 * Removes the entry from the in-memory list, rewrites the stored value from the path entries
	 * that remain, and notifies the launcher.
	 */
	public static void removelist(Context mContext,
			ArrayList<DecorWallpaperInfo> list, DecorWallpaperInfo info) {
		list.remove(info);

		savelist(mContext, list);
		Launcher.notifyUpdateData(mContext, 1);
	}

	public static void addlist(Context mContext, String dirName) {
		DecorWallpaperInfo info = new DecorWallpaperInfo();
		info.dirName = dirName;
		addlist(mContext, info);
	}

	/**
	 * Asks for the system live-wallpaper chooser; its result returns to the activity under
	 * CHOOSE_LIVE_WALLPAPER. If the activity cannot be started, the exception is caught and
	 * nothing is shown.
	 */
	public static void go_Live(Activity activity) {
		try {
			Intent intents = new Intent();
			intents.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			activity.startActivityForResult(intents,
					DecorWallpaperLocal.CHOOSE_LIVE_WALLPAPER);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens an image picker with crop extras that ask for the cropped image to be written as PNG
	 * to wallpaper_temp.png in Setting.decorCachePath. It is started from the activity, so the
	 * result reaches the activity under CHOOSE_WALLPAPER.
	 */
	void goCrop() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("output",
				Uri.fromFile(new File(Setting.decorCachePath,
						"wallpaper_temp.png")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		try {
			getActivity().startActivityForResult(intent,
					DecorWallpaperLocal.CHOOSE_WALLPAPER);
		} catch (Exception e) {
		}
	}

	/**
	 * WallpaperManager.getWallpaperInfo returns null unless a live wallpaper is set, so this is
	 * true only while a live wallpaper is active.
	 */
	@SuppressLint("NewApi")
	public static boolean isNeedchange(Context context) {
		WallpaperManager wm = WallpaperManager.getInstance(context);
		WallpaperInfo winfo = wm.getWallpaperInfo();

		boolean needChange = winfo != null;

		return needChange;
	}

	/**
	 * Uses the same null test; getCurrentWallpaperPath relies on it to choose between dtbz and
	 * bjxc.
	 */
	@SuppressLint("NewApi")
	public static boolean isDymWallpaper(Context context) {
		WallpaperInfo wallInfo = WallpaperManager.getInstance(context).getWallpaperInfo();

		boolean needChange = wallInfo != null;

		return needChange;
	}

	@SuppressLint("NewApi")
	WallpaperInfo getWallpaperInfos() {
		WallpaperInfo winfo = wm.getWallpaperInfo();

		return winfo;
	}

	/**
	 * Renders entries of the shared list. File paths are loaded from disk at itemWidth, the three
	 * built-in keys use bitmaps read once in the constructor, and any other value shows
	 * fos_dc_none.
	 */
	private class LocalWallpaperItemAdapter extends BaseAdapter {

		ArrayList<DecorWallpaperInfo> infos;
		Context mContext;
		private final AQuery laq;
		int itemWidth;
		int itemHeight;
		private Bitmap bjxc;
		private Bitmap dtbz;
		private Bitmap mrbz;

		public LocalWallpaperItemAdapter(Context mContext,
				ArrayList<DecorWallpaperInfo> themeInfo, int itemW,
				int itemH) {

			this.mContext = mContext;
			this.infos = themeInfo;
			this.itemWidth = itemW;
			this.itemHeight = itemH;
			this.laq = new AQuery(this.mContext);

			bjxc = Setting.readBitMap(mContext, R.drawable.fos_dc_bjxc);
			dtbz = Setting.readBitMap(mContext, R.drawable.fos_dc_dtbz);
			mrbz = Setting.readBitMap(mContext,
					"fos_default_wallpaper", itemW);
		}

		public int getCount() {
			return this.infos != null ? this.infos.size() : 0;
		}

		/**
		 * The click handlers read the list directly, so no item or id is supplied here.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// New cells get a fixed image height and item width so every grid cell matches. The
			// holder keeps the image and mask views for later reuse.
			if (convertView == null) {

				LinearLayout layout = DecorCenter.DectorTool.createWallpaperView(mContext);

				View view = layout.findViewById(R.id.image);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = itemHeight;
				view.setLayoutParams(lp);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
						AbsListView.LayoutParams.WRAP_CONTENT));

				WallpaperHolder holder = new WallpaperHolder();
				holder.iView = (ImageView) layout.findViewById(R.id.image);
				holder.iView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.mView = (ImageView) layout.findViewById(R.id.mask);
				layout.setTag(holder);

				convertView = layout;
			}

			// recycle points the single AQuery at this cell's views instead of creating a new one
			// for every row.
			AQuery aq = laq.recycle(convertView);
			DecorWallpaperInfo info = this.infos.get(position);
			final WallpaperHolder holder = (WallpaperHolder) convertView
					.getTag();

			if (currentWallpaperPath.equals(info.dirName)) {
				aq.id(holder.mView).visible();
			} else {
				aq.id(holder.mView).gone();
			}

			// A slash marks a stored file path. If decoding yields no bitmap, the callback falls
			// back to fos_dc_none.
			if (info.dirName.contains("/")) {
				aq.id(holder.iView).image(new File(info.dirName), false,
						itemWidth, new BitmapAjaxCallback() {

							@Override
							protected void callback(String url, ImageView iv,
									Bitmap bm, AjaxStatus status) {
								super.callback(url, iv, bm, status);

								if (bm == null) {
									iv.setImageResource(R.drawable.fos_dc_none);
								}

							}
						});
			} else if (info.dirName.equals("bjxc")) {

				aq.id(holder.iView).image(bjxc);
			} else if (info.dirName.equals("dtbz")) {

				aq.id(holder.iView).image(dtbz);
			} else if (info.dirName.equals("mrbz")) {

				aq.id(holder.iView).image(mrbz);
			} else {
				aq.id(holder.iView).image(R.drawable.fos_dc_none);
			}

			return convertView;
		}

		private class WallpaperHolder {
			ImageView iView;
			ImageView mView;
		}
	}
}
