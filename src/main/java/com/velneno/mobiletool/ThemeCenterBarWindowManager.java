/*
 * Holds one process-wide floating ThemeCenterBar in static fields, along with the calls that show,
 * hide and refresh it. createthemeCenterBar builds the window parameters and the view once and
 * adds the view to the window manager. Later calls only set the view visible again, because
 * removethemeCenterBar hides the view with INVISIBLE instead of detaching it. isWindowShowing and
 * updateUsedPercent both go by that visibility. The refreshed figure comes from
 * getUsedPercentValue, which combines the total in /proc/meminfo with the available memory
 * reported by ActivityManager.
 */
package com.velneno.mobiletool;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.velneno.Setting;
import com.velneno.control.ThemeCenterBar;

import java.io.BufferedReader;
import java.io.FileReader;

public class ThemeCenterBarWindowManager {

	/**
	 * 浮框;
	 */
	private static ThemeCenterBar themeCenterBar;

	/**
	 * 浮框的参数;
	 */
	private static WindowManager.LayoutParams themeCenterBarParams;

	/**
	 * 大浮窗口的参数;
	 */
	private static WindowManager.LayoutParams bigWindowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗口;
	 */
	static WindowManager windowManager;

	/**
	 * 用于获取手机可用内存;
	 */
	private static ActivityManager mActivityManager;

	/**
	 * Filled lazily by getWindowManager; the context passed on the first call decides which
	 * service instance is kept for the process.
	 */
	private static WindowManager mWindowManager;

	/**
	 * 创建浮动窗口
	 */
	public static void createthemeCenterBar(Context context) {

		windowManager = getWindowManager(context);
		if (themeCenterBar == null) {

			/**
			 * 如果themeCenterBarParams变量为空, 则初始化themeCenterBar的属性;
			 */
			if (themeCenterBarParams == null) {
				themeCenterBarParams = new WindowManager.LayoutParams();
				themeCenterBarParams.width = Setting.Ratio(45);
				// The bar is square: its height copies the width computed by Setting.Ratio.
				themeCenterBarParams.height = themeCenterBarParams.width;
				themeCenterBarParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				// Not focusable, so key input stays with the app behind; not touch modal, so
				// touches outside the bar pass through to other windows.
				themeCenterBarParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不需要获取焦点
				themeCenterBarParams.format = PixelFormat.RGBA_8888;
				// With TOP | RIGHT gravity, x and y are offsets measured from the top-right corner
				// of the screen.
				themeCenterBarParams.x = Setting.int100;
				themeCenterBarParams.y = Setting.int100;
				themeCenterBarParams.gravity = Gravity.TOP | Gravity.RIGHT;
			}

			themeCenterBar = new ThemeCenterBar(context,
					new AbsoluteLayout.LayoutParams(themeCenterBarParams.width,
							themeCenterBarParams.height, 0, 0), windowManager,
					themeCenterBarParams);

			themeCenterBar.setParams(themeCenterBarParams);

			// If adding the view fails, the reference is dropped so that the next call builds and
			// adds a fresh bar instead of treating this one as present.
			try {
				windowManager.addView(themeCenterBar, themeCenterBarParams);
			} catch (Exception e) {
				themeCenterBar = null;
			}
		}

		// Also covers a bar that already exists: one hidden by removethemeCenterBar becomes
		// visible again here without being added a second time.
		if (themeCenterBar != null) {
			themeCenterBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only changes visibility; the view stays attached with its parameters, which is why
	 * isWindowShowing tests visibility rather than null.
	 */
	public static void removethemeCenterBar(Context context) {
		if (themeCenterBar != null) {
			try {
				if (themeCenterBar != null) {
					themeCenterBar.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Only a visible bar is refreshed; a hidden or never-created bar is left untouched.
	 */
	public static void updateUsedPercent(Context context) {
		if (themeCenterBar != null
				&& themeCenterBar.getVisibility() == View.VISIBLE) {
			themeCenterBar.setPercent(getUsedPercentValue(context));
		}
	}

	/**
	 * 是否有浮动窗口存在
	 * 
	 * @return 如果存在返回true,不存在返回false
	 */
	public static boolean isWindowShowing() {
		if (themeCenterBar != null
				&& themeCenterBar.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。
	 * 否则，则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则，则返回当前已创建的
	 * ActivityManager。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return ActivityManager的实例，用于获取手机可用内存。
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	/**
	 * 获取内存使用率
	 */
	public static int getUsedPercentValue(Context context) {
		String dir = "/proc/meminfo";
		// A missing file, a first line without MemTotal: (indexOf gives -1 and substring throws),
		// a number too large for Integer.parseInt, or a zero total (division by zero) all end in
		// the catch and give the default of 50.
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			// Only the first line is read. The total is taken from it by deleting every non-digit,
			// so "MemTotal:  2000000 kB" yields 2000000 kilobytes.
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			// availMem is in bytes, so dividing by 1024 puts it in the same kilobyte unit as the
			// total before the two are compared.
			long availableSize = getAvailableMemory(context) / 1024;
			// Example: total 2,000,000 kB and available 500,000 kB give 1,500,000 * 100 /
			// 2,000,000 = 75. The whole-number division truncates, so 74.9 becomes 74.
			int percent = (int) ((totalMemorySize - availableSize) * 100 / totalMemorySize);
			return percent;
		} catch (Exception | OutOfMemoryError e) {

		}
		// 获取失败时，默认为50%
		return 50;
	}

	/**
	 * 获取当前可用内存，返回数据以字节为单位。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 当前可用内存。
	 */
	public static long getAvailableMemory(Context context) {
		// A fresh MemoryInfo is filled through the lazily cached ActivityManager on every call.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		getActivityManager(context).getMemoryInfo(mi);
		return mi.availMem;
	}
}
