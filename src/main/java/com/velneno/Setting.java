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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velneno.control.AlwaysMarqueeTextView;
import com.velneno.control.TextEditView;
import com.velneno.control.WindowButton;

import com.velneno.control.CommonDialog;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.mobiletool.SystemInfo;
import com.miraria.mobiletool.UrlEncode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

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

	// weakly held, so a finished screen doesn't stay in memory
	private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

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
		initServerRoots(context);

		ThemeName = GetConfig(context, "ThemeName", "");
		ThemePackage = GetConfig(context, "ThemePackage", "");
		isShowIconMask = !GetConfig(context, "isShowIconMask", "true").equals("false");
		isShowWorkspaceText = !GetConfig(context, "isShowWorkspaceText", "true").equals("false");
		isShowNewTheme = !GetConfig(context, "isShowNewTheme", "true").equals("false");
		setMenuStatus("isShowIconMask", isShowIconMask);
		setMenuStatus("isShowWorkspaceText", isShowWorkspaceText);
		loadFont(context);
		InitShellPara(context);
		int60 = Ratio(60);
		InitAppWindowPara(context);
		InitLockPara(context);
		InitSearchPara();
		InitChatPara(context);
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
		IsUseCustomBack = use;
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

	// ---- start-up, server, new-theme notice ----

	/** The root of the web server's pages that the decoration and search code builds on. */
	public static String serverUrl = "";
	/** The chat server's domain. */
	public static String IMServer = "";

	/** Reads the "WebRoot" setting; every server root the code uses derives from it. */
	public static void initServerRoots(Context context) {
		WebRoot = GetConfig(context, "WebRoot", context.getString(R.string.web_root));
		serverUrl = WebRoot;
		IMServer = Uri.parse(WebRoot).getHost();
	}

	/** A page of the web server: path (with or without a leading "/") under WebRoot. */
	public static String GetUrl(Context context, String path) {
		return WebRoot + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** A fixed server address the code names, moved under WebRoot: its path and query are kept. */
	public static String onServer(String url) {
		return url.replaceFirst("^[A-Za-z]+://[^/]*/?", WebRoot);
	}

	// ---- desktop shell ----

	public enum SystemStyle {
		Vista, XP, Windows7, DefaultWindow;

		public String getValue() {
			return name();
		}
	}

	public static SystemStyle style = SystemStyle.Windows7;
	public static int MouseX, MouseY, WorkSpaceHeight, SDK_INT = Build.VERSION.SDK_INT;
	public static int AppBarAlpha = 255, AppBarColor = 0xff1c3f78;
	public static int int4, int5, int6, int7, int8, int15, int16, int20, int24, int30, int32, int34, int36, int40,
			int50, int56, int100, int120, int130;
	public static boolean IsEnglish, IsQVGA, IsShowSignal = true, IsPlaySystemSound = true, IsAdjustStartMenu;
	public static boolean haveMaket, isShowTaskCenter = true, hasPayed;
	public static String TimeFormat = "HM", OperateMode = "", LoginUser = "";

	/** Sizes, style and desktop options; called from InitSettingPara. */
	static void InitShellPara(Context context) {
		int4 = Ratio(4); int5 = Ratio(5); int6 = Ratio(6); int7 = Ratio(7); int8 = Ratio(8); int15 = Ratio(15);
		int16 = Ratio(16); int20 = Ratio(20); int24 = Ratio(24); int30 = Ratio(30); int32 = Ratio(32);
		int34 = Ratio(34); int36 = Ratio(36); int40 = Ratio(40); int50 = Ratio(50); int56 = Ratio(56);
		int100 = Ratio(100); int120 = Ratio(120); int130 = Ratio(130);
		IsEnglish = !java.util.Locale.getDefault().getLanguage().equals("zh");
		IsQVGA = Math.min(ScreenWidth, ScreenHeight) <= 240;
		WorkSpaceHeight = ScreenHeight - int40;
		try {
			style = SystemStyle.valueOf(GetConfig(context, "SystemStyle", style.name()));
		} catch (Exception e) {
		}
		TimeFormat = GetConfig(context, "TimeFormat", "HM");
		IsPlaySystemSound = !GetConfig(context, "IsPlaySystemSound", "true").equals("false");
	}

	/** A config stored as "true"/"false", with its default as a boolean. */
	public static String GetConfig(Context context, String key, boolean def) {
		return GetConfig(context, key, String.valueOf(def));
	}

	public static boolean isXPStyle(Context context) {
		return style == SystemStyle.XP;
	}

	public static boolean IsLogin() {
		return !LoginUser.equals("");
	}

	public static float RatioFont(int size) {
		return size * ScreenScale;
	}

	public static AbsoluteLayout.LayoutParams CreateLayoutParams(int x, int y, int w, int h) {
		return new AbsoluteLayout.LayoutParams(w, h, x, y);
	}

	public static Rect GetRect(View view) {
		return GetRect(view.getLayoutParams());
	}

	public static Rect GetRect(ViewGroup.LayoutParams lp) {
		Rect rc = new Rect();
		if (lp instanceof AbsoluteLayout.LayoutParams) {
			rc.left = ((AbsoluteLayout.LayoutParams) lp).x;
			rc.top = ((AbsoluteLayout.LayoutParams) lp).y;
		}
		rc.width = lp.width;
		rc.height = lp.height;
		rc.right = rc.left + rc.width;
		rc.bottom = rc.top + rc.height;
		return rc;
	}

	/** With no size given (0, 0) the view is sized by its content. */
	private static <T extends View> T add(ViewGroup parent, T view, int x, int y, int w, int h) {
		if (w == 0 && h == 0)
			w = h = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(CreateLayoutParams(x, y, w, h));
		parent.addView(view);
		return view;
	}

	public static ImageView AddImageView(Context context, ViewGroup parent, int res, int x, int y, int w, int h) {
		ImageView img = add(parent, new ImageView(context), x, y, w, h);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		if (res != 0)
			img.setImageResource(res);
		return img;
	}

	public static ImageView AddImageView(Context context, ViewGroup parent, Drawable d, int x, int y, int w, int h,
			ImageView.ScaleType type) {
		ImageView img = add(parent, new ImageView(context), x, y, w, h);
		img.setScaleType(type);
		img.setImageDrawable(d);
		return img;
	}

	public static ImageView AddImageView(Context context, ViewGroup parent, Bitmap bmp, int x, int y, int w, int h,
			ImageView.ScaleType type) {
		ImageView img = add(parent, new ImageView(context), x, y, w, h);
		img.setScaleType(type);
		img.setImageBitmap(bmp);
		return img;
	}

	public static ImageButton AddImageButton(Context context, ViewGroup parent, int res, int x, int y, int w, int h) {
		ImageButton btn = add(parent, new ImageButton(context), x, y, w, h);
		btn.setScaleType(ImageView.ScaleType.FIT_XY);
		btn.setBackgroundColor(Color.TRANSPARENT);
		if (res != 0)
			btn.setImageResource(res);
		return btn;
	}

	private static <T extends TextView> T text(T view, String text) {
		view.setText(text);
		if (ThemeFontTypeface != null)
			view.setTypeface(ThemeFontTypeface);
		return view;
	}

	public static TextView AddTextView(Context context, ViewGroup parent, String s, int x, int y, int w, int h) {
		return add(parent, text(new TextView(context), s), x, y, w, h);
	}

	public static EditText AddEditText(Context context, ViewGroup parent, String s, int x, int y, int w, int h) {
		EditText edit = add(parent, text(new EditText(context), s), x, y, w, h);
		edit.setSingleLine();
		return edit;
	}

	public static AlwaysMarqueeTextView AddAlwaysMarqueeTextView(Context context, ViewGroup parent, String s, int x,
			int y, int w, int h) {
		AlwaysMarqueeTextView tv = add(parent, text(new AlwaysMarqueeTextView(context), s), x, y, w, h);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		return tv;
	}

	public static TextEditView AddTextEditView(Context context, ViewGroup parent, String label, String text,
			String hint, int x, int y, int w, int h) {
		return add(parent, new TextEditView(context, label, text, hint, CreateLayoutParams(x, y, w, h)), x, y, w, h);
	}

	public static WindowButton AddWindowButton(Context context, ViewGroup parent, int res, String title, int x, int y) {
		return AddWindowButton(context, parent, res, title, true, x, y);
	}

	public static WindowButton AddWindowButton(Context context, ViewGroup parent, int res, String title,
			boolean hasBg, int x, int y) {
		return add(parent, new WindowButton(context, res, title, hasBg), x, y, Ratio(96), int36);
	}

	/** The width s takes at that text size. */
	public static int GetTextViewWidth(Context context, String s, float size) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		return (int) Math.ceil(paint.measureText(s));
	}

	public static int GetDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** A picture of the Windows-style desktop; the same names serve every style here. */
	public static int GetWindowsDrawableId(Context context, String name) {
		return GetDrawableId(context, name);
	}

	/** A picture of the current skin; the program's own stands for every skin. */
	public static int GetSkinedDrawableId(Context context, String name) {
		return GetDrawableId(context, name);
	}

	public static Bitmap readBitMapFromDef(Context context, String name) {
		int id = GetDrawableId(context, name);
		return id == 0 ? null : readBitMap(context, id);
	}

	/** The picture of that resource name (ext is the file kind) at w x h, or null. */
	public static Bitmap getBmpFromResName(Context context, String name, String ext, int w, int h) {
		Bitmap bmp = readBitMapFromDef(context, name);
		return bmp == null || w <= 0 || h <= 0 ? bmp : Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	public static String getWeekOfDate(Context context, Date date) {
		return new SimpleDateFormat("EEEE").format(date);
	}

	/** Marks key as checked among the comma-separated keys of group. */
	public static void setMenuStatus(String group, String key) {
		for (String k : group.split(","))
			setMenuStatus(k, k.equals(key));
	}

	public static boolean getMenuStatus(String key) {
		return Boolean.TRUE.equals(menuStatus.get(key));
	}

	/** Replaces the part of s from start up to and with the next end by text; appends text when start is absent. */
	public static String replace(String s, String text, String start, String end) {
		int i = s.indexOf(start);
		if (i < 0)
			return s + text;
		int j = s.indexOf(end, i + start.length());
		return s.substring(0, i) + text + (j < 0 ? "" : s.substring(j + end.length()));
	}

	public static String GenerateCheckCode(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(new Random().nextInt(10));
		return sb.toString();
	}

	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Releases a player once it has played to the end. */
	public static final MediaPlayer.OnCompletionListener ReleaseWhenDone = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer p) {
			p.release();
		}
	};

	/** Plays the program's sound of that name, when it has one. */
	public static void playSound(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		if (id != 0) {
			MediaPlayer mp = MediaPlayer.create(context, id);
			if (mp != null) {
				mp.setOnCompletionListener(ReleaseWhenDone);
				mp.start();
			}
		}
	}

	public static void RestoreDeskBg(Context context) {
		SetUseCustomBg(context, false);
		deleteCurWallpaper();
	}

	/** Forgets the chosen alarm ring, so the default one sounds. */
	public static void RestoreDefaultRing(Context context) {
		SetConfig(context, "AlarmRing", "");
	}

	// ---- lock screen, first run, sidebars, bubble ----

	/** The channel the statistics stand-in is told. */
	public static String Vendor = "velneno";
	/** The sidebars: ToolBars' default ("Class,height;..."), and where the stack starts. */
	public static String InitSideBars = "SideBarUserStatus,268;SideBarNotesStyle1,217;WeatherPanel,200",
			SideBarFromMode = "";
	public static int StatusBarPad, int45, int150, int200, int300;
	public static boolean IsBootFlashWnd = true, HasPlayStartSound, hasLoadFlashWindow,
			IsShowSideBars = true, IsAdjustSiderBar, IsShowFloatBall = true;
	/** The centre the floating bubble last opened: task, theme, wall or font. */
	public static String ThemeSwitchType = "";
	/** The lock-screen service's intent; none runs here, so it stays null. */
	public static Intent intentLockScreent;
	public static int buttonHeight;

	/** Flags and sizes of this part; called from InitSettingPara. */
	static void InitLockPara(Context context) {
		int45 = Ratio(45); int150 = Ratio(150); int200 = Ratio(200); int300 = Ratio(300);
		buttonHeight = int50;
		IsBootFlashWnd = GetConfig(context, "BootFlashWnd", "true").equals("true");
		hasLoadFlashWindow = GetConfig(context, "HasLoadFlashWindow", "false").equals("true");
		IsShowSideBars = GetConfig(context, "IsShowSideBars", "true").equals("true");
		IsShowFloatBall = GetConfig(context, "IsShowFloatBall", "true").equals("true");
		setMenuStatus("BootFlashWnd", IsBootFlashWnd);
		try {
			ThemeResources = ThemePackage.equals("") ? null
					: context.getPackageManager().getResourcesForApplication(ThemePackage);
		} catch (Exception e) {
			ThemeResources = null;
		}
	}

	public static void GetRealScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
	}

	/** The skin's name of a picture; the program's own names stand for every skin. */
	public static String GetSkinedDrawableString(String name) {
		return name;
	}

	/** The theme package's drawable of the same name as this program's resource id, or null. */
	public static Drawable readDrawableFromTheme(Context context, int resId) {
		return resId == 0 ? null : readDrawableFromTheme(context, context.getResources().getResourceEntryName(resId));
	}

	/** The theme package's resource id of that name (a drawable), or 0. */
	public static int getThemeResourceId(String name) {
		return ThemeResources == null ? 0 : ThemeResources.getIdentifier(name, "drawable", ThemePackage);
	}

	/** A string the theme package names, or "". */
	public static String GetConfigFromTheme(Context context, String key) {
		int id = ThemeResources == null ? 0 : ThemeResources.getIdentifier(key, "string", ThemePackage);
		return id == 0 ? "" : ThemeResources.getString(id);
	}

	public static boolean GetBooleanConfigFromTheme(Context context, String key, boolean def) {
		int id = ThemeResources == null ? 0 : ThemeResources.getIdentifier(key, "bool", ThemePackage);
		return id == 0 ? def : ThemeResources.getBoolean(id);
	}

	public static float RatioSideBarFont(int size) {
		return RatioFont(size);
	}

	public static float getFontSize(int size) {
		return RatioFont(size);
	}

	public static void showMessage(Context context, String msg) {
		ShowMessage(context, msg);
	}

	/** Hides the soft keyboard that view opened. */
	public static void closeBoard(Context context, View view) {
		((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Back to the default desktop style, with no theme package. */
	public static void SwitchDefaultStyle(Context context, boolean reboot) {
		style = SystemStyle.DefaultWindow;
		SetConfig(context, "SystemStyle", style.getValue());
		ThemePackage = "";
		SetConfig(context, "ThemePackage", "");
		if (reboot)
			Reboot(context);
	}

	public static void restoreFontToDefault(Context context) {
		SetConfig(context, "DecorCurrentFont", "");
		loadFont(context);
	}

	/** One sidebar widget of the ToolBars setting. */
	public static class BarInfo {
		public String code;
		public int height;
	}

	/** The bars of a ToolBars value "Class,height;Class,height", by class name, in order. */
	public static NoSortHashtable GetSideBars(Context context, String toolBars) {
		NoSortHashtable bars = new NoSortHashtable();
		for (String bar : toolBars.split(";")) {
			String[] p = bar.split(",");
			if (p.length < 2)
				continue;
			BarInfo info = new BarInfo();
			info.code = p[0].trim();
			info.height = parseInt(p[1]);
			bars.put(info.code, info);
		}
		return bars.size() == 0 ? null : bars;
	}

	/** A view built by class name with its (Context, AbsoluteLayout.LayoutParams) constructor, or null. */
	public static AbsoluteLayout createWindowInstance(Context context, String className, AbsoluteLayout.LayoutParams lp) {
		try {
			return (AbsoluteLayout) Class.forName(className)
					.getConstructor(Context.class, AbsoluteLayout.LayoutParams.class).newInstance(context, lp);
		} catch (Exception e) {
			return null;
		}
	}

	// ---- app windows ----

	public static int int70;
	/** True while a call rings or runs: the music player stays silent. */
	public static boolean IsCalling;
	/** Where the music player keeps lyrics. */
	public static String SongWordDir = "";

	static void InitAppWindowPara(Context context) {
		int70 = Ratio(70);
		SongWordDir = SDCardDir + "lrc/";
		int2 = Ratio(2); int25 = Ratio(25); int28 = Ratio(28); int72 = Ratio(72); int110 = Ratio(110);
		ListColsWidth = Ratio(300);
		InitApplist(context);
	}

	public static int int2, int25, int28, int72, int110;
	/** The width of one column of the app lists. */
	public static int ListColsWidth;

	/** "code^title" split into code and title (the title may be empty); null without a "^". */
	public static String[] GetFileTitle(String s) {
		return s.contains("^") ? s.split("\\^", -1) : null;
	}

	/** s cut to length characters, with more appended when it was longer. */
	public static String Substring(String s, int length, String more) {
		return s.length() > length ? s.substring(0, length) + more : s;
	}
	/** The installed-apps window's sorts: sort name to its apps ",pkg:cls^title,". */
	public static NoSortHashtable AppList = new NoSortHashtable();

	/** Reads the sorts from the "AppList" setting, stored as "sort^apps|sort^apps|". */
	public static void InitApplist(Context context) {
		AppList = new NoSortHashtable();
		for (String sort : GetConfig(context, "AppList", "").split("\\|"))
			if (sort.contains("^"))
				AppList.put(sort.substring(0, sort.indexOf("^")), sort.substring(sort.indexOf("^") + 1));
	}

	/** The first part of s that the pattern start begins and the next end closes, or "". */
	public static String getStrPart(String s, String start, String end) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(start + ".*?" + end).matcher(s);
		return m.find() ? m.group() : "";
	}

	public static String GetCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Whole hours from a GetCurrentTime() time until now. */
	public static int GetHoursSpan(String time) throws java.text.ParseException {
		return (int) ((System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 3600000);
	}

	public static com.ant.liao.GifView AddGifView(Context context, ViewGroup parent, int res, int x, int y, int w, int h) {
		com.ant.liao.GifView gif = add(parent, new com.ant.liao.GifView(context), x, y, w, h);
		gif.setGifImage(res);
		return gif;
	}

	/** The picture whose file the setting key names, else the drawable def; scaled to w x h. */
	public static Bitmap GetBitmapFromConfig(Context context, String key, String def, int w, int h) {
		String file = GetConfig(context, key, "");
		Bitmap bmp = file.equals("") ? null : getBmpFromFile(file, w, h);
		return bmp != null ? bmp : getBmpFromResName(context, def, "png", w, h);
	}

	// ---- accounts ----

	public static String LoginPass = "", LoginNick = "", RegistInfo = "";
	public static int UserLevel, int60;
	public static boolean isGolenMemberVersion;
	private static com.miraria.data.UserInfo userInfo;

	/** A setting that holds one value under its key. */
	public static class ConfigValue {
		private final Context context;
		private final String key;

		public ConfigValue(Context context, String key) {
			this.context = context;
			this.key = key;
		}

		public void setValue(String value) {
			SetConfig(context, key, value);
		}
	}

	public static void SetConfig(Context context, String key, int value) {
		SetConfig(context, key, String.valueOf(value));
	}

	public static String GenerateCheckCode() {
		return GenerateCheckCode(6);
	}

	/** Whether s holds a character that the server's replies or its pages use as markup. */
	public static boolean HasSpecialChar(String s) {
		return s.matches(".*['\"<>&|^%\\\\].*");
	}

	public static boolean HasChineseChar(String s) {
		return s.matches(".*[\\u4e00-\\u9fa5].*");
	}

	public static boolean IsEmail(String s) {
		return s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String GetVersion() {
		try {
			return getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static TextEditView AddTextEditView(Context context, ViewGroup parent, String label, String text,
			String hint, int labelWidth, int x, int y, int w, int h) {
		return add(parent, new TextEditView(context, label, text, hint, labelWidth, CreateLayoutParams(x, y, w, h)), x,
				y, w, h);
	}

	/** A check box that starts checked when the setting of that key is "true". */
	public static CheckBox AddCheckBox(Context context, ViewGroup parent, String title, String key, int x, int y,
			int w, int h) {
		CheckBox box = add(parent, text(new CheckBox(context), title), x, y, w, h);
		box.setChecked(GetConfig(context, key, "false").equals("true"));
		return box;
	}

	public static com.velneno.control.CheckBoxGroup AddCheckBoxGroup(Context context, ViewGroup parent, int x, int y,
			int w, int h) {
		return add(parent, new com.velneno.control.CheckBoxGroup(context), x, y, w, h);
	}

	public static com.velneno.control.CalendarPicker AddCalendarPicker(Context context, ViewGroup parent,
			String label, String date, String hint, int labelWidth, int x, int y, int w, int h) {
		return add(parent, new com.velneno.control.CalendarPicker(context, label, date, hint, labelWidth,
				CreateLayoutParams(x, y, w, h)), x, y, w, h);
	}

	/** Closes the window that holds the button v. */
	public static void CloseWindowInButton(Context context, View v) {
		for (Object p = v.getParent(); p != null; p = ((View) p).getParent())
			if (p instanceof com.velneno.control.SuperWindow) {
				((com.velneno.control.SuperWindow) p).Close();
				return;
			} else if (!(p instanceof View))
				return;
	}

	/** The signed-in user's record. */
	public static com.miraria.data.UserInfo getUserInfo(Context context) {
		if (userInfo == null)
			userInfo = new com.miraria.data.UserInfo(context);
		return userInfo;
	}

	/** Keeps the account that signed in with name and password as the user's record. */
	public static void autoLiogin(Context context, String user, String pass) {
		getUserInfo(context).mUserName = user;
		getUserInfo(context).mPassword = pass;
		getUserInfo(context).mNickName = LoginNick;
	}

	/** Keeps the account a third-party sign-in answered as the user's record. */
	public static void autoLiogin(Context context, com.miraria.data.UserInfo info) {
		userInfo = info;
	}

	// ---- decoration center ----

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

	/** The MD5 of a text, as 32 hex digits: a file name for a downloaded address. */
	public static String getMD5Hex(String text) {
		try {
			byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new java.math.BigInteger(1, md5));
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}

	// ---- settings, icon editing, weather ----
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
	 * Asks the server for the newest version (Tools/GetVersion.aspx answers "code^name^url", the url
	 * may be relative to WebRoot). A newer one is offered for download; otherwise, when showTips, the
	 * user is told this one is the newest.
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
									Execute.downApk(context, GetText(context, "NewVersionFound") + v[1],
											java.net.URI.create(WebRoot).resolve(v[2]).toString());
								}
							}, null);
						else if (showTips)
							ShowMessage(context, GetText(context, v.length == 3 ? "NoNewVersion" : "CheckVersionFail"));
					}
				});
			}
		}.start();
	}

	// ---- chat over XMPP ----

	public static int int3, int9, int12, int35, int80;
	/** Whether the chat is shown: its sign-out turns it off until the taskbar icon is clicked again. */
	public static boolean IsShowQQ = true;

	public enum ScreenRate {
		QVGA, HVGA, WVGA, SVGA, SSWVGA
	}

	public static ScreenRate CurrentScreenRate = ScreenRate.WVGA;
	public static float IconSizeAdjust = 1f;
	/** The weather picture the chat panel shows, a drawable name. */
	public static String WeatherImage = "weather_qing";

	static void InitChatPara(Context context) {
		int3 = Ratio(3); int9 = Ratio(9); int12 = Ratio(12);
		int35 = Ratio(35); int80 = Ratio(80);
	}

	public static ImageView AddImageView(Context context, ViewGroup parent, int res, int x, int y, int w, int h,
			ImageView.ScaleType type) {
		ImageView img = AddImageView(context, parent, res, x, y, w, h);
		img.setScaleType(type);
		return img;
	}

	/** The picture res drawn at w x h with corners rounded by radius. */
	public static Bitmap toRoundCorner(Context context, int res, int radius, int w, int h) {
		Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		android.graphics.Canvas canvas = new android.graphics.Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new android.graphics.BitmapShader(Bitmap.createScaledBitmap(readBitMap(context, res),
				out.getWidth(), out.getHeight(), true), android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new android.graphics.RectF(0, 0, w, h), radius, radius, paint);
		return out;
	}

	/** The message shown toward y, a screen position. */
	public static void ShowMessage(Context context, String msg, int y) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(android.view.Gravity.TOP, 0, y);
		toast.show();
	}

	/** Whether a chat account is signed in on the chat server. */
	public static boolean isQQActive() {
		return com.xabber.android.data.account.AccountManager.getInstance().getStatusMode()
				!= com.xabber.android.data.account.StatusMode.unavailable;
	}

	/** The user part of an address: "bob@host/res" gives "bob". */
	public static String getAccountName(String address) {
		return address.split("@")[0];
	}

	public static int getQQStatusIcon(Context context, com.xabber.android.data.account.StatusMode mode) {
		switch (mode) {
		case unavailable:
		case unsubscribed:
			return R.drawable.qqstatusoffline;
		case away:
		case xa:
		case dnd:
			return R.drawable.qqstatusaway;
		default:
			return R.drawable.qqstatusonline;
		}
	}

	public static String getQQNickName(com.xabber.android.data.roster.AbstractContact contact) {
		return contact.getName();
	}

	/** The contact's status text, else the name of its status. */
	public static String getQQDetailStatusText(Context context, com.xabber.android.data.roster.AbstractContact contact) {
		return !contact.getStatusText().isEmpty() ? contact.getStatusText()
				: GetText(context, "QQStatus_" + contact.getStatusMode().name());
	}

	/** The signed-in user's own status. */
	public static String getQQDetailStatusText(Context context) {
		return GetText(context, "QQStatus_" + com.xabber.android.data.SettingsManager.statusMode().name());
	}

	public static int GetQQIcon(Context context, boolean isMale, boolean isOnline) {
		return isOnline ? (isMale ? R.drawable.qq_boy : R.drawable.qq_girl) : R.drawable.qq_unlogin;
	}

	public static WindowButton AddQQButton(Context context, ViewGroup parent, String title, int x, int y) {
		return AddWindowButton(context, parent, R.drawable.qqbutton, title, false, x, y);
	}

	// ---- chat over the web API ----
	/** The asset that lists the chat's faces. */
	public static String chatFile = "chatfaces";

	public static String trimCRLF(String s) {
		return DealNull(s).replace("\r", "").replace("\n", "");
	}

	/** Golden-member functions: a member (the user's record says so) passes; anyone else is told and refused. */
	public static boolean checkGoldenMember(Context context) {
		if (getUserInfo(context).isGoldenMember)
			return true;
		ShowMessage(context, context.getString(R.string.golden_only));
		return false;
	}

	/** A file's icon in a chat message: a picture shows itself, any other file the file icon. */
	public static Bitmap GetFileIcon(Context context, String path) {
		Bitmap bmp = path.matches("(?i).*\\.(jpg|jpeg|png|gif)$") ? getBmpFromFile(path, int96, int96) : null;
		return bmp != null ? bmp : BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_file_icon);
	}

	/** The icon of a file on the server, by its name. */
	public static Bitmap GetUrlIcon(Context context, String name) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_file_icon);
	}

	// ---- search center, exchange, tools ----

	/** Sizes of the search center's bars, icons and paddings. */
	public static int topBarHeight, searchBarHeight, searchIconSize, titlePadding, buttonPaddingH, buttonPaddingV,
			contentWidth;
	/** The channel of the hot news the search center shows. */
	public static String hotNewsChannel = "hot";
	/** The download ads the server sent, shown by the search center. */
	public static java.util.List<com.velneno.mobilecircle.entity.AdItem> downloadAds = new java.util.ArrayList<com.velneno.mobilecircle.entity.AdItem>();
	/** Flags AppUtils reads under these names; nothing in the program sets them, so they stay off. */
	public static boolean t0;

	public static boolean j() {
		return t0;
	}

	private static void InitSearchPara() {
		topBarHeight = Ratio(48);
		searchBarHeight = Ratio(36);
		searchIconSize = Ratio(20);
		titlePadding = Ratio(8);
		buttonPaddingH = Ratio(12);
		buttonPaddingV = Ratio(4);
		contentWidth = ScreenWidth;
	}

	/** The icon of a file: an install package's own icon, else null. */
	public static Bitmap getFileIcon(Context context, File file) {
		if (!file.getName().toLowerCase().endsWith(".apk"))
			return null;
		android.content.pm.PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
		if (info == null)
			return null;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
		Drawable d = info.applicationInfo.loadIcon(context.getPackageManager());
		return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
	}
}
