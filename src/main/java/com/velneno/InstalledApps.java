/*
 * Shows installed apps as a paged icon grid grouped by user-made categories, with a top menu bar,
 * a category tab strip and an optional recommendation bar stacked in one absolute-layout window.
 * Categories live in Setting.AppList, keyed by name with app strings like ",pkg:cls^title,", and
 * each edit rewrites the whole table to the "AppList" config as "name^apps|" records. Custom app
 * titles go to the "CustomeAppTitle" config as ",pkg:cls^title," entries. The "OtherApp" tab is
 * not stored: it lists installed apps that appear in no category. After a change, UpdateData posts
 * a message whose handler calls RefreshAppList, which filters the package list and hands it to
 * initViews to rebuild the pages.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.control.AlwaysMarqueeTextView;
import com.velneno.control.AppRecommendBar;
import com.velneno.control.AppTopMenuBar;
import com.velneno.control.CommonDialog;
import com.velneno.control.EventPool;
import com.velneno.control.MenuPanel;
import com.velneno.control.PostionShower;
import com.velneno.control.ScrollLayout;
import com.velneno.control.SettingShortCut;
import com.velneno.control.SuperWindow;
import com.velneno.control.TabPage;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.mobiletool.SystemInfo;

import java.util.List;

/**
 * Children are stacked by position: the top bar at y=0 with height int40, the tab strip at the
 * bar's bottom, the grid from the tab bottom down to the recommend bar's top, and the recommend
 * bar flush with the window bottom.
 */
public class InstalledApps extends SuperWindow {
	/**
	 * Key of the shown category; "OtherApp" selects the derived list of uncategorized apps and
	 * also names its tab button "TabButton_OtherApp".
	 */
	public String currentSort = "";
	/**
	 * True when at least one stored category exists; when false the tab strip gets zero height and
	 * the long-press menu has an empty string where the Move To submenu would be.
	 */
	public boolean hasTapPage = false;

	/**
	 * Tab keys added by AddTabPage, cleared and refilled on each rebuild; recommend tabs are left
	 * out unless Setting.haveMaket is set.
	 */
	private NoSortHashtable nshTab = new NoSortHashtable();
	private ScrollLayout mScrollLayout = null;
	/**
	 * One GridView per page, recreated by initViews; at most 20 pages are built, so apps past the
	 * twentieth page get no cell.
	 */
	private GridView[] appPage;
	private PostionShower ps;
	/**
	 * Icons per page; 16 is only the starting value, since initViews recomputes it as columns
	 * times rows before any ImageAdapter reads it.
	 */
	private int APP_PAGE_SIZE = 16;
	private TabPage tp;
	private int currentPage = 0;
	private Setting.Rect rcTp;
	/**
	 * Tab strip height: Setting.int40 when tabs exist, else 0, so the grid then starts right under
	 * the top bar.
	 */
	private int tapHeight;
	private AbsoluteLayout.LayoutParams lp;
	private Setting.Rect rcWnd;
	private Context context;
	private AppRecommendBar arb;
	private Setting.Rect rcArb;
	/**
	 * Loaded from the "ShowRecommendPanel" config (default true) and flipped by
	 * ShowRecommendPanel; when false the recommend bar gets zero height at the window bottom.
	 */
	private boolean isShowRecommendPanel = true;
	private AppTopMenuBar tmb;
	private Setting.Rect rcTmb;

	/**
	 * Views are created top to bottom because each step reads the rectangle of the one before:
	 * AddTabPage needs rcTmb, and initViews later needs rcTp and rcArb. The grid itself is not
	 * built here; it appears once RefreshAppList runs through FireSpecialOperate, UpdateData or
	 * AdjustPosition.
	 */
	public InstalledApps(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		this.lp = lp;
		this.rcWnd = Setting.GetRect(lp);
		tapHeight = Setting.int40;
		this.currentSort = "OtherApp";
		Setting.IsNeedCheckAppList = true;

		// Config values come back as strings, so the flag is the text "true" compared exactly.
		isShowRecommendPanel = Setting.GetConfig(context, "ShowRecommendPanel", true).equals("true");
		Setting.setMenuStatus("ShowRecommendPanel", isShowRecommendPanel);

		tmb = new AppTopMenuBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
		addView(tmb);
		rcTmb = Setting.GetRect(tmb);

		addAppRecommendBar();

		AddTabPage();
		this.addStatesFromChildren();
		FirstSmartSort();
	}

