/*
 * Shows a window where the user picks installed apps as shortcuts and sets their order. The top
 * grid lists every package from SystemInfo.listPackages with a checkbox, and the bottom grid shows
 * the chosen apps; one of them can be ticked and moved left or right. The choice is held as a
 * comma-separated string of "package:class^title" entries, plus position lists that
 * RedrawSelectedAppList rebuilds from that string after every change. The package list loads on a
 * worker thread, and the bottom grid is built only once it arrives. Confirm sends the final string
 * to the listener set through setOnSelectedAppListener, Cancel sends "CloseEvent", and both then
 * recycle the background bitmap.
 */
package com.velneno.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.mobiletool.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingShortCut extends SuperWindow {
	private Context context;

	/**
	 * Full-window image button behind every other child; a press on it counts as a desktop click.
	 */
	private ImageButton windowBg;
	private Setting.Rect rcWnd;
	private TextView labelApp;
	private TextView labelSelected;
	private GridView lvApp;
	private GridView lvSelected;
	/**
	 * Written by the worker thread in RedrawAppList and stays null until the first load finishes,
	 * so the app grid has no adapter before then.
	 */
	private NoSortHashtable listApp;
	/**
	 * Entries of the form "package:class^title" separated by commas; after each
	 * RedrawSelectedAppList it holds only matched, deduplicated entries with a trailing comma,
	 * e.g. "a:b^Mail,c:d^Maps,".
	 */
	private String SelectedAppList = "";
	/**
	 * Package-list positions stored as strings, one per entry of SelectedAppList and in the same
	 * order; it backs the selected grid, so grid row k and entry k describe the same app.
	 */
	private List<String> cbsApplicaton = new ArrayList<String>();
	/**
	 * Index of the marked entry within SelectedAppList; reset to 0 whenever the selection is
	 * rebuilt from a check change or a reload.
	 */
	private int defaultApp = -1;
	/**
	 * Ticked package-list positions, each wrapped in commas (e.g. ",3,7,"), so a lookup of ",3,"
	 * cannot match position 13 or 33.
	 */
	private String checkedIds = ",";
	/**
	 * Background bitmap owned by this window; it is recycled before it is replaced and on close.
	 */
	private Bitmap bmp;
	/**
	 * Receives either the saved list string or "CloseEvent"; it has to be set before Confirm or
	 * Cancel is pressed.
	 */
	private EventPool.OperateEventListener mic;
	private WindowButton buttonSave;
	private WindowButton buttonPre;
	private WindowButton buttonBack;
	private WindowButton buttonCancel;
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * Row of the selected grid whose checkbox is ticked, or -1 when none is ticked; MoveLeft and
	 * MoveRight do nothing but show a message at -1.
	 */
	private int selectedIndex = -1;
	private boolean hasCheckedApp = false;

	public SettingShortCut(Context context, AbsoluteLayout.LayoutParams lp,
			String apps) {
		super(context);
		this.context = context;

		this.setLayoutParams(lp);
		this.lp = lp;

		// The background and all children are placed in this rectangle's coordinates (origin at
		// the window's own corner).
		rcWnd = Setting.GetRect(lp);
		
		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width, rcWnd.height);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);

		// Builds labels, grids and buttons; AdjustPosition later relies on all of them existing.
		this.AddAppPage();

		// Launcher errors are swallowed so a failed lookup never stops touch handling; returning
		// false lets the press still reach the button.
		this.windowBg.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) me.getRawX();
					Setting.MouseY = (int) me.getRawY();
					
					try
					{
						Launcher launcher = Launcher.getInstance(context);
						launcher.DesktopClick();
					}
					catch(Exception err)
					{
						
					}
				}
				return false;
			}
		});

		this.setClickable(true);

		// Records every press position on the window itself; returning false leaves click handling
		// to the view.
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) me.getRawX();
					Setting.MouseY = (int) me.getRawY();
				}
				return false;
			}
		});

		// Must be stored before RedrawAppList, whose handler reads it once the package list
		// arrives.
		SelectedAppList = apps;

		this.RedrawAppList();
		
		SetBackground();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		this.rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width, rcWnd.height));

		this.labelApp.setLayoutParams(Setting.CreateLayoutParams(0,
				Setting.int10, rcWnd.width, Setting.int40));
		Setting.Rect rcLabelApp = Setting.GetRect(this.labelApp);
		
		// Integer division, e.g. ScreenWidth 1080 and ListColsWidth 270 give 4 columns.
		this.lvApp.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);
		this.lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcWnd.height / 2, 0, rcLabelApp.bottom));

		Setting.Rect rcApp = Setting.GetRect(this.lvApp);

		this.labelSelected.setLayoutParams(Setting.CreateLayoutParams(0,
				rcApp.bottom, rcLabelApp.width, rcLabelApp.height));
		Setting.Rect rcLabelSelected = Setting.GetRect(this.labelSelected);

		this.lvSelected.setNumColumns(Setting.ScreenWidth/Setting.ListColsWidth);
		
		int buttonCount = 4;

		// Button sizes are read back before repositioning, so the widths from the previous layout
		// carry over.
		Setting.Rect rcSave = Setting.GetRect(this.buttonSave);
		Setting.Rect rcPre = Setting.GetRect(this.buttonPre);
		Setting.Rect rcBack = Setting.GetRect(this.buttonBack);
		Setting.Rect rcCancel = Setting.GetRect(this.buttonCancel);

		// Centres the button row: with lp.width 1200, four 200-wide buttons and int10 of 10, x =
		// (1200 - 800 - 40) / 2 = 180, and y sits int70 above the window bottom.
		this.buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcSave.width, rcSave.height, (lp.width - rcSave.width
						- rcPre.width - rcBack.width - rcCancel.width
						- Setting.int10 * buttonCount) / 2, this.rcWnd.height
						- Setting.int70));

		// rcSave is reused as the previous button's rectangle, so each button starts int10 right
		// of it: 180 + 200 + 10 = 390 for the second.
		rcSave = Setting.GetRect(this.buttonSave.getLayoutParams());

		this.buttonPre.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcPre.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(this.buttonPre);

		this.buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBack.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(this.buttonBack);

		this.buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(this.buttonCancel);

		// Set last because its height runs from int10 below the second label to int20 above the
		// button row's top.
		this.lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(
				lp.width, rcSave.top - rcLabelSelected.bottom - Setting.int20,
				0, rcLabelSelected.bottom + Setting.int10));
		
	}
	
	/**
	 * Recycles any earlier bitmap before loading the "AppListBg"/"wndbg" image sized to the
	 * window.
	 */
	private void SetBackground() {
		if (bmp!=null) {
			bmp.recycle();
		}
		
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg", rcWnd.width, rcWnd.height);
		windowBg.setImageBitmap(bmp);
	}

	/**
	 * Stacks the page vertically: label, app grid half the window high, second label, selected
	 * grid, then a row of four buttons. Each element is placed from the rectangle of the one
	 * above, so the creation order matters.
	 */
	private void AddAppPage() {
		this.labelApp = Setting.AddTextView(context, this,
				Setting.GetText(context, "AddShortcutApps"), 0, Setting.int10,
				rcWnd.width, Setting.int40);
		this.labelApp.setTextColor(Color.BLACK);
		this.labelApp.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		Setting.Rect rcLabelApp = Setting.GetRect(this.labelApp);

		this.lvApp = new GridView(context);
		this.lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		this.lvApp.setTag("lvApp");

		// Same handling as the window: desktop click, record raw coordinates, and return false so
		// scrolling and item clicks still work.
		this.lvApp.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					try
					{
						Launcher launcher = Launcher.getInstance(context);
						launcher.DesktopClick();
					}
					catch(Exception e)
					{
						
					}

					Setting.MouseX = (int) me.getRawX();
					Setting.MouseY = (int) me.getRawY();
				}

				return false;
			}
		});

		this.addView(this.lvApp, new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcWnd.height / 2, 0, rcLabelApp.bottom));

		Setting.Rect rcApp = Setting.GetRect(this.lvApp);
		
		this.labelSelected = Setting.AddTextView(context, this,
				Setting.GetText(context, "SelectedShortcuts"), 0, rcApp.bottom,
				rcLabelApp.width, rcLabelApp.height);
		this.labelSelected.setTextColor(Color.BLACK);

		this.labelSelected.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		Setting.Rect rcLabelSelected = Setting.GetRect(this.labelSelected);

		this.lvSelected = new GridView(context);
		this.lvSelected.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
		this.lvSelected.setTag("lvSelected");

		this.lvSelected.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent me) {
				if (me.getAction() == MotionEvent.ACTION_DOWN) {
					try
					{
						Launcher launcher = Launcher.getInstance(context);
						launcher.DesktopClick();
					}
					catch(Exception e)
					{
						
					}

					Setting.MouseX = (int) me.getRawX();
					Setting.MouseY = (int) me.getRawY();
				}

				return false;
			}
		});

		// This height is provisional; it is replaced at the end of this method once the button
		// row's top is known.
		this.addView(this.lvSelected, new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcWnd.height - Setting.int60 - rcApp.height - rcLabelSelected.height * 2, 0,
				rcLabelSelected.bottom));

		Setting.Rect rcSelected = Setting.GetRect(this.lvSelected);
		
		// The positions passed when adding the buttons are provisional; the block below replaces
		// each button's layout params and keeps only the sizes read back here.
		this.buttonSave = Setting
				.AddWindowButton(context,
						this, R.drawable.btn_save, Setting.GetText(
								context, "Confirm"), Setting.int10,
						rcSelected.bottom);
		Setting.Rect rcSave = Setting.GetRect(this.buttonSave);
		this.buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveDesktopInfo();
			}
		});

		this.buttonPre = Setting.AddWindowButton(context, this,
				R.drawable.previous, Setting.GetText(context,
						"MoveLeft"), rcSave.width * 2 + Setting.int10, rcSave.top);
		Setting.Rect rcPre = Setting.GetRect(this.buttonPre);
		this.buttonPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveLeft();
			}
		});

		this.buttonBack = Setting.AddWindowButton(context, this,
				R.drawable.next, Setting.GetText(context,
						"MoveRight"), rcSave.width * 2 + Setting.int10, rcSave.top);
		Setting.Rect rcBack = Setting.GetRect(this.buttonBack);
		this.buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MoveRight();
			}
		});

		this.buttonCancel = Setting.AddWindowButton(context,
				this, R.drawable.btn_close, Setting.GetText(
						context, "Cancel"), rcSave.width * 3 + Setting.int10,
						rcSave.top);
		Setting.Rect rcCancel = Setting.GetRect(this.buttonCancel);
		this.buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel notifies the listener with "CloseEvent" instead of the list, then
				// releases the bitmap the same way Save does.
				EventPool ep = new EventPool();
				EventPool.OperateManager om = ep.new OperateManager();

				om.addOperateListener(mic);

				om.fireOperate("CloseEvent");

				FireCloseWindows();
			}
		});
		
		// On narrow screens the move buttons are collapsed to zero width
		int btnCount = 4;
		// Example: lp.width 800, Save and Cancel 200 wide, int10 of 10 gives Save x = (800 - 200 -
		// 0 - 0 - 200 - 20) / 2 = 190; the zero-width move buttons sit at 390 and Cancel starts at
		// 400.
		if (Setting.ScreenWidth < 1000) {
			rcPre.width = 0;
			rcBack.width = 0;
			btnCount = 2;
		}

		this.buttonSave.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcSave.width, rcSave.height, (lp.width - rcSave.width
						- rcPre.width - rcBack.width - rcCancel.width
						- Setting.int10 * btnCount) / 2, this.rcWnd.height
						- Setting.int70));

		rcSave = Setting.GetRect(this.buttonSave.getLayoutParams());

		// The gap is added only for a visible button, so a collapsed one takes no space.
		this.buttonPre.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcPre.width, rcSave.height,
				rcSave.right + (rcPre.width == 0 ? 0 : Setting.int10), rcSave.top));
		rcSave = Setting.GetRect(this.buttonPre);

		this.buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcBack.width, rcSave.height, rcSave.right + (rcBack.width == 0 ? 0 : Setting.int10),
				rcSave.top));
		rcSave = Setting.GetRect(this.buttonBack);

		this.buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcSave.height, rcSave.right + Setting.int10,
				rcSave.top));
		rcSave = Setting.GetRect(this.buttonCancel);

		this.lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(
				lp.width, rcSave.top - rcLabelSelected.bottom - Setting.int20,
				0, rcLabelSelected.bottom + Setting.int10));
	}

	/**
	 * Rebuilds the selection from a list string. Example: "a:b^Mail,c:d^Maps" with those codes at
	 * package positions 3 and 7 yields cbsApplicaton ["3","7"], checkedIds ",3,7," and
	 * SelectedAppList "a:b^Mail,c:d^Maps,".
	 */
	private void RedrawSelectedAppList(String strSelectedApp) {
		String apps = "";

		// Wrapping in commas and collapsing ",," turns a leading or trailing comma, such as AddApp
		// leaves on an empty list, into empty pieces that the loop skips.
		String[] arrSelectedApp = ("," + strSelectedApp + ",").replace(",,",
				",").split(",");

		cbsApplicaton.clear();

		checkedIds = ",";
		
		for (int i = 0; i < arrSelectedApp.length; i++) {
			final String para = arrSelectedApp[i];

			if (para.equals("")) {
				continue;
			}

			String[] info = Setting.GetFileTitle(para);

			// Entries that Setting.GetFileTitle does not split into exactly two parts are skipped,
			// so they vanish when SelectedAppList is rewritten below.
			if (info == null || info.length != 2) {
				continue;
			}

			final String btnCode = info[0];
			final String btnTitle = info[1].replace("_", "");

			// Linear search in which the first package whose "pname:cname" equals the code wins;
			// an entry whose code matches no package is dropped.
			for (int j = 0; j < SystemInfo.listPackages(context).size(); j++) {
				SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo
						.listPackages(context).get(j);

				if (btnCode.equals(dp.pname + ":" + dp.cname)) {
					// A duplicate entry is kept once in both the string and cbsApplicaton, so the
					// two stay aligned index by index.
					if (!cbsApplicaton.contains("" + j)) {
						apps = apps + btnCode + "^" + btnTitle + ",";

						cbsApplicaton.add("" + j);
					}

					// A duplicate only repeats a marker already present, which does not change the
					// contains-check in the app grid.
					checkedIds = checkedIds + j + ",";

					break;
				}
			}
		}

		SelectedAppList = apps;

		// A fresh adapter shows the new order; it holds the same cbsApplicaton list object, not a
		// copy.
		lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
	}

	public void setOnSelectedAppListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	/**
	 * Sends the current string to the listener: the form last written by RedrawSelectedAppList, or
	 * the constructor's string if the package list has not loaded yet.
	 */
	private void SaveDesktopInfo() {
		EventPool ep = new EventPool();
		EventPool.OperateManager om = ep.new OperateManager();

		om.addOperateListener(mic);

		om.fireOperate(SelectedAppList);

		FireCloseWindows();
	}

	@Override
	public void FireCloseWindows() {
		if (bmp!=null) {
			bmp.recycle();
		}
	}

	/**
	 * Shows an indeterminate progress dialog while a worker thread loads the package list.
	 */
	private void RedrawAppList() {

		final ProgressDialog dialog = ProgressDialog.show(context, Setting
				.GetText(context, "Tips"), Setting.GetText(context,
				"CollectInstallApps"), true);

		// A Handler built without a Looper binds to the calling thread's looper, so the dialog and
		// adapters are touched there rather than in the worker.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dialog.dismiss();

				lvApp.setAdapter(new ApplicationListAdapter(context, listApp));

				defaultApp = 0;

				// The selected grid is built only after listApp exists, because each entry is
				// resolved against the package list.
				RedrawSelectedAppList(SelectedAppList);
			}
		};

		new Thread() {
			public void run() {
				listApp = SystemInfo.listPackages(context);

				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * One row per installed package; a row's position is its index in the package list.
	 */
	public class ApplicationListAdapter extends BaseAdapter {
		private NoSortHashtable list;

		public ApplicationListAdapter(Context context, NoSortHashtable listApp) {
			super();

			list = listApp;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int it) {
			return list.get(it);
		}

		@Override
		public long getItemId(int it) {
			return it;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// Views are recycled: the creation branch only builds the icon, checkbox and name row,
			// and everything tied to the position is set below on every call.
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
			    myLayout1.setOrientation(LinearLayout.HORIZONTAL);
			    myLayout1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				holder = new ViewHolder();

				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();

				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int25, Setting.int50));

				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtName.setSingleLine();
				holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
				holder.txtName.setTextSize(Setting.RatioFont(13));

				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int50));

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int40, Setting.int40));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				
				convertView = myLayout1;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
			// Builds the same "package:class" code that RedrawSelectedAppList matches against.
			final String cls = dp.pname + ":" + dp.cname;
			final String title = dp.appname;

			holder.cbSelect.setTag("" + position);
			// A new listener is set on each bind so it captures this row's position, code and
			// title, not those of the recycled view's earlier row.
			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean isChecked = ((CustomCheckBox) v).isChecked();

					if (isChecked) {
						// Example: ticking row 7 on ",3," gives ",3,7,"; unticking 3 then replaces
						// ",3," with "," and leaves ",7,".
						checkedIds = checkedIds + position + ",";
					} else {
						checkedIds = checkedIds.replace("," + position + ",",
								",");
					}
					
					// The mark in the selected grid is cleared because AddApp rebuilds that grid
					// and resets defaultApp to 0.
					selectedIndex = -1;

					AddApp(cls + "^" + title, isChecked);
				}
			});

			holder.cbSelect.setChecked(checkedIds.contains("," + position
					+ ","));
			holder.txtName.setText(Setting.Substring(title, 10, ".."));
			holder.icon.setImageDrawable(SystemInfo.GetAppIcon(context, dp));

			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			ImageView icon;
			TextView txtName;
		}
	}

	/**
	 * Rows are the cbsApplicaton entries; a row's checkbox marks the entry that MoveLeft and
	 * MoveRight act on.
	 */
	public class SelectedListAdapter extends BaseAdapter {
		private List<String> list;

		public SelectedListAdapter(Context context, List<String> list) {
			super();

			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int it) {
			// Returns the package-list position as an int.
			return Setting.parseInt(cbsApplicaton.get(it));
		}

		@Override
		public long getItemId(int it) {
			return it;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
			    myLayout1.setOrientation(LinearLayout.HORIZONTAL);
			    myLayout1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			    
				holder = new ViewHolder();

				holder.cbSelect = new CustomCheckBox(context);
				holder.cbSelect.setFocusable(false);
				holder.cbSelect.setFocusableInTouchMode(false);
				
				holder.cbSelect.setTextColor(Color.BLACK);
				holder.cbSelect.setSingleLine();

				holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int25, Setting.int50));

				holder.txtName = new CustomTextView(context);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtName.setSingleLine();
				holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
				holder.txtName.setTextSize(Setting.RatioFont(13));

				holder.txtName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int50));

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int40, Setting.int40));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				myLayout1.addView(holder.icon);
				myLayout1.addView(holder.cbSelect);
				myLayout1.addView(holder.txtName);
				
				convertView = myLayout1;

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.cbSelect.setTag("" + position);

			holder.cbSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean checkStatus = ((CheckBox) v).isChecked();
					
					// Ticking marks this row and unticking clears the mark.
					selectedIndex = checkStatus ? position : -1;
					
					String pos = ((CheckBox) v).getTag().toString();
					
					((CheckBox) v).setChecked(checkStatus);

					if (((CheckBox) v).isChecked()) {
						// The tag holds the row position, so defaultApp ends up equal to
						// selectedIndex; both name the same entry because SelectedAppList and
						// cbsApplicaton are aligned.
						defaultApp = Setting.parseInt(pos);
					}
				}
			});

			convertView.setVisibility(View.VISIBLE);
			// Only the marked row shows as ticked when rows are rebound.
			holder.cbSelect.setChecked(selectedIndex == position);
			// The icon and name come from the stored package position, not from the title saved in
			// SelectedAppList.
			SystemInfo.PInfo dp = (SystemInfo.PInfo) SystemInfo.listPackages(
					context).get(Setting.parseInt(cbsApplicaton.get(position)));
			holder.icon.setImageDrawable(SystemInfo.GetAppIcon(context, dp));
			holder.txtName.setText(dp.appname);

			return convertView;
		}

		private class ViewHolder {
			CheckBox cbSelect;
			ImageView icon;
			TextView txtName;
		}
	}

	/**
	 * Appends or removes an entry, then normalizes the list. Removal drops every entry whose
	 * "code^" prefix matches, whatever title it was stored with.
	 */
	private void AddApp(String app, boolean isChecked) {
		if (isChecked) {
			// Appending to "" gives ",a:b^Mail"; the leading comma is dropped by the normalising
			// split in RedrawSelectedAppList.
			SelectedAppList = SelectedAppList + "," + app;
		} else {
			// Keeping the "^" in the prefix means removing "a:b^Mail" leaves "a:bc^X", which
			// starts with "a:b" but not with "a:b^".
			String code = app.substring(0, app.indexOf("^") + 1);
			String apps = "";
			String[] curAppArr = SelectedAppList.split(",");

			for (int i = 0; i < curAppArr.length; i++) {
				if (!curAppArr[i].startsWith(code)) {
					apps = apps + curAppArr[i] + ",";
				}
			}

			SelectedAppList = apps;
		}

		defaultApp = 0;

		RedrawSelectedAppList(SelectedAppList);
	}

	/**
	 * After a confirm dialog, drops the entry at index defaultApp and reloads the package list,
	 * whose handler resets defaultApp to 0 and rebuilds both grids.
	 */
	private void RemoveApp() {
		final CommonDialog dlg = new CommonDialog(context);

		dlg.setTitle(Setting.GetText(context, "Alarm"))
				.setMessage(
						Setting.GetText(context, "ConfirmRemoveApp"))
				.setIconId(R.drawable.icon_question).setPositiveButton(
						Setting.GetText(context, "Confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String apps = "";

								String[] curAppArr = SelectedAppList.split(",");

								for (int i = 0; i < curAppArr.length; i++) {
									if (i != defaultApp) {
										apps = apps + curAppArr[i] + ",";
									}
								}

								SelectedAppList = apps;

								RedrawAppList();
							}
						}).setNegativeButton(
						Setting.GetText(context, "Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});

		dlg.show();
	}

	private void MoveLeft() {
		if (selectedIndex == -1) {
			// Shows a fixed message when no row in the selected grid is ticked.
			Setting.ShowMessage(context, "请先勾选一个应用程序后再操作。");
		} else {
			// The first entry has nothing to its left.
			if (defaultApp == 0) {
				Setting.ShowMessage(context, Setting.GetText(
						context, "CannotMoveLeft"));
			} else {
				String apps = "";
	
				String[] curAppArr = SelectedAppList.split(",");
	
				// Swaps the marked entry with the one before it. Example: "A,B,C," with defaultApp
				// 1 splits into A, B, C (split drops the trailing empty piece); i = 0 takes B, i =
				// 1 takes A and i = 2 keeps C, giving "B,A,C,".
				for (int i = 0; i < curAppArr.length; i++) {
					if (i == defaultApp) {
						apps = apps + curAppArr[i - 1] + ",";
					} else if (i == defaultApp - 1) {
						apps = apps + curAppArr[i + 1] + ",";
					} else {
						apps = apps + curAppArr[i] + ",";
					}
				}
	
				// The result is passed through Setting.DealTrim with ","; RedrawSelectedAppList
				// then rewrites it in its normal form.
				apps = Setting.DealTrim(apps, ",");
	
				// Both indexes follow the moved entry, so repeated presses keep moving the same
				// app.
				defaultApp--;
				selectedIndex--;
	
				if (selectedIndex<0) {
					selectedIndex=0;
				}
	
				SelectedAppList = apps;
	
				// The redraw keeps selectedIndex, so the moved row stays ticked at its new place.
				RedrawSelectedAppList(SelectedAppList);
			}
		}
	}

	private void MoveRight() {
		if (selectedIndex == -1) {
			Setting.ShowMessage(context, "请先勾选一个应用程序后再操作。");
		} else {
            String apps = "";

            String[] curAppArr = SelectedAppList.split(",");

            // The last entry cannot move right: for "A,B,C," the split has length 3, so defaultApp
            // 2 is refused.
            if (defaultApp == (curAppArr.length - 1)) {
                Setting.ShowMessage(context, Setting.GetText(context, "CannotMoveRight"));
            } else {
                // Mirror of MoveLeft: for "A,B,C," with defaultApp 1, i = 1 takes C and i = 2
                // takes B, giving "A,C,B,".
                for (int i = 0; i < curAppArr.length; i++) {
                    if (i == defaultApp) {
                        apps = apps + curAppArr[i + 1] + ",";
                    } else if (i == defaultApp + 1) {
                        apps = apps + curAppArr[i - 1] + ",";
                    } else {
                        apps = apps + curAppArr[i] + ",";
                    }
                }

                apps = Setting.DealTrim(apps, ",");

                // Both indexes follow the moved entry, one place to the right.
                defaultApp++;
                selectedIndex++;

                if (selectedIndex>cbsApplicaton.size()) {
                    selectedIndex=cbsApplicaton.size()-1;
                }

                SelectedAppList = apps;

                RedrawSelectedAppList(SelectedAppList);
            }
		}
	}
}
