package com.velneno;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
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

	public static String decorCachePath = "";
	public static String decorWallpaperPath = "";
	public static String decorFontPath = "";
	public static String decorThemePath = "";
	/** True while a picture of this program is the wallpaper (not the system's live one). */
	public static boolean IsUseCustomBack = false;

	/** Reads the screen size, and the decoration center's folders under the app's folder. */
	public static void GetScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		String root = context.getFilesDir().getAbsolutePath() + "/decor/";
		decorCachePath = root + "cache/";
		decorWallpaperPath = root + "wallpaper/";
		decorFontPath = root + "font/";
		decorThemePath = root + "theme/";
		for (String dir : new String[] { decorCachePath, decorWallpaperPath, decorFontPath, decorThemePath })
			new File(dir).mkdirs();
		IsUseCustomBack = GetConfig(context, "UseCustomBg", "false").equals("true");
	}

	/** A drawable of this program by its name. */
	public static Bitmap readBitMap(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : readBitMap(context, id);
	}

	/** A drawable of this program by its name, scaled to the given width. */
	public static Bitmap readBitMap(Context context, String name, int width) {
		Bitmap bmp = readBitMap(context, name);
		if (bmp == null || width <= 0)
			return bmp;
		return Bitmap.createScaledBitmap(bmp, width, Math.max(1, bmp.getHeight() * width / bmp.getWidth()), true);
	}

	public static void ShowFosToast(Context context, int resId) {
		ShowMessage(context, context.getString(resId));
	}

	/** A page of the web server: path is taken from the server's root. */
	public static String GetUrl(Context context, String path) {
		return DealTrim(WebRoot, "/") + "/" + DealTrim(path, "/");
	}

	/** Empties the image cache the decoration center's lists fill. */
	public static void cleanAQCache(Context context) {
		com.androidquery.util.AQUtility.cleanCacheAsync(context);
	}

	/** Brings the desktop to the front. */
	public static void go_Launcher(Context context) {
		Intent intent = new Intent(context, com.velneno.launcher.Launcher.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/** Reloads the settings and the font and starts the desktop again. */
	public static void ReSet(Context context) {
		InitSettingPara(context);
		deleteCurWallpaper();
		go_Launcher(context);
	}

	/** The MD5 of a text, as 32 hex digits: a file name for a downloaded address. */
	public static String getMD5Hex(String text) {
		try {
			byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new java.math.BigInteger(1, md5));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}

	public static Drawable readDrawable(Context context, int resId) {
		return new android.graphics.drawable.BitmapDrawable(context.getResources(), readBitMap(context, resId));
	}

	/** A code of that many random digits. */
	public static String GenerateCheckCode(int length) {
		StringBuilder sb = new StringBuilder();
		java.util.Random random = new java.util.Random();
		for (int i = 0; i < length; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/** Starts the program again from its start screen. */
	public static void Reboot(Context context) {
		Intent intent = new Intent(context, ScreenLoader.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	// ---- settings, icon editing, weather (issue 9) ----

	// ---- chat over XMPP (issue 10) ----

	// ---- chat over the web API (issue 11) ----

	// ---- search center, exchange, tools (issue 12) ----

	// ---- cloud-PC SDK (issue 13) ----

	// ---- the rest (issue 16) ----
}