	/**
	 * Re-lays out the bars for a new window rectangle; the grid is rebuilt in a posted task so it
	 * reads the updated rcTp and rcArb.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		this.lp = lp;
		this.rcWnd = Setting.GetRect(lp);
		tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int40, 0, 0));
		rcTmb = Setting.GetRect(tmb);
		this.rcWnd = Setting.GetRect(lp);
		tp.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));
		rcTp = Setting.GetRect(tp);

		// The recommend bar takes a third of the window height; e.g. a 900-pixel window gives a
		// 300-pixel bar starting at y=600.
		int recommendHeight = 0;
		if (isShowRecommendPanel) {
			recommendHeight = rcWnd.height / 3;
		}

		arb.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, recommendHeight, 0, rcWnd.height - recommendHeight));
		rcArb = Setting.GetRect(arb);

		// Posting defers the grid rebuild to a later pass of this thread's message queue, after
		// the new bar positions are set.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				RefreshAppList();

				// initViews adds the scroll layout and page indicator as new children, so any open
				// SettingShortCut overlay is resized to the window and raised afterward to stay on
				// top.
				for (int ii = 0; ii < getChildCount(); ii++) {
					if (getChildAt(ii).getTag() != null && getChildAt(ii).getTag().toString().startsWith("SettingShortCut")) {
						((SettingShortCut) getChildAt(ii)).AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
						((SettingShortCut) getChildAt(ii)).bringToFront();
					}
				}
			}
		});
	}

	/**
	 * Same height rule as AdjustPosition: rcWnd.height / 3 when shown, else 0, placed so its
	 * bottom meets the window bottom.
	 */
	private void addAppRecommendBar() {
		int recommendHeight = 0;
		if (isShowRecommendPanel) {
			recommendHeight = rcWnd.height / 3;
		}

		arb = new AppRecommendBar(context, new AbsoluteLayout.LayoutParams(rcWnd.width, recommendHeight, 0, rcWnd.height - recommendHeight));
		rcArb = Setting.GetRect(arb);
		addView(arb);
	}

