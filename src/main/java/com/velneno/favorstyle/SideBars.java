/*
 * Builds a vertical stack of side bar windows inside a scrolling AbsoluteLayout and keeps that
 * stack positioned. The constructor reads the bar list from Setting and picks a starting top for
 * the stack from SideBarFromMode: top, bottom or centered. It then creates each window by class
 * name, tags it with its bar code and places it one barSpace below the previous one. GetSideBar
 * looks bars up by that tag, and AdjustPosition repeats the placement for new layout params. When
 * side bars are disabled or no bar info is found, al stays null and both methods return early.
 */
package com.velneno.favorstyle;

import android.content.Context;
import android.graphics.Rect;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import com.miraria.control.RootWiget;
import com.miraria.mobiletool.NoSortHashtable;
import com.miraria.mobiletool.Setting;

public class SideBars extends AbsoluteLayout implements RootWiget {
	 String toolBars;
	 NoSortHashtable hsBarInfo;
	 ScrollView sv;
	 AbsoluteLayout al;
	int barWidth;
	int barSpace;
	int top;
	public SideBars(Context context, LayoutParams params) {
		super(context);
		setLayoutParams(params);
		if (!Setting.IsShowSideBars) {
			return;
		}
		barWidth = Setting.Ratio(130);
		barSpace = Setting.Ratio(10);
		top = 0;
		toolBars = Setting.GetConfig(context, "ToolBars",
				Setting.InitSideBars);
		// Entries are read by index, so their order is the stacking order from top to bottom.
		hsBarInfo = Setting.GetSideBars(context, toolBars);
		if (hsBarInfo == null) {
			return;
		}
		if (Setting.SideBarFromMode.equals("SideBarFrogetTop()")) {
			top = 0;
		} else if (Setting.SideBarFromMode.equals("SideBarFrogetBottom()")) {
			// Each bar's height plus a trailing barSpace is subtracted, so the last bar ends one
			// barSpace above the bottom; e.g. height 800 and two bars of scaled height 100 with
			// barSpace 10 gives top 800 - 110 - 110 = 580.
			top = params.height;
			for (int i1 = 0; i1 < hsBarInfo.size(); i1++) {
				Setting.BarInfo barInfo = (Setting.BarInfo) hsBarInfo.get(i1);
				top -= Setting.Ratio(barInfo.height);
				top -= barSpace;
			}
		} else {
			// Center the stack of bars vertically
			top = params.height / 2;
			for (int i1 = 0; i1 < hsBarInfo.size(); i1++) {
				Setting.BarInfo barInfo = (Setting.BarInfo) hsBarInfo.get(i1);
				top -= Setting.Ratio(barInfo.height) / 2;
				top -= barSpace / 2;
			}
		}
		sv = new ScrollView(context);
		al = new AbsoluteLayout(context);
		for (int i = 0; i < hsBarInfo.size(); i++) {
			String wndName = hsBarInfo.getKey(i).toString();
			try {
				Setting.BarInfo barInfo = (Setting.BarInfo) hsBarInfo.get(i);				
				wndName = "com.velneno.control." + wndName;
				AbsoluteLayout wnd = Setting.createWindowInstance(context,
						wndName,
						new LayoutParams(barWidth, 
								Setting.Ratio(barInfo.height), 0, top));
				if (wnd != null) {
					wnd.setTag("SideBar_" + barInfo.code);
					al.addView(wnd);
					Rect rect = Setting.GetRect(wnd.getLayoutParams());
					// Move top to just below this bar; a bar whose creation throws or returns null
					// leaves top unchanged, so no gap is left for it.
					top = rect.bottom + barSpace;
				}				
			} catch (Exception ex) {
			}			
		}
		sv.addView(al);
		addView(sv, new LayoutParams(params.width, params.height, 0, 0));
	}
	public AbsoluteLayout GetSideBar(String wndName) {
		if (al == null) {
			return null;
		}
		for (int i = 0; i < al.getChildCount(); i++){
			AbsoluteLayout sideBar = null;
			if (al.getChildAt(i).getTag() != null){
				String s = al.getChildAt(i).getTag().toString();
				// The tag holds the bar code, so the argument is compared against that code, not
				// the window class name.
				if (s.equals("SideBar_" + wndName)) {
					try {
						sideBar = (AbsoluteLayout) al.getChildAt(i);
						return sideBar;
					} catch (Exception ex) {
					}
				}
			}			
		}
		return null;
	}
	@Override
	public void onClick() {
	}
	@Override
	public void refresh() {
	}
	public void AdjustPosition(LayoutParams params){
		setLayoutParams(params);
		if (al == null) {
			return;
		}
		if (Setting.SideBarFromMode.equals("SideBarFrogetTop()")) {
			top = 0;
		} else if (Setting.SideBarFromMode.equals("SideBarFrogetBottom()")) {
			top = params.height;
			for (int i1 = 0; i1 < hsBarInfo.size(); i1++) {
				Setting.BarInfo barInfo = (Setting.BarInfo) hsBarInfo.get(i1);
				top -= Setting.Ratio(barInfo.height);
				top -= barSpace;
			}
		} else {
			top = params.height / 2;
			for (int i1 = 0; i1 < hsBarInfo.size(); i1++) {
				Setting.BarInfo barInfo = (Setting.BarInfo) hsBarInfo.get(i1);
				top -= Setting.Ratio(barInfo.height) / 2;
				top -= barSpace / 2;
			}
		}
		// Only tagged bars are moved, each keeping its current height, and top advances as in the
		// constructor.
		for (int i = 0; i < al.getChildCount(); i++){
			if (al.getChildAt(i).getTag() != null && al.getChildAt(i).getTag().toString().startsWith("SideBar_")){
				al.getChildAt(i).setLayoutParams(
					    new LayoutParams(barWidth, al.getChildAt(i).getLayoutParams().height, 0, top));
				top = Setting.GetRect(al.getChildAt(i).getLayoutParams()).bottom + barSpace;
			}
		}		
		sv.setLayoutParams(
			    new LayoutParams (params.width, params.height, 0, 0));
	}
	@Override
	public void adjustEffect() {
	}
}
