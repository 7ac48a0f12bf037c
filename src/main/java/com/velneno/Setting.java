package com.velneno;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.velneno.control.CommonDialog;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.mobiletool.SystemInfo;
import com.miraria.mobiletool.UrlEncode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application and the static hub of the program's settings: the stored configuration, the
 * theme, the screen sizes every view is laid out with, and small helpers.
 */
public class Setting extends Application {

	public static class Rect {
		public int left, top, right, bottom, width, height;
	}

	private static Setting instance;

	public static Setting getInstance() {
		return instance;
	}

	private final List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// the base width the sizes below are designed for
	private static final float BaseWidth = 480f;

	public static PackageManager pm;
	public static ActivityManager am;

	public static int ScreenWidth, ScreenHeight;
	public static float ScreenScale = 1f;
	public static int int10, int96;

	public static String WebRoot = "";
	public static String CurrentAppPath = "";
	public static String SDCardDir = "";
	public static String ThemeName = "";
	public static String ThemePackage = "";
	public static String CurrentFontName = "";
	public static String DefaultScreenLoader = "windowsstyle";
	public static Typeface ThemeFontTypeface;

	public static boolean isFirstRun = false;
	public static boolean hasChangeSystemWall = false;
	public static boolean isShowIconMask = true;
	public static boolean isShowWorkspaceText = true;
	public static boolean isShowNewTheme = true;
	public static boolean IsNeedRefreshAppList = true;
	public static boolean IsNeedCheckAppList = true;

	private static final Map<String, Boolean> menuStatus = new HashMap<String, Boolean>();
	private static Bitmap curWallpaper;

	public static int Ratio(int size) {
		return Math.round(size * ScreenScale);
	}

	public static void InitSettingPara(Context context) {
		pm = context.getPackageManager();
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		ScreenScale = Math.min(ScreenWidth, ScreenHeight) / BaseWidth;
		int10 = Ratio(10);
		int96 = Ratio(96);

		CurrentAppPath = context.getFilesDir().getAbsolutePath() + "/";
		File sd = Environment.getExternalStorageDirectory();
		SDCardDir = (sd != null ? sd.getAbsolutePath() : CurrentAppPath) + "/";
		WebRoot = GetConfig(context, "WebRoot", context.getString(R.string.web_root));

		ThemeName = GetConfig(context, "ThemeName", "");
		ThemePackage = GetConfig(context, "ThemePackage", "");
		CurrentFontName = GetConfig(context, "CurrentFontName", "");
		isShowIconMask = !GetConfig(context, "isShowIconMask", "true").equals("false");
		isShowWorkspaceText = !GetConfig(context, "isShowWorkspaceText", "true").equals("false");
		isShowNewTheme = !GetConfig(context, "isShowNewTheme", "true").equals("false");
		setMenuStatus("isShowIconMask", isShowIconMask);
		setMenuStatus("isShowWorkspaceText", isShowWorkspaceText);
		loadFont(context);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
	}

