/*
 * Full-screen entry activity that applies a theme handed in through an intent extra, forwards to
 * Launcher, and polls a server for new themes. A theme change writes the name and package to
 * Setting and the stored config, resets font and icon options, then starts Launcher, either
 * plainly or by restarting its task after reloadParameters. Polling posts a runnable 30 s after
 * creation and then every 3 hours. Each poll visits a URL whose page title the WebTransfer
 * listener parses into a notification.
 */
package com.velneno;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.velneno.control.EventPool;
import com.velneno.control.WebTransfer;
import com.velneno.favorstyle.FavorApplication;
import com.velneno.favorstyle.Utilities;
import com.velneno.launcher.Launcher;
import com.velneno.favorstyle.LauncherAppState;
import com.velneno.favorstyle.weather.WeatherParam;
import com.velneno.mobiletool.SystemInfo;
import com.velneno.mobiletool.ThemeData;
import com.miraria.mobiletool.UrlEncode;

import java.io.File;

public class ScreenLoader extends BaseActivity {
	/**
	 * Runs the theme-polling runnable; onDestroy removes it so no post outlives the activity.
	 */
	private Handler handler = new Handler();

	/**
	 * A fixed id makes every notifyNow replace the previous notification instead of adding
	 * another.
	 */
	int notifyId = 10221;
	NotificationCompat.Builder mBuilder;

	/**
	 * Set by updateFonts when the intent's Para starts with "DecorCurrentFont_"; onResume reads it
	 * right after RunDesktop.
	 */
	private boolean isUpdateFont;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		if (Setting.int10 == 0)
			Setting.InitSettingPara(this);

		// Builds the notification builder and WebTransfer listener and schedules the first poll;
		// GetThemeData and RunDesktop run only afterwards.
		initNotify();

		Setting.getInstance().addActivity(this);

