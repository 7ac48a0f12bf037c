package com.velneno.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.control.AppBar;
import com.velneno.control.EventPool;
import com.velneno.control.MenuPanel;
import com.velneno.control.SuperWindow;

/**
 * The desktop. Its window layer al holds the open windows, each tagged with its name.
 */
public class Launcher extends Activity {
	private static Launcher instance;

	public AbsoluteLayout al;

	/** The running desktop, or null when none runs. */
	public static Launcher getInstance(Context context) {
		if (context instanceof Launcher)
			return (Launcher) context;
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Setting.int10 == 0)
			Setting.InitSettingPara(this);

		al = new AbsoluteLayout(this);
		setContentView(al);
		SetDesktopBackground();
		BuildDesktop();
		ShowSideBars();
		ShowFlashScreens();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	private void SetDesktopBackground() {
		Bitmap wallpaper = Setting.getCurWallpaper(this);
		if (wallpaper != null)
			al.setBackgroundDrawable(new BitmapDrawable(getResources(), wallpaper));
		else
			al.setBackgroundResource(R.color.desktop_bg);
	}

	/** Where a new window opens: the whole desktop. */
	public AbsoluteLayout.LayoutParams getWindowLp() {
		return new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.ScreenHeight, 0, 0);
	}

	/** The window of that name, or null. */
	private SuperWindow newWindow(String name) {
		if (name.equals("MyComputer"))
			return new com.velneno.MyComputer(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth * 4 / 5,
					Setting.WorkSpaceHeight * 4 / 5, Setting.ScreenWidth / 10, Setting.WorkSpaceHeight / 10));
		return null;
	}

	/** Opens the window of that name, or brings it to the front when it is open. */
	public void CreateWindow(String name, String title, String para) {
		if (findWindow(name) != null) {
			findWindow(name).bringToFront();
			return;
		}
		SuperWindow wnd = newWindow(name);
		if (wnd != null)
			CreateWindow(wnd, name, title, para);
	}

	/** Puts a window built by the caller on the desktop under that name. */
	public void CreateWindow(View wnd, String name, String title, String para) {
		CloseWindow(name);
		wnd.setTag(name);
		al.addView(wnd);
		appBar.AddWindowButton(name, title);
	}

	public void CloseWindow(String name) {
		View wnd = findWindow(name);
		if (wnd != null)
			al.removeView(wnd);
		appBar.RemoveWindowButton(name);
	}

	private View findWindow(String name) {
		for (int i = 0; i < al.getChildCount(); i++) {
			Object tag = al.getChildAt(i).getTag();
			if (tag != null && tag.toString().equals(name))
				return al.getChildAt(i);
		}
		return null;
	}

	// ---- desktop shell (issue 4) ----

	public static boolean isSwitchFromFloatBar;
	public AppBar appBar;

	/** The taskbar at the foot; a tap on the bare desktop closes the menus, a long press opens the system menu. */
	private void BuildDesktop() {
		appBar = new AppBar(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.int40, 0,
				Setting.WorkSpaceHeight));
		al.addView(appBar);
		al.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DesktopClick();
			}
		});
		al.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showSystemMenu(getSystemMenu());
				return true;
			}
		});
	}

	public void setAppbarButtonTitle(String name, String title) {
		if (appBar.getWindowButton(name) != null)
			appBar.getWindowButton(name).GetTextView().setText(title);
	}

	public void setAppbarButtonIcon(String name, int res) {
		if (appBar.getWindowButton(name) != null)
			appBar.getWindowButton(name).GetImageView().setImageResource(res);
	}

	public LayoutInflater getInflater() {
		return getLayoutInflater();
	}

	/** The hourly chime: NoClock, HalfClock or OClock. */
	public void setAlarmMode(String mode) {
		Setting.SetConfig(this, "AlarmMode", mode);
		Setting.setMenuStatus("NoClock,HalfClock,OClock", mode);
	}

	/** What the chime sounds: VoiceAlarm or MusicAlarm. */
	public void setAlarmBeep(String beep) {
		Setting.SetConfig(this, "AlarmBeep", beep);
		Setting.setMenuStatus("VoiceAlarm,MusicAlarm", beep);
	}

	public void setTimeFormat(String format) {
		Setting.TimeFormat = format;
		Setting.SetConfig(this, "TimeFormat", format);
		Setting.setMenuStatus("HMS,HM,YMD,Luner,Week,Alternate", format);
	}

	/** Lets the user pick a ring of their own for the chime. */
	public void AddWebRing() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
		try {
			startActivityForResult(intent, REQUEST_RING);
		} catch (Exception e) {
		}
	}

	/** The hours the chime sounds at, chosen in a dialog and kept as "8,9,...". */
	public void AlarmHoursSet() {
		final boolean[] checked = new boolean[24];
		String[] hours = new String[24];
		String saved = "," + Setting.GetConfig(this, "AlarmHours", "8,9,10,11,12,13,14,15,16,17,18,19,20,21,22") + ",";
		for (int i = 0; i < 24; i++) {
			hours[i] = i + ":00";
			checked[i] = saved.contains("," + i + ",");
		}
		new AlertDialog.Builder(this).setTitle(Setting.GetText(this, "MenuAlarmHoursSet"))
				.setMultiChoiceItems(hours, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface d, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				}).setPositiveButton(Setting.GetText(this, "Confirm"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						String s = "";
						for (int i = 0; i < 24; i++)
							if (checked[i])
								s += (s.equals("") ? "" : ",") + i;
						Setting.SetConfig(Launcher.this, "AlarmHours", s);
					}
				}).setNegativeButton(Setting.GetText(this, "Cancel"), null).show();
	}

	public void showSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (show && focus != null)
			imm.showSoftInput(focus, 0);
		else if (!show)
			imm.hideSoftInputFromWindow(al.getWindowToken(), 0);
	}

	private static final int REQUEST_RING = 41, REQUEST_APP_BG = 42;
	private View startMenu;

	public void DisplayStartMenu() {
		DisplayStartMenu(startMenu == null || startMenu.getVisibility() != View.VISIBLE);
	}

	/** Shows or hides the start menu. */
	public void DisplayStartMenu(boolean show) {
		CloseMenu();
		if (startMenu != null) {
			startMenu.setVisibility(show ? View.VISIBLE : View.GONE);
			if (show)
				startMenu.bringToFront();
		}
	}

	/** A click on the bare desktop closes the menus and the start menu. */
	public void DesktopClick() {
		CloseMenu();
		DisplayStartMenu(false);
	}

	/** Removes a desktop icon, and its shortcut from the stored list. */
	public void RemoveShortCut(View icon) {
		if (icon.getParent() != null)
			((android.view.ViewGroup) icon.getParent()).removeView(icon);
	}

	public Object[] getSystemMenu() {
		return new Object[] { Setting.GetText(this, "MenuSetAppBackground") + "..:SetDeskBackground",
				Setting.GetText(this, "MenuRestoreDeskBg") + "-:RestoreDeskBg",
				Setting.GetText(this, "MenuReboot") + ":Reboot" };
	}

	public Object[] getSettingMenu() {
		Setting.setMenuStatus("PlaySystemSound", Setting.IsPlaySystemSound);
		Setting.setMenuStatus("ShowSignal", Setting.IsShowSignal);
		return new Object[] { Setting.GetText(this, "MenuPlaySystemSound") + ":PlaySystemSound",
				Setting.GetText(this, "MenuShowSignal") + ":ShowSignal" };
	}

	public Object[] getHelpMenu() {
		return new Object[] { Setting.GetText(this, "MenuCheckNewVersion") + ":CheckNewVersion",
				Setting.GetText(this, "MenuReportSystemInfo") + ":ReportSystemInfo" };
	}

	/** Runs a desktop menu's command by its code. */
	public void executeDesktopMenu(String code, boolean isDesktop) {
		CloseMenu();
		if (code.equals("SetDeskBackground"))
			pickPicture(REQUEST_APP_BG + 1);
		else if (code.equals("RestoreDeskBg")) {
			Setting.RestoreDeskBg(this);
			SetDesktopBackground();
		} else if (code.equals("Reboot"))
			Reboot();
		else if (code.equals("PlaySystemSound"))
			PlaySystemSound();
		else if (code.equals("ShowSignal")) {
			Setting.IsShowSignal = !Setting.IsShowSignal;
			Setting.SetConfig(this, "IsShowSignal", Setting.IsShowSignal);
		} else if (code.equals("CheckNewVersion"))
			CheckNewVersion();
		else if (code.equals("ReportSystemInfo"))
			ReportSystemInfo();
	}

	/** Turns the system sounds on or off. */
	public void PlaySystemSound() {
		Setting.IsPlaySystemSound = !Setting.IsPlaySystemSound;
		Setting.SetConfig(this, "IsPlaySystemSound", Setting.IsPlaySystemSound);
	}

	private void pickPicture(int request) {
		try {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), request);
		} catch (Exception e) {
		}
	}

	/** Restarts the desktop. */
	public void Reboot() {
		finish();
		startActivity(new Intent(this, com.velneno.ScreenLoader.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void CheckNewVersion() {
	}

	public void ReportSystemInfo() {
	}

	/** Closes the open pop-up menus. */
	public void CloseMenu() {
		View menu;
		while ((menu = findWindow("MenuPanel_1")) != null)
			al.removeView(menu);
	}

	public void showSystemMenu(Object[] items) {
		showSystemMenu(items, true);
	}

	/** Pops up a desktop menu; its codes run through executeDesktopMenu. */
	public void showSystemMenu(Object[] items, final boolean isDesktop) {
		CloseMenu();
		MenuPanel mp = new MenuPanel(this, items);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				executeDesktopMenu(e.getPara().toString(), isDesktop);
			}
		});
		al.addView(mp);
	}

	// ---- lock screen, first run, sidebars, bubble (issue 5) ----

	/** A floating taskbar shown over other apps; none is built here, so it stays null. */
	public static View floatAppBar;
	public com.velneno.control.SideBars sideBars;

	/** The first-run slides until a style is chosen; after that the lock screen at start, when it is on. */
	private void ShowFlashScreens() {
		if (!Setting.hasLoadFlashWindow)
			startActivity(new Intent(this, com.velneno.FlashWindow.class));
		else if (Setting.IsBootFlashWnd && !Setting.HasPlayStartSound)
			startActivity(new Intent(this, com.velneno.FlashWnd.class));
	}

	/** The sidebars of the ToolBars setting, along the desktop's right edge. */
	private void ShowSideBars() {
		if (!Setting.IsShowSideBars)
			return;
		sideBars = new com.velneno.control.SideBars(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(130),
				Setting.WorkSpaceHeight, Setting.ScreenWidth - Setting.Ratio(140), 0));
		al.addView(sideBars);
	}

	/** The frame menu of the user widget id; the chosen frame is kept as "UserStatusBg" + id. */
	public void ShowUserCenterMenu(final String id) {
		Object[] items = new Object[6];
		for (int i = 0; i < 6; i++)
			items[i] = Setting.GetText(this, "MenuUserFrame") + (i + 1) + ":sidebar_frame" + (i + 1) + id;
		CloseMenu();
		MenuPanel mp = new MenuPanel(this, items);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				String code = e.getPara().toString();
				Setting.SetConfig(Launcher.this, "UserStatusBg" + id, code.substring(0, code.length() - id.length()));
				View bar = sideBars == null ? null : sideBars.GetSideBar("SideBarUserStatus");
				if (bar instanceof com.velneno.control.RootWiget)
					((com.velneno.control.RootWiget) bar).refresh();
			}
		});
		al.addView(mp);
	}

	// ---- app windows (issue 6) ----

	// ---- accounts (issue 7) ----

	// ---- decoration center (issue 8) ----

	// ---- settings, icon editing, weather (issue 9) ----

	// ---- chat over XMPP (issue 10) ----

	// ---- chat over the web API (issue 11) ----

	// ---- search center, exchange, tools (issue 12) ----

	// ---- the rest (issue 16) ----
}