	public static String GetConfig(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void SetConfig(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void SetConfig(Context context, String key, boolean value) {
		SetConfig(context, key, String.valueOf(value));
	}

	public static void SetUseCustomBg(Context context, boolean use) {
		SetConfig(context, "UseCustomBg", use);
	}

	public static void setMenuStatus(String key, boolean checked) {
		menuStatus.put(key, checked);
	}

	/** Loads the font file stored as DecorCurrentFont; an empty or missing file means the default. */
	public static void loadFont(Context context) {
		String font = GetConfig(context, "DecorCurrentFont", "");
		ThemeFontTypeface = null;
		CurrentFontName = "";
		if (!font.equals("") && new File(font).exists()) {
			try {
				ThemeFontTypeface = Typeface.createFromFile(font);
				CurrentFontName = font;
			} catch (Exception e) {
			}
		}
	}

	/** Forgets the wallpaper in use, so the desktop reads it again. */
	public static void deleteCurWallpaper() {
		curWallpaper = null;
	}

	public static void DeleteWallPaper(Context context) {
		deleteCurWallpaper();
	}

	/** The desktop's wallpaper: the custom picture when one is chosen, else none. */
	public static Bitmap getCurWallpaper(Context context) {
		if (curWallpaper == null && GetConfig(context, "UseCustomBg", "false").equals("true")) {
			File file = new File(CurrentAppPath + "bg_v.jpg");
			if (file.exists())
				curWallpaper = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return curWallpaper;
	}

	public static boolean isWindowsStyle() {
		return !SystemInfo.isFavorStyle();
	}

	/** Built-in desktop items, by code, for "android.wincustome.code;" shortcuts. */
	public static NoSortHashtable InitialDesktop() {
		return new NoSortHashtable();
	}

	public static String GetText(Context context, String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	public static void ShowMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String DealNull(String s) {
		return s == null ? "" : s;
	}

	/** Strips str from both ends of s, as often as it stands there. */
	public static String DealTrim(String s, String str) {
		if (s == null || str.equals(""))
			return DealNull(s);
		while (s.startsWith(str))
			s = s.substring(str.length());
		while (s.endsWith(str))
			s = s.substring(0, s.length() - str.length());
		return s;
	}

	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String UrlEncode(String s) {
		return UrlEncode.encode(s);
	}

	public static String GetPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return DealNull(tm.getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetSystemInfo() {
		return Build.MANUFACTURER + "," + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",SDK "
				+ Build.VERSION.SDK_INT;
	}

	public static String GetDeviceOrgInfo(Context context) {
		return context.getPackageName() + "," + GetSystemInfo();
	}

	public static String GetDeviceInfo(Context context) {
		return GetDeviceOrgInfo(context) + "," + GetPhoneNumber(context);
	}

	public static String GetPhoneStatus(Context context) {
		return GetSystemInfo() + "\r\n" + ScreenWidth + "x" + ScreenHeight;
	}

	public static String getIconPath(String name) {
		return CurrentAppPath + "icons/" + name + ".png";
	}

	public static String getIconPath(String pname, String cname) {
		return getIconPath(pname + "_" + cname);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	/** A picture file scaled to fit w x h. */
	public static Bitmap getBmpFromFile(String file, int w, int h) {
		Bitmap bmp = BitmapFactory.decodeFile(file);
		if (bmp == null || w <= 0 || h <= 0)
			return bmp;
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	/** A drawable of this program by its name, or null. */
	public static Drawable readDrawableFromDef(Context context, String name) {
		return drawableByName(context.getResources(), name, context.getPackageName());
	}

	/** A drawable of the current theme package by its name, or null. */
	public static Drawable readDrawableFromTheme(Context context, String name) {
		try {
			Resources res = context.getPackageManager().getResourcesForApplication(ThemePackage);
			return drawableByName(res, name, ThemePackage);
		} catch (Exception e) {
			return null;
		}
	}

	private static Drawable drawableByName(Resources res, String name, String pack) {
		int id = res.getIdentifier(name, "drawable", pack);
		return id == 0 ? null : res.getDrawable(id);
	}

	// ---- start-up, server, new-theme notice (issue 3) ----

	// ---- desktop shell (issue 4) ----

	// ---- lock screen, first run, sidebars, bubble (issue 5) ----

	// ---- app windows (issue 6) ----

	// ---- accounts (issue 7) ----

	// ---- decoration center (issue 8) ----

	// ---- settings, icon editing, weather (issue 9) ----
	public static String AppPackageName = "com.velneno";
	public static HashMap<String, Integer> DrawableRes;
	public static Resources ThemeResources;
	public static String Version = "";
	public static int VersionCode;
	public static boolean IsAutoAlertNewVersion = true;

	public interface SwitchCallback {
		void callback();
	}

	/** Whether this program is the Windows-style desktop; the favor-style application says no. */
	public boolean isWindows() {
		return true;
	}

	/** Loads the settings, the theme's resources and the version the decorations rest on. */
	public static void setDecorPath(Context context, boolean onSdCard) {
		InitSettingPara(context);
		try {
			ThemeResources = ThemePackage.equals("") ? null
					: context.getPackageManager().getResourcesForApplication(ThemePackage);
		} catch (Exception e) {
			ThemeResources = null;
		}
		try {
			android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Version = info.versionName;
			VersionCode = info.versionCode;
		} catch (Exception e) {
		}
		IsAutoAlertNewVersion = !GetConfig(context, "AutoAlertNewVersion", "true").equals("false");
	}

	/** Every public int of an R class (such as R.drawable), by its name. */
	public static HashMap<String, Integer> getSourceIDS(Context context, Class<?> res) {
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		for (java.lang.reflect.Field f : res.getFields())
			try {
				ids.put(f.getName(), f.getInt(null));
			} catch (Exception e) {
			}
		return ids;
	}

	/** A drawable of the theme by its name, else the program's own, else null. */
	public static Drawable readDrawable(Context context, String name) {
		Drawable d = ThemePackage.equals("") ? null : readDrawableFromTheme(context, name);
		return d != null ? d : readDrawableFromDef(context, name);
	}

	public static Drawable readDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/** A picture of the theme or the program by its name, or null. */
	public static Bitmap readBitMap(Context context, String name) {
		Drawable d = name == null ? null : readDrawable(context, name);
		return d instanceof android.graphics.drawable.BitmapDrawable
				? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
	}

	public static void saveMyBitmap(Bitmap bmp, String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A value the theme sets in its "integer" resources, or def. */
	public static int GetIntegerConfigFromTheme(Context context, String name, int def) {
		Resources res = ThemePackage.equals("") ? context.getResources() : ThemeResources;
		int id = res == null ? 0 : res.getIdentifier(name, "integer", ThemePackage.equals("") ? context.getPackageName() : ThemePackage);
		return id == 0 ? def : res.getInteger(id);
	}

	/** A colour the theme sets in its "color" resources, or def. */
	public static int GetColorConfigFromTheme(Context context, String name, int def) {
		Resources res = ThemePackage.equals("") ? context.getResources() : ThemeResources;
		int id = res == null ? 0 : res.getIdentifier(name, "color", ThemePackage.equals("") ? context.getPackageName() : ThemePackage);
		return id == 0 ? def : res.getColor(id);
	}

	private static void confirm(Context context, int iconId, String message, final DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		CommonDialog dialog = new CommonDialog(context).setTitle(GetText(context, "Alarm")).setMessage(message)
				.setPositiveButton(GetText(context, "Confirm"), ok)
				.setNegativeButton(GetText(context, "Cancel"), cancel);
		if (iconId > 0)
			dialog.setIconId(iconId);
		dialog.show();
	}

	/** Asks, then switches the desktop to the Windows style (or back) and tells the caller. */
	public static void showSwitchStyleDialog(final Activity activity, final boolean toWindows, int iconId,
			final SwitchCallback callback) {
		confirm(activity, iconId, GetText(activity, toWindows ? "SwitchToWindowsStyle" : "SwitchToFavorStyle"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DefaultScreenLoader = toWindows ? "windowsstyle" : "favorstyle";
						ThemePackage = "";
						SetConfig(activity, "ThemePackage", "");
						SetConfig(activity, "DefaultScreenLoader", DefaultScreenLoader);
						callback.callback();
					}
				}, null);
	}

	/** Asks, then flips a stored on/off setting and runs ok. */
	private static void toggle(final Activity activity, final String key, final DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		final boolean on = !GetConfig(activity, key, "true").equals("false");
		confirm(activity, 0, GetText(activity, key + (on ? "Off" : "On")), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SetConfig(activity, key, !on);
				setMenuStatus(key, !on);
				if (key.equals("isShowIconMask"))
					Setting.isShowIconMask = !on;
				else
					Setting.isShowWorkspaceText = !on;
				if (ok != null)
					ok.onClick(dialog, which);
			}
		}, cancel);
	}

	public static void isShowIconMask(Activity activity, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		toggle(activity, "isShowIconMask", ok, cancel);
	}

	public static void isShowWorkspaceText(Activity activity, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		toggle(activity, "isShowWorkspaceText", ok, cancel);
	}

	/** Reads the settings again and restarts the desktop with them. */
	public static void ReSet(Context context) {
		SystemInfo.reloadParameters(context);
		Reboot(context);
	}

	/** Closes the program's screens and starts it again from its launcher screen. */
	public static void Reboot(Context context) {
		if (instance != null)
			for (Activity a : new ArrayList<Activity>(instance.activities))
				a.finish();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public static void RebootWithDialog(final Activity activity) {
		confirm(activity, 0, GetText(activity, "RebootTips"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Reboot(activity);
			}
		}, null);
	}

	/**
	 * Asks the server for the newest version (Tools/GetVersion.aspx answers "code^name^url"). A newer
	 * one is offered for download; otherwise, when showTips, the user is told this one is the newest.
	 */
	public static void checkVersion(final Context context, int type, final boolean showTips, boolean showDialog) {
		final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
		new Thread() {
			public void run() {
				String reply = "";
				try (java.io.InputStream in = new java.net.URL(WebRoot + "Tools/GetVersion.aspx?ver=" + VersionCode).openStream()) {
					reply = new String(in.readAllBytes(), "UTF-8").trim();
				} catch (Exception e) {
				}
				final String[] v = reply.split("\\^");
				handler.post(new Runnable() {
					public void run() {
						if (v.length == 3 && parseInt(v[0]) > VersionCode)
							confirm(context, 0, GetText(context, "NewVersionFound") + v[1], new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Execute.downApk(context, GetText(context, "NewVersionFound") + v[1], v[2]);
								}
							}, null);
						else if (showTips)
							ShowMessage(context, GetText(context, v.length == 3 ? "NoNewVersion" : "CheckVersionFail"));
					}
				});
			}
		}.start();
	}

	// ---- chat over XMPP (issue 10) ----

	// ---- chat over the web API (issue 11) ----

	// ---- search center, exchange, tools (issue 12) ----

	// ---- cloud-PC SDK (issue 13) ----

	// ---- the rest (issue 16) ----
}
