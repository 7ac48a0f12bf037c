/*
 * Builds a vertical column of side-bar widgets inside a ScrollView, one per entry in the
 * configured ToolBars list, each created from a class name under com.velneno.control. The starting
 * top depends on SideBarFromMode: top-aligned, bottom-aligned or centered. Each bar is placed
 * barSpace below the previous one. AdjustPosition repeats the same stacking for new bounds, and
 * GetSideBar finds a bar by its code through its SideBar_ tag.
 */
package com.velneno.control;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;

import com.velneno.Setting;
import com.velneno.mobiletool.NoSortHashtable;

public class SideBars extends AbsoluteLayout implements RootWiget {

	NoSortHashtable hsBarInfo;
	String toolBars;
	int top, barSpace, barWidth;
	ScrollView sv;
	AbsoluteLayout al;

	public SideBars(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		// When side bars are hidden, or no bar list is found, the constructor returns early and sv
		// and al stay null. GetSideBar then returns null.
		if (!Setting.IsShowSideBars)
			return;
		barWidth = Setting.Ratio(130);
		barSpace = Setting.Ratio(10);
		top = 0;
		toolBars = Setting.GetConfig(context, "ToolBars", Setting.InitSideBars);
		hsBarInfo = Setting.GetSideBars(context, toolBars);
		if (hsBarInfo == null)
			return;
		if(Setting.SideBarFromMode.equals("SideBarFrogetTop()")){
			top = 0;
		}else if(Setting.SideBarFromMode.equals("SideBarFrogetBottom()")){
			top = lp.height;
			// Start high enough that the last bar ends at the bottom
			for (int i = 0; i < hsBarInfo.size(); i++) {
				Setting.BarInfo info = (Setting.BarInfo) hsBarInfo.get(i);
				// With lp.height 600, bars of scaled heights 100 and 150 and barSpace 10: top =
				// 600-110-160 = 330. The bars span 330..430 and 440..590, leaving barSpace below
				// the last.
				top = (top - Setting.Ratio(info.height) - barSpace);

			}
		}else {
			// Center the stack of bars vertically
			top = lp.height / 2;

			for (int i = 0; i < hsBarInfo.size(); i++) {
				Setting.BarInfo info = (Setting.BarInfo) hsBarInfo.get(i);
				// With height 600, bars of 100 and 150 and barSpace 10: top = 300-55-80 = 165, so
				// the bars span 165..265 and 275..425.
				top = (top - Setting.Ratio(info.height) / 2 - barSpace / 2);

			}
		}

		sv = new ScrollView(context);
		al = new com.velneno.launcher.CustomWidgetView(context);
		for (int i = 0; i < hsBarInfo.size(); i++) {
			String keyClass = hsBarInfo.getKey(i).toString();
			try {
				Setting.BarInfo info = (Setting.BarInfo) hsBarInfo.get(i);

				// The config key is a class simple name in this package, such as
				// SideBarUserStatus. A bar whose creation throws is skipped, and the next bar
				// takes its place.
				String className = "com.velneno.control." + keyClass;
				AbsoluteLayout wnd = Setting.createWindowInstance(context,
						className, new AbsoluteLayout.LayoutParams(barWidth,
								Setting.Ratio(info.height), 0, top));

				if (wnd != null) {
					// The tag links the view to its bar code for GetSideBar and AdjustPosition.
					wnd.setTag("SideBar_" + info.code);
					al.addView(wnd);
					// top advances only for bars that were created, so a skipped bar leaves no
					// gap.
					top = Setting.GetRect(wnd.getLayoutParams()).bottom
							+ barSpace;
				}

			} catch (Exception ex) {

			}
		}

		sv.addView(al);
		addView(sv, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
	}

	public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
		setLayoutParams(lp);
		if(Setting.SideBarFromMode.equals("SideBarFrogetTop()")){
			top = 0;
		}else if(Setting.SideBarFromMode.equals("SideBarFrogetBottom()")){
			top = lp.height;
			// Start high enough that the last bar ends at the bottom
			for (int i = 0; i < hsBarInfo.size(); i++) {
				Setting.BarInfo info = (Setting.BarInfo) hsBarInfo.get(i);
				top = (top - Setting.Ratio(info.height) - barSpace);

			}
		}else {
			// Center the stack of bars vertically
			top = lp.height / 2;

			for (int i = 0; i < hsBarInfo.size(); i++) {
				Setting.BarInfo info = (Setting.BarInfo) hsBarInfo.get(i);
				top = (top - Setting.Ratio(info.height) / 2 - barSpace / 2);

			}
		}

		// Only children tagged SideBar_ are moved. Each keeps its height and is restacked from the
		// new top.
		for (int i = 0; i < al.getChildCount(); i++) {
			if (al.getChildAt(i).getTag() != null
					&& al.getChildAt(i).getTag().toString()
					.startsWith("SideBar_")) {
				al.getChildAt(i).setLayoutParams(
						new AbsoluteLayout.LayoutParams(barWidth, al
								.getChildAt(i).getLayoutParams().height, 0,
								top));
				top = Setting.GetRect(al.getChildAt(i).getLayoutParams()).bottom
								+ barSpace;
			}
		}
		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
	}

	/**
	 * Returns the bar tagged SideBar_<name>, or null when none matches.
	 */
	public  AbsoluteLayout GetSideBar(String name){
		if (al == null)
			return null;
		for (int i = 0; i < al.getChildCount(); i++) {
			if (al.getChildAt(i).getTag() != null){
				String wndName = al.getChildAt(i).getTag().toString();
				if (wndName.equals("SideBar_"+name)){
					try{
						return (AbsoluteLayout)al.getChildAt(i);
					}
					catch (Exception e)
					{ }
				}
			}

		}
		return null;
	}
	/**
	 * The container itself does nothing on click, refresh or effect changes.
	 */
	@Override
	public void onClick() {

	}

	@Override
	public void refresh() {
		
	}

	public void adjustEffect()
	{

	}
}
