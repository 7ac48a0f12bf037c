/*
 * A tab strip: tabs are queued with AddTab, then Show creates the bottom image and lays out a
 * TabButton for each tab from left to right. Clicking a tab calls SwitchTo with its tag. SwitchTo
 * marks that tab pressed, clears the others and sends the tab's wndName to the listener set with
 * setOnTabButtonClickListener. SwitchToPageOnly changes only the look.
 */
package com.velneno.control;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobiletool.NoSortHashtable;

public class TabPage extends AbsoluteLayout {

	private Context context;
	private NoSortHashtable hsPage = new NoSortHashtable();
	private EventPool.OperateEventListener mic;
	private LayoutParams lp;
	private Setting.Rect rcWnd;
	private ImageView imgBottom;

	/**
	 * Show must have run first, since it creates imgBottom.
	 */
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		imgBottom.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,rcWnd.height));
	}

	public TabPage(Context context, LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;

		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
	}

	public TabPage AddTab(TabButtonData tab) {
		hsPage.put(tab.Name, tab);
		return this;
	}

	public void Show() {
		// Builds views only from the tabs added so far; tabs added after Show get no button.
		imgBottom = Setting.AddImageView(context, this, R.drawable.tab_bottom, 0, 0, rcWnd.width, rcWnd.height);

		int pos = 0;
		for (int i = 0; i < hsPage.size(); i++) {

			TabButtonData tab = (TabButtonData) hsPage.get(i);
			// Width is the text width plus Setting.int20, plus the tab height for a square icon
			// unless there is no image or the title is qqflag. Text 60, int20 at 20, height 40 and
			// an icon give 120, and the next tab starts at x 120.
			int width = Setting.GetTextViewWidth(context, tab.Title, Setting.RatioFont(14))+ Setting.int20 + (tab.Img.equals("") ? 0 : (tab.Title.equals("qqflag")?0:lp.height));
			TabButton btnTab = new TabButton(context, tab.Img, tab.Title, tab.wndName,new LayoutParams(width, lp.height, pos, 0));
			btnTab.setTag("TabButton_" + tab.Name);
			btnTab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SwitchTo(v.getTag().toString());
				}
			});
			addView(btnTab);
			pos += width;
		}
	}

	/**
	 * tag must be the full view tag, TabButton_ plus the tab's name, to match.
	 */
	public void SwitchTo(String tag) {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				String strName = getChildAt(i).getTag().toString();
				if (strName.startsWith("TabButton_")) {
					TabButton btnTab = (TabButton) getChildAt(i);
					btnTab.SetPressed(tag.equals(strName));
					if (tag.equals(strName)) {
						EventPool.OperateManager manager = (new EventPool()).new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate(btnTab.wndName);
					}
				}
			}
		}
	}
	
	public void SwitchToPageOnly(String tag){
		for (int i = 0; i < this.getChildCount(); i++) {
			if (getChildAt(i).getTag() != null) {
				String strName = getChildAt(i).getTag().toString();
				if (strName.startsWith("TabButton_")) {
					TabButton btnTab = (TabButton) getChildAt(i);
					btnTab.SetPressed(tag.equals(strName));
				}
			}
		}
	}

	public void setOnTabButtonClickListener(EventPool.OperateEventListener _mic) {
		mic = _mic;
	}

	/**
	 * An inner class, so callers create it through a TabPage instance, as page.new
	 * TabButtonData(...).
	 */
	public class TabButtonData {
		public String Name;
		public String Img;
		public String Title;
		public String wndName;

		public TabButtonData(String strName, String strImg, String strTitle,String wndName) {
			Name = strName;
			Img = strImg;
			Title = strTitle;
			this.wndName=wndName;
		}
	}
}
