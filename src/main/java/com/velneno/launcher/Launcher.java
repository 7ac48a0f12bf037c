package com.velneno.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.velneno.R;
import com.velneno.Setting;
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
	}

	public void CloseWindow(String name) {
		View wnd = findWindow(name);
		if (wnd != null)
			al.removeView(wnd);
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

	// ---- lock screen, first run, sidebars, bubble (issue 5) ----

	// ---- app windows (issue 6) ----

	// ---- accounts (issue 7) ----

	// ---- decoration center (issue 8) ----

	/** Tells the running desktop that its data changed; 1 and 6: the wallpaper. */
	public static void notifyUpdateData(Context context, int type) {
		if (type == 1 || type == 6) {
			Setting.deleteCurWallpaper();
			if (instance != null)
				instance.SetDesktopBackground();
		}
	}

	/** A tap on the desktop (or on a page over it): nothing opens over the desktop to close yet. */
	public void DesktopClick() {
	}

	/** Shows or hides the status bar over a full-screen window. */
	public static void updateSystemUI(Window window, boolean show) {
		if (show)
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// ---- settings, icon editing, weather (issue 9) ----

	// ---- chat over XMPP (issue 10) ----

	// ---- chat over the web API (issue 11) ----

	// ---- search center, exchange, tools (issue 12) ----

	// ---- the rest (issue 16) ----
}
