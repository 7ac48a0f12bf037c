package com.velneno;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

/**
 * A page of the decoration center: the title buttons and the back key of the centre reach it,
 * and it gets the tile sizes and page sizes its lists are laid out with.
 */
public class BaseFragment extends Fragment {

	protected FragmentManager fm;
	protected Context mContext;
	protected Resources mResources;
	protected AQuery aq;
	protected DecorCenter mDecorCenter;

	int themeWidth, themeHeight, fontWidth, fontHeight, albumWidth, albumHeight;
	int hotAlbumWidth, hotAlbumHeight, wallpaperItemWidth, wallpaperItemHeight;
	int themePageSize = 12, albumPageSize = 6, fontPageSize = 10, wllpaperPageSize = 12;

	public BaseFragment() {
	}

	public BaseFragment(FragmentManager fm) {
		this.fm = fm;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mResources = activity.getResources();
		if (activity instanceof DecorCenter)
			mDecorCenter = (DecorCenter) activity;
		if (Setting.ScreenWidth == 0)
			Setting.GetScreenSize(activity);
		int padding = mResources.getDimensionPixelSize(R.dimen.decor_padding) * 2;
		int width = Setting.ScreenWidth - padding;
		// three theme and wallpaper tiles a row, two fonts, one album
		themeWidth = width / 3;
		themeHeight = themeWidth * 5 / 3;
		wallpaperItemWidth = themeWidth;
		wallpaperItemHeight = themeHeight;
		fontWidth = width / 2;
		fontHeight = fontWidth / 3;
		albumWidth = width;
		albumHeight = width / 2;
		hotAlbumWidth = width;
		hotAlbumHeight = width / 2;
	}

	public void initAQuery(View view) {
		aq = new AQuery(getActivity(), view);
	}

	/** How many tiles of the given width fit across the screen. */
	public int getColumn(int itemWidth) {
		return itemWidth <= 0 ? 1 : Math.max(1, Setting.ScreenWidth / itemWidth);
	}

	/**
	 * After a failed request: when an earlier reply to the url is cached, it is handed to the
	 * callback instead, and true is returned.
	 */
	public boolean ajax_useCache(AjaxStatus status, String url, String callback) {
		if (aq == null || aq.getCachedFile(url) == null)
			return false;
		aq.ajax(url, XmlDom.class, 0, this, callback);
		return true;
	}

	public int getTitleLeftResources() {
		return 0;
	}

	public int getTitleRightResources() {
		return 0;
	}

	public void titleLeftOnClick() {
	}

	public void titleRightOnClick() {
	}

	/** True when the page used the back key itself. */
	public boolean backPressed() {
		return false;
	}

	void onFragmentPause() {
	}

	void onFragmentResume() {
	}
}
