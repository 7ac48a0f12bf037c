/*
 * Lists the fonts kept on the device in a pull-to-refresh grid, with a built-in default entry at
 * position 0 and a mask over the font in use. The list lives in the "DecorFontList" config string:
 * records are joined by "$@", and each holds photoName, dirName and sImageUrl joined by "#$".
 * loadlist reads that string, savelist rewrites it and addlist appends one record. Tapping an
 * entry applies it through Execute.SetFont and tapping the default asks to reset. Long-pressing
 * another entry that is not in use asks, through deleteFont, to delete its file and record.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.velneno.DecorCenter.DecorWallpaperInfo;
import com.velneno.control.CommonDialog;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshBase.Mode;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.FileOperate;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DecorFontLocalFragment extends BaseFragment {
	PullToRefreshGridView pullGridView;
	LocalWallpaperItemAdapter adapter;
	ArrayList<DecorWallpaperInfo> list = new ArrayList<DecorWallpaperInfo>();
	/**
	 * dirName of the font in use, read from "DecorCurrentFont" with "mrbz" as the fallback; it is
	 * assigned only in onCreateView, and getView compares it with each entry to show the mask.
	 */
	String currentFontPath;

	public DecorFontLocalFragment() {
		super();
	}

	public DecorFontLocalFragment(FragmentManager fragmentmanager) {
		super(fragmentmanager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fos_decor_theme_item, null);
		initAQuery(contentView);

		adapter = new LocalWallpaperItemAdapter(mContext, list, fontWidth, fontHeight);
		pullGridView = (PullToRefreshGridView) contentView.findViewById(R.id.gridbase);
		pullGridView.getRefreshableView().setNumColumns(getColumn(wallpaperItemWidth));
		pullGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullGridView.setMode(Mode.PULL_FROM_START);
		pullGridView.setAdapter(adapter);
		pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the default entry inserted by initGetData; tapping it opens
				// deleteFont, whose dialog for that entry resets the current font instead of
				// deleting anything.
				if (position == 0) {
					deleteFont(mContext, list, list.get(position));
				} else {
					DecorWallpaperInfo info = list.get(position);
					Execute.SetFont(mContext,info.photoName,info.sImageUrl);
				}
			}
		});
		pullGridView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Skips the default entry and the font in use; returning true consumes the
						// press so the item click does not also fire.
						if (position > 0) {
							DecorWallpaperInfo info = list.get(position);
							if (!currentFontPath.equals(info.dirName))
								deleteFont(mContext, list,
										list.get(position));
						}
						return true;
					}
				});
		// currentFontPath must be set before initGetData fills the list, because getView reads it
		// for every row.
		String temp = Setting.GetConfig(mContext, "DecorCurrentFont", "");
		if(TextUtils.isEmpty(temp)) currentFontPath = "mrbz";
		else currentFontPath = temp;
		pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				initGetData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}
		});

		initGetData(true);
		return contentView;
	}

	/**
	 * loadlist clears and refills list before the default entry goes to index 0, so a pull-down
	 * rebuilds the list rather than growing it.
	 */
	public void initGetData(boolean isCache) {
		loadlist(getActivity(), list);
		DecorWallpaperInfo info = new DecorWallpaperInfo();
		info.photoName = mContext.getResources().getString(
				R.string.decor_local_font_default);
		info.dirName = "mrbz";
		list.add(0, info);
		adapter.notifyDataSetChanged();
		pullGridView.onRefreshComplete();
	}

	public static void loadlist(Context context, ArrayList<DecorWallpaperInfo> list) {
		list.clear();
		String temp = Setting.GetConfig(context, "DecorFontList", "");
		if (!TextUtils.isEmpty(temp)) {
			// Both separators are escaped because split takes a regex and $ is special there.
			// Example: "A#$/f/a#$u1$@B#$/f/b#$u2" yields two entries. An empty record, such as the
			// leading one addlist writes into an empty config, is skipped. A record whose last
			// field is empty splits into fewer than three parts and is dropped.
			String[] arr = temp.split("\\$\\@");
			for (String str : arr) {
				if (!TextUtils.isEmpty(str)) {
					String[] arr1 = str.split("\\#\\$");
					if (arr1 != null && arr1.length == 3) {
						DecorWallpaperInfo info = new DecorWallpaperInfo();
						info.photoName = arr1[0];
						info.dirName = arr1[1];
						info.sImageUrl = arr1[2];
						list.add(info);
					}
				}
			}
		}
	}

	public static void savelist(Context context,
			ArrayList<DecorWallpaperInfo> list) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < list.size(); i++) {
			DecorWallpaperInfo info = list.get(i);
			// Only entries whose dirName holds a "/" are written, which leaves out the default
			// "mrbz" entry so it is not stored alongside the real fonts.
			if (info.dirName.contains("/")) {
				sb.append(info.photoName);
				sb.append("#$");
				sb.append(info.dirName);
				sb.append("#$");
				sb.append(info.sImageUrl);
				// A separator follows each written entry except at the last list index; any empty
				// record this leaves is skipped by loadlist.
				if (i < list.size() - 1) {
					sb.append("$@");
				}
			}
		}
		String save = sb.toString();
		Setting.SetConfig(context, "DecorFontList", save);
	}

	/**
	 * Changes only the stored string; an already loaded list shows the new font after the next
	 * loadlist.
	 */
	public static void addlist(Context context, DecorWallpaperInfo info) {
		String temp = Setting.GetConfig(context, "DecorFontList", "");
		// A stored record whose dirName field equals dirName counts as a duplicate. When the config is
		// empty the result starts with "$@", and loadlist skips that leading empty record.
		if (!temp.contains("#$" + info.dirName + "#$")) {
			StringBuffer sb = new StringBuffer(temp);
			sb.append("$@");
			sb.append(info.photoName);
			sb.append("#$");
			sb.append(info.dirName);
			sb.append("#$");
			sb.append(info.sImageUrl);
			String save = sb.toString();
			Setting.SetConfig(context, "DecorFontList", save);
		}
	}

	/**
	 * Removes the given entry from the in-memory list, then rewrites the stored string from what
	 * is left.
	 */
	public static void removelist(Context context, ArrayList<DecorWallpaperInfo> list, DecorWallpaperInfo info) {
		list.remove(info);
		savelist(context, list);
	}

	/**
	 * Shows a confirm dialog whose message depends on whether info is the default entry.
	 * Confirming on another entry deletes the file at its dirName, drops its record and redraws
	 * the grid. Confirming on the default clears "DecorCurrentFont" and calls Setting.ReSet, so
	 * the next onCreateView falls back to "mrbz" as the current font.
	 */
	public void deleteFont(final Context context, final ArrayList<DecorWallpaperInfo> list, final DecorWallpaperInfo info) {
		new CommonDialog(context)
				.setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(
						info.dirName.equals("mrbz") ? mContext.getResources()
								.getString(R.string.decor_local_font_del1)
								: mContext.getResources().getString(
										R.string.decor_local_font_del))
				.setIconId(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								if (!info.dirName.equals("mrbz")) {
									FileOperate.deleteFile(info.dirName);
									removelist(context, list, info);
									adapter.notifyDataSetChanged();
								} else {
									Setting.SetConfig(context, "DecorCurrentFont", "");
									Setting.ReSet(context);
								}
							}
						})
				.setNegativeButton(Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.cancel();
							}
						}).show();

	}

	/**
	 * Builds grid cells for list; getItem and getItemId return placeholders, so the click handlers
	 * read list by position instead.
	 */
	private class LocalWallpaperItemAdapter extends BaseAdapter {
		Context context;
		ArrayList<DecorWallpaperInfo> infos;
		int itemWidth;
		int itemHeight;
		final AQuery laq;
		Bitmap mrbz;

		public LocalWallpaperItemAdapter(Context context, ArrayList<DecorWallpaperInfo> themeInfo, int itemW, int itemH) {
			this.context = context;
			infos = themeInfo;
			itemWidth = itemW;
			itemHeight = itemH;
			laq = new AQuery(this.context);
			// The default entry's preview is decoded once here at the item width and reused for
			// every row that shows it.
			mrbz = Setting.readBitMap(context, "fos_dc_mrzt", itemW);
		}

		@Override
		public int getCount() {
			return (infos != null) ? infos.size() : 0;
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
			// New cells get a fixed image height and cell width, a hidden download view and a
			// transparent bottom bar; the holder saved as the tag lets recycled cells skip
			// findViewById.
			if (convertView == null) {
				LinearLayout layout = DecorCenter.DectorTool.createThemeView(context);
				View view = layout.findViewById(R.id.theme_image);
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.height = itemHeight;
				view.setLayoutParams(lp);
				layout.setLayoutParams(new AbsListView.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT));

				convertView = layout;

				ThemeHolder holder = new ThemeHolder();
				holder.tView = (TextView) layout.findViewById(R.id.theme_name);
				holder.iView = (ImageView) layout.findViewById(R.id.theme_image);
				holder.mView = (ImageView) layout.findViewById(R.id.mask);

				View bView = convertView.findViewById(R.id.bottom);
				View tView = convertView.findViewById(R.id.theme_download);
				bView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				tView.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			// recycle rebinds the shared AQuery to this cell, so lookups by id stay within it.
			final AQuery aq1 = laq.recycle(convertView);
			DecorWallpaperInfo info = infos.get(position);
			ThemeHolder holder = (ThemeHolder) convertView.getTag();
			((AQuery) aq1.id(holder.tView)).text(info.photoName);
			// Entries with a path load their preview from sImageUrl, file-cached but not
			// memory-cached and scaled to the item width, falling back to fos_dc_none when no
			// bitmap arrives; the default uses the bitmap made in the constructor, and any other
			// entry shows fos_dc_none.
			if (info.dirName.contains("/")) {
				((AQuery) aq.id(holder.iView)).image(info.sImageUrl, false, true, itemWidth, 0, new BitmapAjaxCallback() {
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						super.callback(url, iv, bm, status);
						if (bm == null) {
							iv.setImageResource(R.drawable.fos_dc_none);
						}
					}
				});
			} else if (info.dirName.equals("mrbz")) {
				((AQuery) aq.id(holder.iView)).image(mrbz);
			} else {
				((AQuery) aq.id(holder.iView)).image(R.drawable.fos_dc_none);
			}
			// The mask marks the font in use; it is set both ways because a recycled cell may
			// still show it from another row.
			if (currentFontPath.equals(info.dirName))
				((AQuery) aq1.id(holder.mView)).visible();
			else
				((AQuery) aq1.id(holder.mView)).gone();

			return convertView;
		}

		private class ThemeHolder {
			ImageView iView;
			ImageView mView;
			TextView tView;
		}
	}
}
