/*
 * Lists the themes named in the DecorThemeList config whose packages are still installed, in a
 * pull-to-refresh grid. The static addlist appends a "name#$package" record to that config, with
 * records joined by "$@". initGetData splits the records back out, drops any that lack exactly two
 * parts or whose package is gone, and refills the list the adapter shows. A pull from the top runs
 * initGetData again.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velneno.lib.pulltorefresh.library.PullToRefreshBase;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;
import com.velneno.mobiletool.SystemInfo;

import java.util.ArrayList;

/**
 * The local themes: each downloaded theme whose package is installed (config DecorThemeList,
 * records "name#$package" joined by "$@"). A tap opens its detail, which makes it current.
 */
@SuppressLint("ValidFragment")
public class DecorThemeLocalFragment extends BaseFragment {

	String style;
	PullToRefreshGridView pullGridView;
	/**
	 * Shared with the adapter, so initGetData changes it in place and then notifies the adapter
	 * instead of replacing it.
	 */
	ArrayList<DecorCenter.DecorThemeInfo> list = new ArrayList<DecorCenter.DecorThemeInfo>();
	DecorCenter.ThemeItemAdapter adapter;

	public DecorThemeLocalFragment() {
	}

	public DecorThemeLocalFragment(FragmentManager fm, String style) {
		super(fm);
		this.style = style;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fos_decor_theme_item, null);
		initAQuery(view);
		adapter = new DecorCenter.ThemeItemAdapter(mContext, list, themeWidth, themeHeight);
		pullGridView = (PullToRefreshGridView) view.findViewById(R.id.gridbase);
		// The column count follows themeWidth through the inherited getColumn.
		pullGridView.getRefreshableView().setNumColumns(getColumn(themeWidth));
		pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullGridView.setAdapter(adapter);
		pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				initGetData();
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		initGetData();
		return view;
	}

	void initGetData() {
		list.clear();
		String temp = Setting.GetConfig(mContext, "DecorThemeList", "");
		// On an empty config the split yields one empty record, which has a single part and is
		// skipped, so the grid stays empty.
		for (String record : temp.split("\\$\\@")) {
			String[] arr = record.split("\\#\\$");
			// For example, "Blue#$a.b.c" splits into ["Blue", "a.b.c"] and is kept only while
			// package a.b.c is installed.
			if (arr.length == 2 && SystemInfo.hasInstalled(mContext, arr[1])) {
				DecorCenter.DecorThemeInfo info = new DecorCenter.DecorThemeInfo();
				info.title = arr[0];
				info.packageName = arr[1];
				info.imgUrl = DecorCenter.DectorTool.getThemeImageURL(arr[1]);
				list.add(info);
			}
		}
		// Runs on the first load too, where no refresh is in progress, as well as after each pull.
		adapter.notifyDataSetChanged();
		pullGridView.onRefreshComplete();
	}

	public static void addlist(Context context, String name, String pack) {
		String temp = Setting.GetConfig(context, "DecorThemeList", "");
		// Wrapping both sides in "$@" makes the check match whole records only. With
		// "A#$p1$@B#$p2" stored, adding "B#$p2" finds "$@B#$p2$@" and stops, while "B#$p" finds no
		// match and is appended.
		if (("$@" + temp + "$@").contains("$@" + name + "#$" + pack + "$@"))
			return;
		// The first record is stored without a leading separator, so the stored value never starts
		// with "$@".
		Setting.SetConfig(context, "DecorThemeList", TextUtils.isEmpty(temp) ? name + "#$" + pack : temp + "$@" + name + "#$" + pack);
	}
}
