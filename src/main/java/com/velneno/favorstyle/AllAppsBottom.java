/*
 * Builds a three-cell bottom bar inside a CellLayout set to a 3×1 hotseat grid. Its search, home
 * and memory-clear buttons are all inflated from the same application layout. init creates and
 * places the buttons, then calls onThemeChange, which loads the bar background and the three icons
 * through Setting.readDrawable. The constructor registers the listener only after init, because
 * onThemeChange dereferences all three buttons.
 */
package com.velneno.favorstyle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.velneno.R;
import com.miraria.control.RecommendCenter;
import com.miraria.mobiletool.Setting;

public class AllAppsBottom implements Launcher.OnThemeChangeListener {

	public AllAppsBottom(View view, Launcher laucher) {

		mLauncher = laucher;
		mContext = mLauncher.getApplicationContext();
		mResources = mContext.getResources();

		mParent = (CellLayout) view;

		mLayoutInflater = LayoutInflater.from(mContext);
		init();

		mLauncher.addOnThemeChangeListener(this);
	}

	private void init() {
		mParent.setGridSize(3, 1);
		mParent.setIsHotseat(true);

		search = (BubbleTextView) mLayoutInflater.inflate(
				R.layout.fos_application, mParent, false);
		// search

		CellLayout.LayoutParams lp;
		// Cell (0,0) with a 1×1 span; the home and memory buttons reuse lp for cells (1,0) and
		// (2,0).
		lp = new CellLayout.LayoutParams(0, 0, 1, 1);
		// Clears existing children before the three buttons are added, so re-running init does not
		// stack duplicates in the cells.
		mParent.removeAllViewsInLayout();
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RecommendCenter.go_Center(mLauncher);
				if (v instanceof BubbleTextView) {
					BubbleTextView mWaitingForResume = (BubbleTextView) v;

					// Setting stay-pressed on and then off leaves the button unpressed after the
					// tap.
					mWaitingForResume.setStayPressed(true);
					mWaitingForResume.setStayPressed(false);
				}

			}

		});

		mParent.addViewToCellLayout(search, -1, 0, lp, true);

		// 与桌面之间切换
		gohome = (BubbleTextView) mLayoutInflater.inflate(
				R.layout.fos_application, mParent, false);
		lp = new CellLayout.LayoutParams(1, 0, 1, 1);

		gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (v instanceof BubbleTextView) {
					BubbleTextView mWaitingForResume = (BubbleTextView) v;

					mWaitingForResume.setStayPressed(true);
					mWaitingForResume.setStayPressed(false);
				}

				// Returns from the app list to the workspace; true is passed through to
				// showWorkspace.
				mLauncher.showWorkspace(true);

			}

		});

		mParent.addViewToCellLayout(gohome, -1, 0, lp, true);

		clearmemory = (BubbleTextView) mLayoutInflater.inflate(
				R.layout.fos_application, mParent, false);

		lp = new CellLayout.LayoutParams(2, 0, 1, 1);

		clearmemory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof BubbleTextView) {
					BubbleTextView mWaitingForResume = (BubbleTextView) v;

					mWaitingForResume.setStayPressed(true);
					mWaitingForResume.setStayPressed(false);
				}

				Setting.clearMemory(mContext);

			}

		});

		mParent.addViewToCellLayout(clearmemory, -1, 0, lp, true);

		onThemeChange();

		mParent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onThemeChange() {
		mParent.setBackgroundDrawable(Setting.readDrawable(mContext,
				"fos_allapps_bottom_bg", false));

		Drawable drawable = Setting.readDrawable(mContext, "fos_ic_search");

		// setCompoundDrawables draws using each drawable's bounds, so every icon is resized before
		// it is set.
		Utilities.resizeAppsOpenIconDrawable(drawable);

		search.setCompoundDrawables(null, drawable, null, null);

		drawable = Setting.readDrawable(mContext, "fos_ic_home");

		Utilities.resizeAppsOpenIconDrawable(drawable);
		gohome.setCompoundDrawables(null, drawable, null, null);

		drawable = Setting.readDrawable(mContext, "fos_ic_memory");
		Utilities.resizeAppsOpenIconDrawable(drawable);

		clearmemory.setCompoundDrawables(null, drawable, null, null);
	}

	public View getView() {
		return mParent;
	}

	/**
	 * All fields are assigned in the constructor or init, before onThemeChange or getView can use
	 * them.
	 */
	CellLayout mParent;
	Launcher mLauncher;
	LayoutInflater mLayoutInflater;
	Context mContext;
	Resources mResources;
	BubbleTextView search;
	BubbleTextView gohome;
	BubbleTextView clearmemory;
}