	// 重命名应用程序
	private void Rename(final String app, final String orgTitle) {

		// The dialog is pre-filled with the current title; app is the "pkg:cls" key the new title
		// is stored under.
		final EditText edit = new EditText(context);
		edit.setText(orgTitle);
		CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert)
				.setTitle(Setting.GetText(context, "InputTips")).setMessage(Setting.GetText(context, "RenameAppTips"))
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Strips |, ^, comma and colon because they separate records, keys and
						// titles in the stored strings; a title made only of these becomes empty
						// and is rejected.
						String sortTitle = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
						if (sortTitle.equals("")) {
							Setting.ShowMessage(context, Setting.GetText(context, "RenameAppTips"));
						} else {
							// Only the success path cancels the dialog; an empty title just shows
							// the tip again.
							SetCustomeAppTitle(app, sortTitle);
							UpdateData();
							dialog.cancel();
						}
					}
				}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setView(edit);
		builder.SetAutoCloseMode(false);
		builder.show();
	}

	/**
	 * Accepts either a bare "pkg:cls" or an already wrapped ",pkg:cls^" (MoveMenu passes the
	 * latter) and normalises to the wrapped form; e.g. "p:c" with title "Mail" gives the entry
	 * ",p:c^Mail,".
	 */
	private void SetCustomeAppTitle(String app, String sortTitle) {
		String flag = app;
		if (!app.startsWith(",")) {
			flag = "," + flag;
		}
		if (!app.endsWith("^")) {
			flag = flag + "^";
		}

		String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");

		// An existing entry is replaced in place; otherwise one is appended.
		if (customeAppTitle.contains(flag)) {
			customeAppTitle = Setting.replace(customeAppTitle, flag + sortTitle + ",", flag, ",");
		} else {
			customeAppTitle += flag + sortTitle + ",";
		}

		// Collapses the double comma left at the join, e.g. ",a:b^X," + ",p:c^Mail," gives
		// ",a:b^X,p:c^Mail,".
		customeAppTitle = customeAppTitle.replace(",,", ",");

		Setting.SetConfig(context, "CustomeAppTitle", customeAppTitle);

		SystemInfo.refreshApps(context);
	}

	/**
	 * Builds a fresh TabPage; callers remove the old one first and then switch to the tab they
	 * want, since this always selects "TabButton_OtherApp".
	 */
	private void AddTabPage() {
		hasTapPage = Setting.AppList.size() > 0;
		tapHeight = hasTapPage ? Setting.int40 : 0;
		nshTab.clear();
		tp = new TabPage(context, new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));
		String key;
		for (int i = 0; i < Setting.AppList.size(); i++) {
			key = Setting.AppList.getKey(i).toString().trim();
			// Blank keys are skipped, and recommend tabs appear only when Setting.haveMaket is
			// set.
			if (!key.equals("") && (!isRecommendTab(key) || Setting.haveMaket)) {
				tp.AddTab(tp.new TabButtonData(key, "", key, key));
				nshTab.put(key, key);
			}
		}
		// The OtherApp tab is always added last, even when no categories are stored.
		tp.AddTab(tp.new TabButtonData("OtherApp", "", Setting.GetText(context, "MenuOtherApp"), "OtherApp"));
		nshTab.put("OtherApp", "OtherApp");
		// Selecting a tab makes its key the current category, reloads the grid and asks the
		// recommend bar for items of that category.
		tp.setOnTabButtonClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent oe) {
				currentSort = oe.getPara().toString();
				UpdateData();
				arb.requestDataBySort(currentSort);
			}
		});
		tp.Show();
		tp.SwitchTo("TabButton_OtherApp");
		addView(tp);
		// Layout params are set again after addView; rcTp is then read from them as the grid's top
		// edge.
		tp.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, tapHeight, 0, rcTmb.bottom));
		rcTp = Setting.GetRect(tp);
	}

	/**
	 * Renames a category; the new name is rejected if empty, unchanged or already used by any
	 * category.
	 */
	public void UpdateSort(final String orgSortName) {
		// 设置编辑框
		final EditText edit = new EditText(context);
		edit.setText(orgSortName);
		CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
				.setMessage(Setting.GetText(context, "UpdateSortTips"))
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String sortName = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
						if (sortName.equals("") || sortName.equals(orgSortName)) {
							Setting.ShowMessage(context, Setting.GetText(context, "UpdateSortTips"));
							return;
						}
						for (int i = 0; i < Setting.AppList.size(); i++) {
							if (sortName.equals(Setting.AppList.getKey(i).toString().trim())) {
								Setting.ShowMessage(context, Setting.GetText(context, "CreateSortFailure"));
								return;
							}
						}
						String key = "";
						String apps = "";
						String strApp = "";
						// Copies entries in index order into a new table, swapping only the
						// renamed key, so the category keeps its app string and its place.
						NoSortHashtable nhAppList = new NoSortHashtable();
						for (int i = 0; i < Setting.AppList.size(); i++) {
							key = Setting.AppList.getKey(i).toString().trim();
							apps = Setting.AppList.get(i).toString().trim();
							if (orgSortName.equals(key)) {
								key = sortName;
							}

							nhAppList.put(key, apps);
						}
						Setting.AppList.clear();
						Setting.AppList = nhAppList;

						// Serialises as name^apps| per category; e.g. {"Games": ",p:c^,"} gives
						// "Games^,p:c^,|".
						for (int i = 0; i < Setting.AppList.size(); i++) {
							key = Setting.AppList.getKey(i).toString().trim();
							apps = Setting.AppList.get(i).toString().trim();
							strApp += key + "^" + apps + "|";
						}
						Setting.SetConfig(context, "AppList", strApp);

						// 重新生成tp
						removeView(tp);
						AddTabPage();
						// 跳转到当前页面
						tp.SwitchTo("TabButton_" + sortName);
						// currentSort must match the switched tab before UpdateData, because
						// RefreshAppList filters by it.
						currentSort = sortName;
						UpdateData();

						dialog.cancel();

					}
				})
				.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setView(edit);
		builder.SetAutoCloseMode(false);
		builder.show();
	}

	/**
	 * Deletes a category after confirmation; its apps are not moved anywhere, they show up under
	 * OtherApp because their entries no longer occur in any category string, unless another
	 * category lists them.
	 */
	public void DeleteSort(final String sortName) {

		new CommonDialog(context).setTitle(Setting.GetText(context, "Alarm")).setMessage(Setting.GetText(context, "ConfirmDeleteSort"))
				.setIconId(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String key = "";
						String apps = "";
						String strApp = "";
						Setting.AppList.remove(sortName);
						for (int i = 0; i < Setting.AppList.size(); i++) {
							key = Setting.AppList.getKey(i).toString().trim();
							apps = Setting.AppList.get(i).toString().trim();
							strApp += key + "^" + apps + "|";
						}
						Setting.SetConfig(context, "AppList", strApp);

						// 重新生成tp
						removeView(tp);
						AddTabPage();

						// 跳转到“其他”页面
						tp.SwitchTo("TabButton_OtherApp");
						// currentSort is reset because a deleted key would make RefreshAppList
						// return early without rebuilding the grid.
						currentSort = "OtherApp";
						UpdateData();
					}
				}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Creates an empty category with the typed name and switches to it; its page then holds only
	 * the add entry RefreshAppList appends.
	 */
	public void CreateSort() {

		// 设置编辑框
		final EditText edit = new EditText(context);
		edit.setText("");
		CommonDialog builder = new CommonDialog(context).setIconId(R.drawable.icon_alert).setTitle(Setting.GetText(context, "InputTips"))
				.setMessage(Setting.GetText(context, "CreateSortTips"))
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String sortName = edit.getText().toString().trim().replace("|", "").replace("^", "").replace(",", "").replace(":", "");
						if (sortName.equals("")) {
							Setting.ShowMessage(context, Setting.GetText(context, "CreateSortTips"));
							return;
						}
						String key = "";
						String apps = "";
						String strApp = "";
						for (int i = 0; i < Setting.AppList.size(); i++) {
							key = Setting.AppList.getKey(i).toString().trim();
							if (sortName.equals(key)) {
								Setting.ShowMessage(context, Setting.GetText(context, "CreateSortFailure"));
								return;
							}
						}

						// The new category starts with an empty app string; the whole table is
						// then re-serialised and saved.
						Setting.AppList.put(sortName, "");
						for (int i = 0; i < Setting.AppList.size(); i++) {
							key = Setting.AppList.getKey(i).toString().trim();
							apps = Setting.AppList.get(i).toString().trim();
							strApp += key + "^" + apps + "|";
						}

						Setting.SetConfig(context, "AppList", strApp);

						// 重新生成tp
						removeView(tp);
						AddTabPage();
						// 跳转到当前页面
						tp.SwitchTo("TabButton_" + sortName);
						currentSort = sortName;
						UpdateData();

						dialog.cancel();

					}
				})
				.setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();
					}
				});
		builder.setView(edit);
		builder.SetAutoCloseMode(false);
		builder.show();

	}

	/**
	 * Moves one app (key "pkg:cls") from currentSort to the category named after the "MoveTo_"
	 * prefix of toSort, carrying any custom title along. flag is the entry prefix ",pkg:cls^" and
	 * flagPart the same text with the caret escaped for Setting.getStrPart.
	 */
	private void MoveMenu(String toSort, String app) {

		String s = toSort.replace("MoveTo_", "");

		String key, apps, strApp;
		strApp = "";
		String flag = "," + app + "^";
		String flagPart = "," + app + "\\^";

		// Moving to OtherApp: any title found after the flag in the current category is saved
		// through SetCustomeAppTitle so it still shows once the app has no category, and the
		// rewritten category string is stored back.
		if (s.equals("OtherApp")) {
			apps = Setting.AppList.get(currentSort).toString();
			// 找到自定义名称，并清空
			String title = Setting.getStrPart(apps, flagPart, ",").replace(flag, "").replace(",", "");
			if (!title.equals("")) {
				SetCustomeAppTitle(flag, title);
			}
			apps = Setting.replace(apps, ",", flag, ",");
			Setting.AppList.put(currentSort, apps);

		} else {

			// Coming from OtherApp there is no category entry to take out, so a new entry
			// ",pkg:cls^title," is built, with the title from the CustomeAppTitle config when one
			// is stored.
			if (currentSort.equals("OtherApp")) {
				// 从自定义名称中找到并自定义名称
				String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
				String title = "";
				if (customeAppTitle.contains(flag)) {
					title = Setting.getStrPart(customeAppTitle, flagPart, ",").replace(flag, "").replace(",", "");
				}

				apps = "," + app + "^" + title + ",";
			} else {
				// Between two categories, the text getStrPart returns for the flag is replaced by
				// a single comma in the source string and then becomes the text appended to the
				// target.
				apps = Setting.AppList.get(currentSort).toString();
				// 找到并去除
				String strPart = Setting.getStrPart(apps, flagPart, ",");
				apps = apps.replace(strPart, ",");
				Setting.AppList.put(currentSort, apps);

				// 找到自定义名称
				String title = Setting.getStrPart(apps, flagPart, ",").replace(flag, "").replace(",", "");
				if (!title.equals("")) {
					strPart = Setting.replace(strPart, flag + title + ",", flag, ",");
				}
				apps = strPart;
			}

			// Appends to the target's string and collapses the double comma at the join, e.g.
			// ",a:b^," + ",p:c^," gives ",a:b^,p:c^,".
			apps = Setting.AppList.get(s).toString() + apps;
			apps = apps.replace(",,", ",");
			Setting.AppList.put(s, apps);
		}

		// The whole table is saved after the move, then the view jumps to the target category.
		for (int i = 0; i < Setting.AppList.size(); i++) {
			key = Setting.AppList.getKey(i).toString().trim();
			apps = Setting.AppList.get(i).toString().trim();
			strApp += key + "^" + apps + "|";
		}
		Setting.SetConfig(context, "AppList", strApp);

		tp.SwitchTo("TabButton_" + s);
		currentSort = s;
		UpdateData();
	}

	/**
	 * Recreated on each UpdateData call, bound to the Looper of the thread that called it.
	 */
	private Handler messageHandler;

	/**
	 * Requests a grid rebuild: a short-lived thread sends an empty message, and MessageHandler
	 * runs RefreshAppList on the looper of the thread that called UpdateData, not on the worker
	 * thread.
	 */
	private void UpdateData() {
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		Thread t = new Thread() {
			@Override
			public void run() {
				messageHandler.sendMessage(Message.obtain());// 把UI任务发到队列中，等待操作
			}
		};
		t.start();
	}

	/**
	 * Chooses which apps to show for currentSort and passes them, in order, to initViews.
	 */
	public void RefreshAppList() {
		// 获取全部要加载的应用程序
		NoSortHashtable listApp = new NoSortHashtable();
		// All category strings are joined with commas into one string used only for the OtherApp
		// membership test.
		String apps = ",";
		try {
			for (int i = 0; i < Setting.AppList.size(); i++) {
				apps += Setting.AppList.get(i).toString().trim() + ",";
			}
		} catch (OutOfMemoryError error) {

		}

		NoSortHashtable orgAppList = SystemInfo.listPackages(context);

		// The launcher's own ScreenLoader entry is removed so it never appears as an app.
		orgAppList.remove("com.velneno:com.velneno.ScreenLoader");

		if (!currentSort.equals("OtherApp")) {
			// A current category missing from the table ends the refresh without touching the
			// existing grid.
			if (Setting.AppList == null || Setting.AppList.get(currentSort) == null) {
				return;
			}
			String curApp;
			// Each comma-separated entry with both ':' and '^' is matched against installed apps
			// by looking for "pkg:cls^" inside it; the first match is taken, and entries for apps
			// no longer installed add nothing.
			String[] arrApp = Setting.AppList.get(currentSort).toString().trim().split(",");
			for (String element : arrApp) {
				curApp = element;
				if (curApp.contains(":") && curApp.contains("^")) {
					String app, flag;
					SystemInfo.PInfo item;
					for (int i = 0; i < orgAppList.size(); i++) {
						app = orgAppList.getKey(i).toString().trim();
						item = (SystemInfo.PInfo) orgAppList.get(i);
						if (!app.equals("")) {
							flag = app + "^";
							if (curApp.contains(flag)) {
								listApp.put(app, item);
								break;
							}
						}
					}
				}
			}
			// 加入“卸载应用程序”
			SystemInfo info = new SystemInfo();
			// A pseudo-item with pname and cname "a" ends each category page; the item click
			// handler in initViews treats pname "a" as the request to open AddOrMoveApp.
			SystemInfo.PInfo cInfo = info.new PInfo();
			cInfo.appname = Setting.GetText(context, "WndUnInstalledApps");
			cInfo.pname = "a";
			cInfo.cname = "a";
			listApp.put("a", cInfo);
		} else {

			String app, flag;
			SystemInfo.PInfo item;
			for (int i = 0; i < orgAppList.size(); i++) {
				app = orgAppList.getKey(i).toString().trim();
				item = (SystemInfo.PInfo) orgAppList.get(i);
				// The launcher's own package is excluded, and an app is listed only when
				// ",pkg:cls^" occurs in no category string, so a categorized app never shows under
				// OtherApp.
				if (!app.equals("") && !app.equals("com.velneno")) {
					flag = "," + app + "^";
					if (!apps.contains(flag))
						listApp.put(app, item);
				}
			}
		}

		initViews(listApp);

	}

	/**
	 * Replaces the scroll layout, page indicator and grid pages with new ones sized to the space
	 * between the tab strip and the recommend bar.
	 */
	public void initViews(NoSortHashtable listApp) {
		if (mScrollLayout != null) {
			mScrollLayout.removeAllViews();
			removeView(mScrollLayout);
			mScrollLayout = null;
		}

		mScrollLayout = new ScrollLayout(context, null);
		this.addView(mScrollLayout, new AbsoluteLayout.LayoutParams(rcWnd.width, rcArb.top - rcTp.bottom, 0, rcTp.bottom));

		Setting.Rect rtScroll = Setting.GetRect(mScrollLayout);

		// Cells are int110 square; e.g. a 720-wide screen and a 500-high scroll area with int110 =
		// 110 give 6 columns and 4 rows, 24 icons per page, so 50 apps need ceil(50/24) = 3 pages.
		int cols = Setting.ScreenWidth / Setting.int110;
		int rows = rtScroll.height / Setting.int110;

		APP_PAGE_SIZE = cols * rows;
		int PageCount = (int) Math.ceil(listApp.size() / (float) APP_PAGE_SIZE);

		if (PageCount > 20) {
			PageCount = 20;
		}

		if (ps != null) {
			removeView(ps);
		}
		// The indicator sits int28 above the recommend bar and is hidden when there is only one
		// page.
		ps = new PostionShower(context, new AbsoluteLayout.LayoutParams(rcWnd.width, Setting.int16, 0, rcArb.top - Setting.int28), PageCount);
		ps.setOnClickPositionListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent oe) {
				String page = oe.getPara().toString();
				// 滚动变屏
				currentPage = Integer.parseInt(page);
				mScrollLayout.setToScreen(currentPage);
				// 选中目标页的按钮
				if (ps != null) {
					ps.switchToPage(currentPage);
				}
			}
		});

		this.addView(ps);
		ps.setVisibility(PageCount == 1 ? View.INVISIBLE : View.VISIBLE);
		ps.bringToFront();

		appPage = new GridView[PageCount];
		for (int i = 0; i < PageCount; i++) {
			appPage[i] = new GridView(context);
			// If memory runs out while building an adapter, the method returns, so only the pages
			// added before it are shown.
			try {
				appPage[i].setAdapter(new ImageAdapter(context, listApp, i));
			} catch (java.lang.OutOfMemoryError error) {
				return;
			}
			appPage[i].setNumColumns(cols);

			appPage[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The click is wrapped so a failed launch shows OpenAppError instead of
					// throwing.
					try {
						SystemInfo.PInfo dp = (SystemInfo.PInfo) (parent.getItemAtPosition(position));
						String pname = dp.pname, cname = dp.cname;
						if (pname.equals("a")) {
							AddOrMoveApp();
						} else {
							Execute.ExcuteApp(context, pname, cname);
						}
					} catch (Exception e) {
						Setting.ShowMessage(context, Setting.GetText(context, "OpenAppError"));
					}
				}
			});
			appPage[i].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
					SystemInfo.PInfo dp = (SystemInfo.PInfo) (parent.getItemAtPosition(pos));
					final String pname = dp.pname, cname = dp.cname;
					final String title = dp.appname;

					// Move To slots are indexed like Setting.AppList, with one extra last slot for
					// OtherApp; slots for the current category and recommend tabs stay null.
					Object menuMoveTo[] = new Object[Setting.AppList.size() + 1];
					Object menuUpdate[] = new Object[Setting.AppList.size()];
					Object menuDelete[] = new Object[Setting.AppList.size()];
					String key;
					for (int i = 0; i < Setting.AppList.size(); i++) {
						key = Setting.AppList.getKey(i).toString().trim();
						if (!isRecommendTab(key)) {
							if (!currentSort.equals(key)) {
								menuMoveTo[i] = key + ":" + "MoveTo_" + key;
							}
							menuDelete[i] = key + ":" + "Delete_" + key;
							menuUpdate[i] = key + ":" + "Update_" + key;
						}
					}
					if (!currentSort.equals("OtherApp")) {
						menuMoveTo[Setting.AppList.size()] = Setting.GetText(context, "MenuOtherApp") + ":" + "MoveTo_OtherApp";
					}

					// Each item is "label:command", and the listener below matches the command
					// part; when there are no categories the Move To submenu is replaced by an
					// empty string.
					Object[] menuArr = new Object[] { Setting.GetText(context, "MenuOpenApp") + ":" + "OpenApp",
							Setting.GetText(context, "MenuUninstallApp") + ":" + "UninstallApp",
							Setting.GetText(context, "MenuCreateShutCut") + ":" + "CreateShutCut",
							Setting.GetText(context, "MenuRenameFile") + ":" + "Rename",
							Setting.GetText(context, "MenuUpdateAppIconFun") + ":" + "UpdateAppIconFun",
							Setting.GetText(context, "MenuDetailApp") + "-:" + "DetailApp",
							!hasTapPage ? "" : new Object[] { Setting.GetText(context, "MenuMoveTo") + ":" + "MoveTo", menuMoveTo } };

					final MenuPanel mp = new MenuPanel(context, menuArr);

					mp.setTag("MenuPanel_1");

					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
						@Override
						public void Operate(EventPool.OperateEvent oe) {

							// MoveTo_, Delete_ and Update_ commands carry a category name after
							// the prefix; app commands use pname and cname captured from the
							// pressed item.
							final String menuName = oe.getPara().toString();
							if (menuName.equals("OpenApp")) {
								Execute.ExcuteApp(context, pname, cname);
							} else if (menuName.equals("UninstallApp")) {
								Execute.UnInstallApp(context, pname);
								Close();
							} else if (menuName.equals("DetailApp")) {
								Setting.showInstalledAppDetails(context, pname);
							} else if (menuName.equals("CreateShutCut")) {
								CreateShutCut(pname, cname);
							} else if (menuName.contains("MoveTo_")) {
								MoveMenu(menuName, pname + ":" + cname);
							} else if (menuName.equals("CreateSort")) {
								CreateSort();
							} else if (menuName.contains("Delete_")) {
								DeleteSort(menuName.replace("Delete_", ""));
							} else if (menuName.contains("Update_")) {
								UpdateSort(menuName.replace("Update_", ""));
							} else if (menuName.equals("Rename")) {
								Rename(pname + ":" + cname, title);
							} else if (menuName.equals("AppBackground")) {
								Launcher.getInstance(context).SetAppBackground(true);
							} else if (menuName.equals("ClearAppBackground")) {
								Launcher.getInstance(context).SetAppBackground(false);
							} else if (menuName.equals("UpdateAppIconFun")) {
								Launcher.getInstance(context).UpdateAppIcon(pname, cname, true, Setting.ScreenWidth, Setting.WorkSpaceHeight);

							} else if (menuName.equals("UpdateAppIconOnline")) {
								Launcher.getInstance(context).UpdateAppIconOnline(pname, cname, true, Setting.ScreenWidth, Setting.WorkSpaceHeight);

							} else if (menuName.equals("RestoreDefaultAppIcon")) {
								Launcher.getInstance(context).RestoreDefaultAppIcon(pname, cname, true);
							}
						}
					});

					try {
						Launcher.getInstance(context).al.addView(mp);
					} catch (Exception e) {
					}

					return true;
				}
			});
			appPage[i].setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Only the down event is handled, recording the raw screen position in
					// Setting.MouseX and MouseY; returning false leaves the event to the grid so
					// clicks and long presses still fire.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						try {
							Launcher.getInstance(context).DesktopClick();
							// 保存点击坐标，方便应用菜单程序获取
							Setting.MouseX = (int) event.getRawX();
							Setting.MouseY = (int) event.getRawY();
						} catch (Exception e) {
						}

					}
					return false;
				}
			});
			// Swiping pages keeps the indicator in step; the listener is set again on each loop
			// pass, and each copy does the same thing.
			mScrollLayout.setOnSwichedPage(new EventPool().new OperateEventListener() {
				@Override
				public void Operate(EventPool.OperateEvent oe) {
					currentPage = Integer.parseInt(oe.getPara().toString());
					// 选中目标页的按钮
					if (ps != null) {
						ps.switchToPage(currentPage);
					}
				}
			});
			mScrollLayout.addView(appPage[i]);
		}
	}

	/**
	 * Recommend tabs are recognised by three fixed names: two Chinese spellings and the English
	 * word.
	 */
	private boolean isRecommendTab(String tabText) {
		return tabText.equals("推荐") || tabText.equals("推薦") || tabText.equals("Recommend");
	}

	/**
	 * The window closes only when the shortcut was added.
	 */
	private void CreateShutCut(String packageName, String className) {
		try {
			if (Launcher.getInstance(context).AddShortCut(packageName, className, null)) {
				Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
				Close();
			} else {
				Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts ScanActivity through the launcher activity, so Android delivers the scan result to
	 * that activity's onActivityResult with request code 314159.
	 */
	public void QRCodeInstall() {
		try {
			Intent intent = new Intent();
			intent.setClass(Launcher.getInstance(context), ScanActivity.class);
			Launcher.getInstance(context).startActivityForResult(intent, 314159);
		} catch (Exception e) {
		}
	}

	/**
	 * Adapter for one grid page, holding its own table with that page's slice of the list.
	 */
	public class ImageAdapter extends BaseAdapter {
		private NoSortHashtable list = new NoSortHashtable();

		public ImageAdapter(Context context, NoSortHashtable listApp, int page) {
			int iEnd;
			// The slice runs from page*APP_PAGE_SIZE up to the smaller of the list size and
			// (page+1)*APP_PAGE_SIZE; e.g. page 2 with 24 per page and 50 apps takes indices 48
			// and 49.
			int i = page * APP_PAGE_SIZE;
			iEnd = i + APP_PAGE_SIZE;
			for (; i < listApp.size() && i < iEnd; i++) {
				list.put(listApp.getKey(i), listApp.get(i));
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are built once, an icon above a marquee label, and recycled through the ViewHolder
		 * tag; only icon and label are set again for each position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.VERTICAL);
				myLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				holder = new ViewHolder();
				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new GridView.LayoutParams(Setting.int72, Setting.int72));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, 0);
				myLayout.addView(holder.icon);
				holder.txtName = Setting.AddAlwaysMarqueeTextView(context, myLayout, "", 0, 0, 0, 0);
				holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setTextSize(Setting.RatioFont(14));
				holder.txtName.setPadding(Setting.int8, Setting.int8, 0, 0);

				myLayout.addStatesFromChildren();
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
			holder.icon.setImageDrawable(SystemInfo.GetAppIcon(context, dp));
			holder.txtName.setText(dp.appname);
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			AlwaysMarqueeTextView txtName;
		}

	}

	/**
	 * Opens a SettingShortCut overlay over the whole window, seeded with the current category's
	 * app string; its tag lets AdjustPosition and CloseWindow find it.
	 */
	public void AddOrMoveApp() {
		String apps = Setting.AppList.get(currentSort).toString();
		SettingShortCut sd = new SettingShortCut(context, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0), apps);
		sd.bringToFront();
		sd.setTag("SettingShortCut");
		sd.setOnSelectedAppListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent oe) {
				String apps = oe.getPara().toString();
				CloseWindow("SettingShortCut");
				// The overlay is closed first in both cases; "CloseEvent" means nothing was
				// chosen.
				if (apps.equals("CloseEvent")) {
					return;
				}

				// The chosen apps are wrapped in commas with doubles collapsed, e.g. "p:c^,q:d^"
				// becomes ",p:c^,q:d^,", the stored entry form.
				apps = ("," + apps + ",").replace(",,", ",");
				Setting.AppList.put(currentSort, apps);
				String key = "";
				String strApp = "";
				for (int i = 0; i < Setting.AppList.size(); i++) {
					key = Setting.AppList.getKey(i).toString().trim();
					apps = Setting.AppList.get(i).toString().trim();
					strApp += key + "^" + apps + "|";
				}
				Setting.SetConfig(context, "AppList", strApp);
				UpdateData();
			}
		});
		addView(sd);
	}

	/**
	 * Rebuilds the grid on the caller's thread instead of going through UpdateData.
	 */
	@Override
	public void FireSpecialOperate() {
		RefreshAppList();
	}

	/**
	 * The flag is saved before the prompt, so the first-run offer appears once whether or not the
	 * user confirms.
	 */
	private void FirstSmartSort() {
		boolean hasAlert = Setting.GetConfig(context, "FirstSmartSortAlert", false).equals("true") ? true : false;
		if (!hasAlert) {
			Setting.SetConfig(context, "FirstSmartSortAlert", true);
			SmartSort(true);
		}
	}

	/**
	 * isFirst picks between the first-run invitation and the warning that manual categories will
	 * be lost.
	 */
	public void SmartSort(boolean isFirst) {
		new CommonDialog(context)
				.setTitle(Setting.GetText(context, "Tips"))
				.setMessage(
						isFirst ? "您尚未对已安装的应用进行智能分类，智能分类后将会更好地管理您的应用，您确定现在就进行智能分类吗？" : "您正在对已安装应用进行智能分类，智能分类将导致您之前的手工分类丢失，您确定要立刻进行智能分类吗？")
				.setIconId(R.drawable.icon_question)
				.setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Each installed package name is sent followed by a comma in the package
						// query parameter; AQuery routes the XML reply to parserBaseThemeList1 on
						// this object by method name.
						String packages = "";
						for (int i = 0; i < SystemInfo.listPackages(context).size(); i++) {
							SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(i);
							packages += dp.pname + (i < SystemInfo.listPackages(context).size() ? "," : "");
						}
						String url = Setting.WebRoot + "tools/GetSortedAppsList.aspx?simple=true&package=" + packages;
						AQuery aq = new AQuery((Launcher.getInstance(context)), InstalledApps.this);
						aq.ajax(url, XmlDom.class, -1, InstalledApps.this, "parserBaseThemeList1");
					}
				}).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Expects sort elements with a name attribute and text listing package names; apps are matched
	 * by substring on the package name and written as "name^,pkg:cls^,...|", the same record form
	 * the category editors save.
	 */
	public void parserBaseThemeList1(String url, XmlDom xml, AjaxStatus status) {
		if (status.getCode() == 200 && xml != null) {
			StringBuffer applist = new StringBuffer("");
			List<XmlDom> themeEnries = xml.tags("sort");
			String sortName, packages;
			for (XmlDom entry : themeEnries) {
				sortName = entry.attr("name");
				packages = entry.text();
				// 其他的不需要添加
				if (sortName.equals("其他")) {
					continue;
				}
				applist.append((sortName) + "^,");
				for (int i = 0; i < SystemInfo.listPackages(context).size(); i++) {
					SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(context).get(i);
					if (packages.contains(dp.pname)) {
						applist.append(dp.pname + ":" + dp.cname + "^,");
					}
				}
				applist.append("|");
				Setting.AppList.clear();
			}
			// The result replaces the whole stored table, so earlier manual categories are gone;
			// the tabs are then rebuilt from it.
			Setting.SetConfig(context, "AppList", applist.toString());
			Setting.InitApplist(context);
			// 重新生成tp
			removeView(tp);
			AddTabPage();
			UpdateData();
			Setting.ShowMessage(context, "智能分类操作成功！");
		} else {
			Setting.ShowMessage(context, "智能分类操作失败，请在网络良好的时候重新尝试！");
		}
	}

	/**
	 * Runs RefreshAppList on the Looper given at construction, which UpdateData sets to the
	 * calling thread's.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			RefreshAppList();
		}
	}

	/**
	 * Toggles the recommend bar, saves the setting and re-runs AdjustPosition with the same layout
	 * params, which also rebuilds the grid to fill the freed or taken space.
	 */
	public void ShowRecommendPanel() {
		isShowRecommendPanel = !isShowRecommendPanel;

		Setting.SetConfig(context, "ShowRecommendPanel", isShowRecommendPanel);
		Setting.setMenuStatus("ShowRecommendPanel", isShowRecommendPanel);

		AdjustPosition(lp);
	}
}
