package com.velneno.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.control.AppBar;
import com.velneno.control.ClearMemoryButton;
import com.velneno.control.DeleteZoneButton;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.BaseWindow;
import com.velneno.control.EventPool;
import com.velneno.control.MenuPanel;
import com.velneno.control.SearchCustomStyle;
import com.velneno.control.StartMenu;
import com.velneno.control.SuperWindow;
import com.velneno.mobiletool.ButtonStyle;
import com.velneno.mobiletool.Execute;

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
		ShowFloatBall();
		ScheduleChime(System.currentTimeMillis());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		chimer.removeCallbacksAndMessages(null);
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

	/** Where a new window opens: the work space above the taskbar. */
	public AbsoluteLayout.LayoutParams getWindowLp() {
		return new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.WorkSpaceHeight, 0, 0);
	}

	/** Back takes the front window's back step (FireSpecialOperate); with no window open the desktop's own back runs. */
	@Override
	public void onBackPressed() {
		for (int i = al.getChildCount() - 1; i >= 0; i--)
			if (al.getChildAt(i) instanceof SuperWindow && al.getChildAt(i).getTag() != null) {
				((SuperWindow) al.getChildAt(i)).FireSpecialOperate();
				return;
			}
		super.onBackPressed();
	}

	/** The window of that name, or null. */
	private SuperWindow newWindow(String name) {
		if (name.equals("MyComputer"))
			return new com.velneno.MyComputer(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth * 4 / 5,
					Setting.WorkSpaceHeight * 4 / 5, Setting.ScreenWidth / 10, Setting.WorkSpaceHeight / 10));
		if (name.equals("LanguageMaster"))
			return new com.velneno.LanguageMaster(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth * 4 / 5,
					Setting.WorkSpaceHeight * 4 / 5, Setting.ScreenWidth / 10, Setting.WorkSpaceHeight / 10));
		if (name.equals("UserCenter"))
			return new com.velneno.UserCenter(this, getWindowLp());
		return null;
	}

	/** Opens the window of that name, or brings it to the front when it is open. */
	public void CreateWindow(String name, String title, String para) {
		if (findWindow(name) != null) {
			findWindow(name).bringToFront();
			return;
		}
		SuperWindow wnd = newWindow(name);
		if (wnd == null)
			wnd = newAppWindow(name, title);
		if (wnd != null)
			CreateWindow(wnd, name, title, para);
	}

	/** Puts a window built by the caller on the desktop under that name. */
	public void CreateWindow(View wnd, String name, String title, String para) {
		CloseWindow(name);
		wnd.setTag(name);
		if (wnd instanceof SuperWindow)
			SetWindowBackground((SuperWindow) wnd);
		al.addView(wnd);
		appBar.AddWindowButton(name, title);
	}

	/** A window that has not set its own background shows the window wallpaper (AppListBg), or wndbg. */
	private void SetWindowBackground(SuperWindow wnd) {
		if (!wnd.hasSetBackground)
			wnd.setBackgroundDrawable(new BitmapDrawable(getResources(), Setting.GetBitmapFromConfig(this, "AppListBg",
					"wndbg", wnd.getLayoutParams().width, wnd.getLayoutParams().height)));
	}

	/** The open windows show the window wallpaper as it is now. */
	private void SetWindowBackgrounds() {
		for (int i = 0; i < al.getChildCount(); i++)
			if (al.getChildAt(i) instanceof SuperWindow)
				SetWindowBackground((SuperWindow) al.getChildAt(i));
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

	// ---- desktop shell ----

	public static boolean isSwitchFromFloatBar;
	public AppBar appBar;

	/** The taskbar at the foot; a tap on the bare desktop closes the menus, a long press opens the system menu. */
	private void BuildDesktop() {
		appBar = new AppBar(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth, Setting.int40, 0,
				Setting.WorkSpaceHeight));
		al.addView(appBar);
		BuildDesktopIcons();
		BuildStartMenu();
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
		String saved = "," + Setting.GetConfig(this, "AlarmHours", ALARM_HOURS) + ",";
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

	private static final String ALARM_HOURS = "8,9,10,11,12,13,14,15,16,17,18,19,20,21,22";
	private final android.os.Handler chimer = new android.os.Handler();

	/** Waits from the time given to the next full or half hour, chimes, and waits for the next. */
	private void ScheduleChime(long from) {
		final java.util.Calendar at = java.util.Calendar.getInstance();
		at.setTimeInMillis(from);
		at.set(java.util.Calendar.MINUTE, at.get(java.util.Calendar.MINUTE) < 30 ? 30 : 60);
		at.set(java.util.Calendar.SECOND, 0);
		at.set(java.util.Calendar.MILLISECOND, 0);
		chimer.postDelayed(new Runnable() {
			public void run() {
				Chime(at);
				ScheduleChime(at.getTimeInMillis());
			}
		}, at.getTimeInMillis() - from);
	}

	/** On the hour (OClock) or the hour and half hour (HalfClock) of AlarmHours: the ring (MusicAlarm) or the time spoken (VoiceAlarm). */
	private void Chime(java.util.Calendar at) {
		String mode = Setting.GetConfig(this, "AlarmMode", "NoClock");
		if (!(mode.equals("HalfClock") || mode.equals("OClock") && at.get(java.util.Calendar.MINUTE) == 0)
				|| !("," + Setting.GetConfig(this, "AlarmHours", ALARM_HOURS) + ",").contains("," + at.get(java.util.Calendar.HOUR_OF_DAY) + ","))
			return;
		if (Setting.GetConfig(this, "AlarmBeep", "MusicAlarm").equals("VoiceAlarm")) {
			com.iflytek.speech.SynthesizerPlayer voice = new com.iflytek.speech.SynthesizerPlayer(this, "appid=YOUR_APP_ID");
			voice.setVoiceName(Setting.GetConfig(this, "VoiceSpeaker", Setting.IsEnglish ? "mary" : "vixq"));
			voice.playText(android.text.format.DateFormat.getTimeFormat(this).format(at.getTime()));
		} else {
			String ring = Setting.GetConfig(this, "AlarmRing", "");
			android.media.MediaPlayer mp = android.media.MediaPlayer.create(this, ring.equals("")
					? android.provider.Settings.System.DEFAULT_ALARM_ALERT_URI : android.net.Uri.parse(ring));
			if (mp != null) {
				mp.setOnCompletionListener(Setting.ReleaseWhenDone);
				mp.start();
			}
		}
	}

	public void showSoftInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (show && focus != null)
			imm.showSoftInput(focus, 0);
		else if (!show)
			imm.hideSoftInputFromWindow(al.getWindowToken(), 0);
	}

	private static final int REQUEST_RING = 41, REQUEST_APP_BG = 42, REQUEST_DESK_BG = 43;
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

	/** The start menu, above the start button at the desktop's foot; hidden until the button opens it. */
	private void BuildStartMenu() {
		if (startMenu != null)
			al.removeView(startMenu);
		int height = Math.min(Setting.Ratio(430), Setting.WorkSpaceHeight);
		startMenu = new StartMenu(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(280), height, 0,
				Setting.WorkSpaceHeight - height));
		((StartMenu) startMenu).RefreshEarnedMoney();
		startMenu.setVisibility(View.GONE);
		al.addView(startMenu);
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
		if (icon.getTag() != null)
			Setting.SetConfig(this, "ShortCuts", Setting.DealTrim(("," + Setting.GetConfig(this, "ShortCuts", "") + ",")
					.replace("," + icon.getTag() + ",", ","), ","));
	}

	public LinearLayout desktopIcons;

	/** The icon column at the desktop's left: recycle bin, clear memory, the explorer, voice, task manager and music windows, then the stored shortcuts. */
	private void BuildDesktopIcons() {
		desktopIcons = new LinearLayout(this);
		desktopIcons.setOrientation(LinearLayout.VERTICAL);
		al.addView(desktopIcons, new AbsoluteLayout.LayoutParams(Setting.Ratio(80), Setting.WorkSpaceHeight, 0, 0));
		desktopIcons.addView(new DeleteZoneButton(this, Setting.GetText(this, "RecycleBin"), null, true,
				new ButtonStyle(), true), iconLp());
		ClearMemoryButton clear = new ClearMemoryButton(this, Setting.GetText(this, "ClearMemory"), null, true,
				new ButtonStyle(), false);
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Execute.clearMemory(Launcher.this);
			}
		});
		desktopIcons.addView(clear, iconLp());
		String[] windows = { "MyComputer", "LanguageMaster", "TaskManager", "MusicPlayer" };
		int[] icons = { R.drawable.desktop_mycomputer, R.drawable.desktop_languagemaster, R.drawable.desktop_taskmanager,
				R.drawable.desktop_musicplayer };
		for (int i = 0; i < windows.length; i++) {
			final String name = windows[i];
			ImageButtonEx btn = new ImageButtonEx(this, Setting.GetText(this, "Wnd" + name), icons[i], true, new ButtonStyle());
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CreateWindow(name, Setting.GetText(Launcher.this, "Wnd" + name), "");
				}
			});
			desktopIcons.addView(btn, iconLp());
		}
		for (String s : Setting.GetConfig(this, "ShortCuts", "").split(","))
			if (s.contains(":"))
				addShortCutIcon(s.split(":")[0], s.split(":")[1], null);
	}

	private LinearLayout.LayoutParams iconLp() {
		return new LinearLayout.LayoutParams(Setting.Ratio(80), Setting.Ratio(80));
	}

	/** Puts an app's icon on the desktop and keeps it; false when it is there already or the app is unknown. */
	public boolean AddShortCut(String pname, String cname, Drawable icon) {
		if (("," + Setting.GetConfig(this, "ShortCuts", "") + ",").contains("," + pname + ":" + cname + ",")
				|| !addShortCutIcon(pname, cname, icon))
			return false;
		Setting.SetConfig(this, "ShortCuts", Setting.DealTrim(Setting.GetConfig(this, "ShortCuts", "") + ","
				+ pname + ":" + cname, ","));
		return true;
	}

	/** A desktop icon: a click starts the app, a long press drags it (onto the recycle bin to remove it). */
	private boolean addShortCutIcon(final String pname, final String cname, Drawable icon) {
		ActivityInfo info;
		try {
			info = getPackageManager().getActivityInfo(new ComponentName(pname, cname), 0);
		} catch (Exception e) {
			return false;
		}
		ImageButtonEx btn = new ImageButtonEx(this, info.loadLabel(getPackageManager()).toString(),
				icon != null ? icon : info.loadIcon(getPackageManager()), true, new ButtonStyle());
		btn.setTag(pname + ":" + cname);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Execute.ExcuteApp(Launcher.this, pname, cname);
			}
		});
		btn.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return v.startDragAndDrop(ClipData.newPlainText("ShortCut", v.getTag().toString()),
						new View.DragShadowBuilder(v), v, 0);
			}
		});
		desktopIcons.addView(btn, iconLp());
		return true;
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
			pickPicture(REQUEST_DESK_BG);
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
		else if (code.equals("LogoffForum"))
			Logoff();
		else if (code.equals("theme") || code.equals("task"))
			com.velneno.DecorCenter.go_DecorCenter(this, code.equals("theme") ? 1 : 5);
		else
			executeAccountMenu(code);
	}

	/** Signs the user out; the desktop shows no user again. */
	private void Logoff() {
		Setting.LoginUser = Setting.LoginPass = Setting.LoginNick = "";
		Setting.SetConfig(this, "LoginPass", "");
		ReloadStartMenu();
		UpdateUserStatus();
		ProcessUserinfoEx(0);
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

	private static final int REQUEST_APP_ICON = 44;
	private String iconTarget;
	private android.app.ProgressDialog processBar;

	/** Picks a picture for the app windows' background, or drops it for the default one. */
	public void SetAppBackground(boolean set) {
		if (set)
			pickPicture(REQUEST_APP_BG);
		else {
			Setting.SetConfig(this, "AppListBg", "");
			SetWindowBackgrounds();
		}
	}

	/** Picks a picture as the app's icon, kept as its icon file. */
	public void UpdateAppIcon(String pname, String cname, boolean isInApps, int width, int height) {
		iconTarget = pname + ":" + cname;
		pickPicture(REQUEST_APP_ICON);
	}

	/** Drops the app's own icon file, so its installed icon shows again. */
	public void RestoreDefaultAppIcon(String pname, String cname, boolean isInApps) {
		new java.io.File(Setting.getIconPath(pname, cname)).delete();
		refreshShortCut(pname + ":" + cname);
	}

	/** Shows the icon file of a desktop shortcut, or the app's installed icon when it has none. */
	private void refreshShortCut(String tag) {
		ImageButtonEx btn = (ImageButtonEx) desktopIcons.findViewWithTag(tag);
		if (btn == null)
			return;
		Bitmap bmp = Setting.getBmpFromFile(Setting.getIconPath(tag.split(":")[0], tag.split(":")[1]), 0, 0);
		try {
			btn.GetImageView().setImageDrawable(bmp != null ? new BitmapDrawable(getResources(), bmp)
					: getPackageManager().getActivityIcon(new ComponentName(tag.split(":")[0], tag.split(":")[1])));
		} catch (Exception e) {
		}
	}

	public void showProcessBar(String message) {
		hideProcessBar();
		processBar = android.app.ProgressDialog.show(this, "", message, true, false);
	}

	public void hideProcessBar() {
		if (processBar != null)
			processBar.dismiss();
		processBar = null;
	}

	/** A picked ring, wallpaper, app-window background or icon is kept and shown; a scanned installer is downloaded and opened. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 314159 && resultCode == 314159)
			Execute.downApk(this, Setting.GetText(this, "ex_downloading"), data.getStringExtra("BarCode"));
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		if (requestCode == REQUEST_RING) {
			if (copyPicked(data, Setting.CurrentAppPath + "alarm_ring"))
				Setting.SetConfig(this, "AlarmRing",
						android.net.Uri.fromFile(new java.io.File(Setting.CurrentAppPath + "alarm_ring")).toString());
		} else if (requestCode == REQUEST_DESK_BG && copyPicked(data, Setting.CurrentAppPath + "bg_v.jpg")) {
			Setting.deleteCurWallpaper();
			Setting.SetUseCustomBg(this, true);
			SetDesktopBackground();
		} else if (requestCode == REQUEST_APP_BG && copyPicked(data, Setting.CurrentAppPath + "applist_bg.jpg")) {
			Setting.SetConfig(this, "AppListBg", Setting.CurrentAppPath + "applist_bg.jpg");
			SetWindowBackgrounds();
		} else if (requestCode == REQUEST_APP_ICON && iconTarget != null
				&& copyPicked(data, Setting.getIconPath(iconTarget.split(":")[0], iconTarget.split(":")[1])))
			refreshShortCut(iconTarget);
	}

	private boolean copyPicked(Intent data, String path) {
		try {
			new java.io.File(path).getParentFile().mkdirs();
			com.velneno.mobiletool.FileOperate.copy(getContentResolver().openInputStream(data.getData()),
					new java.io.File(path));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void CheckNewVersion() {
		Setting.checkVersion(this, 1, true, true);
	}

	/** Turns the alert of a new version at start on or off. */
	public void AutoAlertNewVersion() {
		Setting.IsAutoAlertNewVersion = !Setting.IsAutoAlertNewVersion;
		Setting.SetConfig(this, "AutoAlertNewVersion", Setting.IsAutoAlertNewVersion);
	}

	/** Downloads this version's installer again and opens it to install. */
	public void DownloadSetupApk() {
		Execute.downApk(this, Setting.GetText(this, "ReInstallOnline"),
				Setting.GetUrl(this, "apk/desktop-" + Setting.Version + ".apk"));
	}

	/** Picks the app's icon from the icon editor's pictures, online ones included. */
	public void UpdateAppIconOnline(String pname, String cname, boolean isInApps, int width, int height) {
		startActivity(new Intent(this, com.velneno.favorstyle.EditIconActivity.class)
				.putExtra(com.velneno.favorstyle.EditIconActivity.NAME_KEY, pname + ":" + cname));
	}

	/** Sends the phone's system info to the server (UpdateSystemInfo) and tells whether it arrived. */
	public void ReportSystemInfo() {
		final android.os.Handler handler = new android.os.Handler();
		new Thread() {
			public void run() {
				final boolean ok = new com.velneno.mobiletool.WebService()
						.UpdateSystemInfo(Launcher.this, Setting.GetSystemInfo()).equals("1");
				handler.post(new Runnable() {
					public void run() {
						Setting.ShowMessage(Launcher.this,
								Setting.GetText(Launcher.this, ok ? "ReportSystemInfoOk" : "StatisticFailure"));
					}
				});
			}
		}.start();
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
		popMenu(items, new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				executeDesktopMenu(e.getPara().toString(), isDesktop);
			}
		});
	}

	/** Pops up a menu of items in place of the open ones; a click hands its code to listener. */
	private void popMenu(Object[] items, EventPool.OperateListener listener) {
		CloseMenu();
		MenuPanel mp = new MenuPanel(this, items);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(listener);
		al.addView(mp);
	}

	// ---- lock screen, first run, sidebars, bubble ----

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

	/** The service that shows the floating theme bubble over the desktop. */
	private void ShowFloatBall() {
		startService(new Intent(this, com.velneno.mobiletool.ThemeCenterBarService.class));
	}

	/** The sidebars of the ToolBars setting, along the desktop's right edge. */
	private void ShowSideBars() {
		if (!Setting.IsShowSideBars)
			return;
		sideBars = new com.velneno.control.SideBars(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(130),
				Setting.WorkSpaceHeight, Setting.ScreenWidth - Setting.Ratio(140), 0));
		al.addView(sideBars);
	}

	/** The menu of the user widget id: the user centre, then the frames; the chosen frame is kept as "UserStatusBg" + id. */
	public void ShowUserCenterMenu(final String id) {
		Object[] items = new Object[7];
		items[0] = Setting.GetText(this, "UserCenter") + "-:UserCenter";
		for (int i = 0; i < 6; i++)
			items[i + 1] = Setting.GetText(this, "MenuUserFrame") + (i + 1) + ":sidebar_frame" + (i + 1) + id;
		popMenu(items, new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				String code = e.getPara().toString();
				if (code.equals("UserCenter")) {
					CreateWindow(code, Setting.GetText(Launcher.this, code), "");
					return;
				}
				Setting.SetConfig(Launcher.this, "UserStatusBg" + id, code.substring(0, code.length() - id.length()));
				UpdateUserStatus();
			}
		});
	}

	// ---- app windows ----

	/** The app windows by name (installed apps, task manager, music, browser, desktop styles), or null. */
	private SuperWindow newAppWindow(final String name, String title) {
		AbsoluteLayout.LayoutParams lp = getWindowLp();
		if (name.equals("InstalledApps"))
			return new com.velneno.InstalledApps(this, lp);
		if (name.equals("SettingStartMenuIcon")) {
			// The start menu's apps, chosen and ordered in the shortcut picker.
			com.velneno.control.SettingShortCut wnd = new com.velneno.control.SettingShortCut(this, lp, Setting.GetConfig(this, "StartMenuAppList", ""));
			wnd.setOnSelectedAppListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent e) {
					CloseWindow(name);
					if (!e.getPara().toString().equals("CloseEvent")) {
						Setting.SetConfig(Launcher.this, "StartMenuAppList", "," + e.getPara());
						ReloadStartMenu();
					}
				}
			});
			return wnd;
		}
		if (name.equals("TaskManager"))
			return new com.velneno.TaskManager(this, lp);
		if (name.equals("MusicPlayer"))
			return new com.velneno.MusicPlayer(this, lp);
		if (name.equals("PayBrowser")) {
			BaseWindow frame = frame(lp, title);
			View browser = new com.velneno.PayBrowser(this,
					new AbsoluteLayout.LayoutParams(lp.width, lp.height - Setting.int40, 0, 0));
			browser.setTag(name);
			frame.client.addView(browser);
			return frame;
		}
		if (name.equals("SearchCustomStyle")) {
			SearchCustomStyle wnd = new SearchCustomStyle(this, title, "", "tools/CustomStyle.aspx", lp);
			wnd.setOnGetStyleCompleteListener(new EventPool().new OperateEventListener() {
				public void Operate(EventPool.OperateEvent e) {
					CloseWindow(name);
				}
			});
			return wnd;
		}
		return null;
	}

	/** A window frame of lp with a title bar; its content goes into frame.client. */
	private BaseWindow frame(AbsoluteLayout.LayoutParams lp, String title) {
		BaseWindow frame = new BaseWindow(this);
		frame.setLayoutParams(lp);
		frame.setupWindow(true);
		frame.setTitle(title);
		return frame;
	}

	/** Opens a view in a window frame under that name. */
	public void openWindow(View content, String name, String title, String para) {
		BaseWindow frame = frame(getWindowLp(), title);
		frame.client.addView(content);
		CreateWindow(frame, name, title, para);
	}

	/** The icon of the window's taskbar button. */
	public void setAppbarButtonIcon(String name, android.graphics.drawable.Drawable icon) {
		if (appBar.getWindowButton(name) != null)
			appBar.getWindowButton(name).GetImageView().setImageDrawable(icon);
	}

	// ---- accounts ----

	/** Opens the sign-in window. */
	public void ShowUserLoginDlg() {
		CreateWindow(new com.velneno.UserLogin(this, getWindowLp()), "UserLogin", Setting.GetText(this, "UserLoginTips"), "");
	}

	/** Opens the registration window. */
	public void RegUser() {
		CreateWindow(new com.velneno.UserReg(this, getWindowLp()), "UserReg", Setting.GetText(this, "RegistTips"), "");
	}

	/** The user-centre menu's account commands. */
	private void executeAccountMenu(String code) {
		if (code.equals("LoginForum"))
			ShowUserLoginDlg();
		else if (code.equals("FindPass"))
			CreateWindow(new com.velneno.FindPass(this, getWindowLp()), code, Setting.GetText(this, "FindPassTitle"), "");
		else if (code.equals("UpdatePass"))
			CreateWindow(new com.velneno.UserPass(this, getWindowLp()), code, Setting.GetText(this, "UpdatePassTips"), "");
		else if (code.equals("UpdateInfo"))
			CreateWindow(new com.velneno.UserInfo(this, getWindowLp()), code, Setting.GetText(this, "InfomationUpdate"), "");
	}

	/** A finished registration: the registration window closes and tells the new user to sign in. */
	public void RegOk(boolean isUpgrade) {
		hideProcessBar();
		CloseWindow("UserReg");
		Setting.ShowMessage(this, Setting.GetText(this, "RegistSuccess"));
	}

	public void UpgradeOk() {
		RegOk(true);
	}

	/** The signed-in user changed: the start menu shows its login state again when next opened. */
	public void ReloadStartMenu() {
		BuildStartMenu();
	}

	/** The signed-in user changed: the views that show the user read it again. */
	public void UpdateUserStatus() {
		View bar = sideBars == null ? null : sideBars.GetSideBar("SideBarUserStatus");
		if (bar instanceof com.velneno.control.RootWiget)
			((com.velneno.control.RootWiget) bar).refresh();
	}

	/** Status 1: a user has signed in, else signed off. The chat of the user before signs out, the new user's chat signs in, and the taskbar's chat icon follows. */
	public void ProcessUserinfoEx(int status) {
		SignOutQQ();
		Setting.IsShowQQ = status == 1;
		if (appBar != null)
			appBar.qqStatus.followLogin();
	}

	/** The chat's main panel is built again for the user when next shown. */
	public void CloseQQPanel() {
		CloseWindow("QQMainWnd");
		viewQQList = null;
	}

	/** The taskbar's chat icon and the main panel show the chat's state again. */
	public void updateQQStatus() {
		if (appBar != null)
			appBar.qqStatus.checkQQInfo();
		if (viewQQList != null)
			viewQQList.refreshStatus();
	}

	// ---- decoration center ----

	/** What changed: 1 and 6, the wallpaper, which is read again; else the desktop is built again. */
	public static void notifyUpdateData(Context context, int type) {
		if (type == 1 || type == 6) {
			Setting.deleteCurWallpaper();
			if (instance != null)
				instance.SetDesktopBackground();
		} else if (instance != null)
			instance.recreate();
	}

	/** Shows or hides the status bar over a full-screen window. */
	public static void updateSystemUI(Window window, boolean show) {
		if (show)
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// ---- settings, icon editing, weather ----
	/** The desktop's wallpaper picture, or null when it shows its plain colour. */
	public static Bitmap getWallpaper(Context context) {
		return Setting.getCurWallpaper(context);
	}

	// ---- chat over XMPP ----

	/** The chat's main panel, built on the first click of the taskbar's chat icon. */
	public com.velneno.QQMainWnd viewQQList;

	/** Signs the chat in (see QQStatus.getRoomConnect) and builds the main panel. */
	public void initQQList() {
		Setting.IsShowQQ = true;
		refreshQQConnect();
		viewQQList = new com.velneno.QQMainWnd(this, getWindowLp());
		loadGroupList();
	}

	public void ShowQQPanel(boolean show) {
		if (!show) {
			CloseQQPanel();
			return;
		}
		if (viewQQList == null)
			initQQList();
		CreateWindow(viewQQList, "QQMainWnd", Setting.GetText(this, "QQTitle"), "");
		viewQQList.setVisibility(View.VISIBLE);
		updataQQMainWnd();
	}

	/** Not signed in: the sign-in window; else the chat's main panel. */
	public void ShowQQWindow() {
		if (!Setting.IsLogin())
			ShowUserLoginDlg();
		else
			ShowQQPanel(true);
	}

	public boolean checkQQLogin() {
		if (!Setting.IsLogin()) {
			ShowUserLoginDlg();
			return false;
		}
		refreshQQConnect();
		return true;
	}

	/** Connects the chat when it isn't yet; QQMainWnd.conn is the signed-in account's connection. */
	public void refreshQQConnect() {
		if (appBar != null && Setting.IsShowQQ)
			appBar.qqStatus.getRoomConnect();
	}

	public void refresQQStatus() {
		updateQQStatus();
	}

	public void setQQStatus(boolean isOnline) {
		if (appBar != null)
			appBar.qqStatus.setQQStatus(isOnline);
	}

	public void switchQQ(boolean isRealQQ) {
		if (viewQQList != null)
			viewQQList.switchQQ(isRealQQ);
		updataQQMainWnd();
	}

	/** The main panel's contact list: a collapsible group of members (user to name) for each roster group. */
	public void updataQQMainWnd() {
		if (viewQQList == null)
			return;
		final java.util.List<View> rows = new java.util.ArrayList<View>();
		com.velneno.mobiletool.NoSortHashtable groups = new com.velneno.mobiletool.NoSortHashtable();
		for (com.xabber.android.data.roster.RosterContact c : com.xabber.android.data.roster.RosterManager.getInstance().getContacts()) {
			java.util.Collection<String> names = c.getGroupNames().isEmpty()
					? java.util.Collections.singleton(Setting.GetText(this, "QQFriends")) : c.getGroupNames();
			for (String g : names) {
				if (!groups.containsKey(g))
					groups.put(g, new com.velneno.mobiletool.NoSortHashtable());
				((com.velneno.mobiletool.NoSortHashtable) groups.get(g)).put(c.getUser(), c.getName());
			}
		}
		for (int i = 0; i < groups.size(); i++)
			rows.add(new com.velneno.control.QQGroupContact(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0), groups.getKey(i),
					(com.velneno.mobiletool.NoSortHashtable) groups.get(i)));
		if (!groupListInfos.isEmpty())
			rows.add(friendGroupTree());
		viewQQList.getListView().setAdapter(new android.widget.BaseAdapter() {
			public int getCount() {
				return rows.size();
			}

			public Object getItem(int position) {
				return rows.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				return rows.get(position);
			}
		});
	}

	public void ShowQQChatWnd(String curUser, String toUser) {
		CreateWindow(new com.velneno.QQChatWnd(this, getWindowLp(), curUser, toUser), "QQChatWnd",
				Setting.getAccountName(toUser), "");
	}

	public void ShowQQAddFriendsWnd() {
		ShowQQAddFriendsWnd("");
	}

	/** Finds users by key; a room's address instead invites the found users to that room. */
	public void ShowQQAddFriendsWnd(String key) {
		CreateWindow(new com.velneno.QQAddFriendsWnd(this, key, getWindowLp()), "QQAddFriendsWnd",
				Setting.GetText(this, "BtnQQFindFriends"), "");
	}

	/** The chat's menu: open the main panel, find friends, sign out. */
	public void ShowQQMainMenu() {
		popMenu(new Object[] { Setting.GetText(this, "QQOpen") + ":QQOpen",
				Setting.GetText(this, "BtnQQFindFriends") + ":QQFind", Setting.GetText(this, "QQSignOut") + ":QQSignOut" },
				new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent e) {
				String code = e.getPara().toString();
				CloseMenu();
				if (code.equals("QQOpen"))
					ShowQQWindow();
				else if (code.equals("QQFind"))
					ShowQQAddFriendsWnd();
				else if (code.equals("QQSignOut"))
					SignOutQQ();
			}
		});
	}

	/** Signs the chat out: its connection closes and the taskbar icon shows offline. */
	public void SignOutQQ() {
		Setting.IsShowQQ = false;
		com.xabber.xmpp.Setting.SignOut();
		com.velneno.QQMainWnd.conn = null;
		com.velneno.QQMainWnd.myAccound = "";
		com.velneno.WebQQWnd.isQQAlive = false;
		CloseQQPanel();
		setQQStatus(false);
	}

	/** A button whose function this version doesn't have. */
	public void voidFunction() {
		Setting.ShowMessage(this, Setting.GetText(this, "FunctionNotOpen"));
	}

	// ---- chat over the web API ----

	/** The user's friend groups as the chat server lists them; the rooms the user joined. */
	private java.util.List<com.velneno.QQGroupListInfo> groupListInfos = new java.util.ArrayList<com.velneno.QQGroupListInfo>();
	public final java.util.List<com.velneno.QQGroupListInfo> roomListInfos = new java.util.ArrayList<com.velneno.QQGroupListInfo>();

	public java.util.List<com.velneno.QQGroupListInfo> getGroupListInfos() {
		return groupListInfos;
	}

	/** Reads the friend groups from the chat server (with online states). */
	@SuppressWarnings("unchecked")
	public void loadGroupList() {
		com.velneno.control.QQNetworkAccess.getGroupList(this, 1, false, new com.velneno.control.QQNetworkAccess.XmlCallback() {
			public void getData(Object data) {
				if (data instanceof java.util.List) {
					groupListInfos = (java.util.List<com.velneno.QQGroupListInfo>) data;
					updataQQMainWnd();
				}
			}

			public void params(com.androidquery.util.XmlDom data) {
			}
		});
	}

	/** The chat server's friend groups, a row of the main panel as high as its list: a tree of groups that open to their friends. */
	private View friendGroupTree() {
		java.util.List<com.velneno.ExpandableListViewAdapter.TreeNode> nodes = new java.util.ArrayList<com.velneno.ExpandableListViewAdapter.TreeNode>();
		for (com.velneno.QQGroupListInfo group : groupListInfos) {
			com.velneno.ExpandableListViewAdapter.TreeNode node = new com.velneno.ExpandableListViewAdapter.TreeNode();
			node.parent = group;
			nodes.add(node);
		}
		com.velneno.ExpandableListViewAdapter adapter = new com.velneno.ExpandableListViewAdapter(this, 0);
		adapter.UpdateTreeNode(nodes);
		android.widget.ExpandableListView tree = new android.widget.ExpandableListView(this);
		tree.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, viewQQList.getListView().getLayoutParams().height));
		tree.setAdapter(adapter);
		return tree;
	}

	public void QQAddRoom(com.velneno.QQGroupListInfo room) {
		roomListInfos.add(room);
		updataQQMainWnd();
	}

	/** The server deleted the friend: it leaves every group. */
	public void QQDeleteFriend(String userName) {
		for (com.velneno.QQGroupListInfo group : groupListInfos)
			for (java.util.Iterator<com.velneno.QQBaseInfo> it = group.getUserInfos().iterator(); it.hasNext();) {
				com.velneno.QQBaseInfo u = it.next();
				if (u instanceof com.velneno.QQUserInfo && ((com.velneno.QQUserInfo) u).getUserName().equals(userName))
					it.remove();
			}
		updataQQMainWnd();
	}

	/** The friend (already in the groups) got a new nickname. */
	public void QQRenameFriend(com.velneno.QQUserInfo user) {
		updataQQMainWnd();
	}

	/** A friend of the groups: the chat window with that user on the chat server. */
	public void ShowQQChatWnd(String curUser, com.velneno.QQBaseInfo toUser) {
		ShowQQChatWnd(com.velneno.QQMainWnd.myAccound, ((com.velneno.QQUserInfo) toUser).getUserName() + "@" + Setting.IMServer);
	}

	// ---- mouse-cursor and effect pickers ----

	/** The pictures the cursor and effect pickers stored, shown on the desktop at the last touch point. */
	private android.widget.ImageView mouseCursor, mobileEffect;

	/** Shows the "MouseCursorPath" picture; "nomouse" shows none. */
	public void applyMouseCursor() {
		mouseCursor = showPicture(mouseCursor, Setting.GetConfig(this, "MouseCursorPath", "nomouse"));
	}

	/** Shows the "MobileEffectPath" picture; "noeffect" shows none. */
	public void applyMobileEffect() {
		mobileEffect = showPicture(mobileEffect, Setting.GetConfig(this, "MobileEffectPath", "noeffect"));
	}

	/** Puts the picture file in place of the old view; no picture there leaves none. */
	private android.widget.ImageView showPicture(android.widget.ImageView old, String path) {
		al.removeView(old);
		Bitmap bitmap = new java.io.File(path).isFile() ? android.graphics.BitmapFactory.decodeFile(path) : null;
		if (bitmap == null)
			return null;
		android.widget.ImageView view = new android.widget.ImageView(this);
		view.setImageBitmap(bitmap);
		al.addView(view, new AbsoluteLayout.LayoutParams(-2, -2, Setting.MouseX, Setting.MouseY));
		return view;
	}
}