		// When a theme extra is present, GetThemeData already starts Launcher through
		// RunDesktopEx; RunDesktop below starts it again in either case.
		GetThemeData(getIntent()); // 检索桌面主题
		RunDesktop();
	}

	/**
	 * A theme intent is handled entirely by GetThemeData. Any other intent replaces getIntent() so
	 * updateFonts inside RunDesktop reads its Para.
	 */
	protected void onNewIntent(Intent intent) {
		if (!GetThemeData(intent)) {
			setIntent(intent);
			RunDesktop();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		Log.d("cxh", "android");
		// Cleared first so only a Para read by this RunDesktop call triggers the reload. When it
		// is set, RunDesktopEx(false) takes the full restart path: wallpaper deleted, parameters
		// reloaded, Launcher task restarted.
		isUpdateFont = false;
		RunDesktop();

		if (isUpdateFont) {

			Setting.loadFont(getApplicationContext());

			isUpdateFont = false;
			RunDesktopEx(false);
		}
	}

	public static void updateFont() {

	}

	/**
	 * Returns true only when the theme extra was present and applied without an exception; a
	 * thrown exception is printed and false returned. A Para of "restart" sets disableRestart, so
	 * Launcher is started normally rather than by restarting its task.
	 */
	private boolean GetThemeData(Intent intent) {
		try {
			if (intent != null)
				if (intent.hasExtra("{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}")) {
					ThemeData themeData = intent
							.getParcelableExtra("{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}");

					boolean disableRestart = false;

					String para = intent.getStringExtra("Para");
					if (para != null)
						disableRestart = para.equals("restart");

					Setting.ThemeName = themeData.Name;
					Setting.ThemePackage = themeData.Package;
					// 如果切换新主题，这需要修改此值
					Setting.hasChangeSystemWall = false;

					// Marks the next Launcher start as a first run and switches to the custom
					// background before the new theme values are saved.
					Setting.isFirstRun = true;
					Setting.SetUseCustomBg(this, true);
					Setting.SetConfig(this, "ThemeName", Setting.ThemeName);
					Setting.SetConfig(this, "ThemePackage", Setting.ThemePackage);
					Setting.SetConfig(this, "ThemePackageForFavor",
							Setting.ThemePackage);

					loadThemeInfo();

					RunDesktopEx(disableRestart);

					return true;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Clears the current font and decor entries, turns the icon mask and workspace text back on,
	 * sets FAVOR_SET_WALLPAPER and deletes bg_v.jpg under CurrentAppPath if it exists.
	 */
	private void loadThemeInfo() {
		Setting.CurrentFontName = "";
		Setting.SetConfig(this, "CurrentFontName", "");
		Setting.SetConfig(this, "DecorCurrentWallpaper", "");

		Setting.SetConfig(this, "DecorCurrentFont", "");

		Setting.isShowIconMask = true;
		Setting.SetConfig(this, "isShowIconMask", Setting.isShowIconMask);
		Setting.setMenuStatus("isShowIconMask", Setting.isShowIconMask);

		Setting.isShowWorkspaceText = true;
		Setting.SetConfig(this, "isShowWorkspaceText",
				Setting.isShowWorkspaceText);
		Setting.SetConfig(this, "FAVOR_SET_WALLPAPER", "true");
		File file = new File(Setting.CurrentAppPath + "bg_v.jpg");
		if (file.exists()) {
			file.delete();
		}
	}

	private void RunDesktop() {
		updateFonts();

		Intent i = new Intent(this, Launcher.class);
		startActivity(i);
	}

	/**
	 * Example: Para "DecorCurrentFont_Roboto" stores "Roboto" as DecorCurrentFont and raises
	 * isUpdateFont; any other Para leaves both untouched.
	 */
	private void updateFonts() {
		String para = getIntent().getStringExtra("Para");

		if (para != null) {
			String part = "DecorCurrentFont_";
			if (para.startsWith(part)) {
				isUpdateFont = true;
				Setting.SetConfig(this, "DecorCurrentFont",
						para.substring(part.length()));
			}
		}
	}

	private void RunDesktopEx(boolean disableRestart) {
		Intent i = new Intent(this, Launcher.class);
		this.startActivityEx(i, disableRestart);

	}

	/**
	 * With disableRestart false, the current wallpaper is deleted and parameters are reloaded
	 * against this activity. makeRestartActivityTask then clears the task and starts the component
	 * as its new root. With true, parameters are reloaded against the application context and the
	 * intent is started as is.
	 */
	private void startActivityEx(Intent intent, boolean disableRestart) {
		if (disableRestart == false) {
			Setting.deleteCurWallpaper();
			reloadParameters(this);

			ComponentName cn = intent.getComponent();

			Intent mainIntent = Intent.makeRestartActivityTask(cn);
			startActivity(mainIntent);
		} else {
			reloadParameters(getApplicationContext());
			startActivity(intent);
		}
	}

	/**
	 * Static so other code can refresh global state without this activity. Each step resets one
	 * cache: system info, weather, wallpaper and layout, Setting, Utilities statics,
	 * FavorApplication, and the icon cache only if LauncherAppState exists.
	 */
	public static void reloadParameters(Context context) {
		SystemInfo.reloadParameters(context);

		// 重新获取天气信息
		WeatherParam.resetInstance();

		// 删除壁纸和排列
		Setting.DeleteWallPaper(context);

		// 初始化参数
		Setting.InitSettingPara(context);

		// 初始化静态方法类
		Utilities.initStatics(context);

		FavorApplication.getInstance(context).reinit();

		LauncherAppState la = LauncherAppState.getInstance();
		if (la != null) {
			la.flushIconCache();
		}
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Creates a blank, low-priority, non-ongoing builder; notifyNow fills in the title, text and
	 * ticker each time a new theme arrives.
	 */
	private void initNotify() {
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("").setContentText("")
				.setContentIntent(getDefalutIntent(NotificationCompat.FLAG_AUTO_CANCEL))
				.setTicker("") // 消息到达时的提示文字
				.setWhen(System.currentTimeMillis())
				// 设置时间发生时间
				.setPriority(NotificationCompat.PRIORITY_LOW)
				// 设置优先级
				.setOngoing(false)
				// true，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
				.setSmallIcon(R.drawable.icon);
		// 设置状态栏的小图片

		wt = new WebTransfer(this, "");
		// Example: title "<title>cmd:getthemeinfo:A^B^pkg^7</title>" yields "A^B^pkg^7", which
		// splits into four fields. It is stored as NotifyThemeInfo before notifying, so the same
		// payload later returns early. Any other field count is neither stored nor shown;
		// String.split drops trailing empties, so "A^B^pkg^" gives three fields.
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String title = event.getPara().toString();
				title = title.replace("<title>", "").replace("</title>", "");

				if (title.startsWith("cmd:getthemeinfo:")
						&& title.indexOf("^") != -1) {
					String para = title.substring("cmd:getthemeinfo:"
							.length());

					String oldPara = Setting.GetConfig(ScreenLoader.this,
							"NotifyThemeInfo", "");
					if (oldPara.equals(para))
						return;

					String[] arrPara = para.split("\\^");
					if (arrPara.length == 4) {
						Setting.SetConfig(ScreenLoader.this, "NotifyThemeInfo",
								para);

						String subject = arrPara[0];
						String content = arrPara[1];
						String packageName = arrPara[2];
						String id = arrPara[3];

						notifyNow(subject, content, packageName, id);
					}

				}
			}
		});

		// The first poll runs 30 s after creation; the runnable then reschedules itself.
		handler.postDelayed(runnable, 30000);
	}

	private void notifyNow(String title, String content, String packageName,
			String id) {
		// Nothing is posted until both the notification manager and the builder exist, or while
		// Setting.isShowNewTheme is off.
		if (mNotificationManager == null || mBuilder == null)
			return;

		if (!Setting.isShowNewTheme)
			return;

		try {

			mBuilder.setAutoCancel(true)
					// 点击后消失
					.setContentTitle(getString(R.string.ex_screenload_new, title))
					.setContentText(content)
					.setTicker(getString(R.string.ex_screenload_new0));
			mNotificationManager.notify(notifyId, mBuilder.build());

		} catch (Exception e) {

		}
	}

	WebTransfer wt;

	/**
	 * Sends the URL-encoded phone number and system info; the answer is handled asynchronously by
	 * the title listener set in initNotify.
	 */
	protected void GetNewTheme() {
		if (!Setting.isShowNewTheme)
			return;

		String url = Setting.WebRoot
				+ "Tools/getthemelist.aspx?pagesize=-1&mobile="
				+ UrlEncode.encode(Setting.GetPhoneNumber(this)) + "&sysinfo="
				+ UrlEncode.encode(Setting.GetSystemInfo());
		wt.VisitUrl(url);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			GetNewTheme();

			// 3600000 * 3 = 10,800,000 ms, which fits in an int; rescheduling only after each run
			// keeps a single pending post.
			handler.postDelayed(this, 3600000 * 3);//3 hours
		}
	};
	public WindowManager.LayoutParams mFloatBarParams;

}
