package com.velneno.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.App;
import com.velneno.MyComputer;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View window(Launcher desktop, String name) {
		for (int i = 0; i < desktop.al.getChildCount(); i++)
			if (name.equals(desktop.al.getChildAt(i).getTag()))
				return desktop.al.getChildAt(i);
		return null;
	}

	/** Clicks the item of that code in the open pop-up menu. */
	private static void clickMenu(Launcher desktop, String code) {
		View menu = desktop.al.findViewWithTag("MenuPanel_1");
		assertNotNull(menu);
		menu.findViewWithTag(code).performClick();
		assertNull(desktop.al.findViewWithTag("MenuPanel_1"));
	}

	@Test
	public void desktopShowsTaskbarWithStartButtonAndClock() {
		Launcher desktop = App.desktop();
		idle();
		AppBar bar = desktop.appBar;
		assertEquals(desktop.al, bar.getParent());
		assertEquals(bar, bar.startButton.getParent());
		assertTrue(((TextView) bar.clock.getChildAt(1)).getText().toString().matches(" ?\\d\\d:\\d\\d(:\\d\\d)?"));
	}

	@Test
	public void clockMenuSetsAlarmAndTimeFormat() {
		Launcher desktop = App.desktop();
		AppBar bar = desktop.appBar;
		bar.clock.performLongClick();
		clickMenu(desktop, "HMS");
		assertEquals("HMS", Setting.TimeFormat);
		assertEquals("HMS", Setting.GetConfig(desktop, "TimeFormat", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((TextView) bar.clock.getChildAt(1)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

		bar.clock.performLongClick();
		clickMenu(desktop, "HalfClock");
		assertEquals("HalfClock", Setting.GetConfig(desktop, "AlarmMode", ""));
	}

	@Test
	public void windowByNameIsDraggedByTitleAndClosed() {
		Launcher desktop = App.desktop();
		desktop.CreateWindow("MyComputer", "My computer", "");
		idle();
		MyComputer wnd = (MyComputer) window(desktop, "MyComputer");
		assertNotNull(desktop.appBar.getWindowButton("MyComputer"));
		int x = ((AbsoluteLayout.LayoutParams) wnd.getLayoutParams()).x;
		long t = SystemClock.uptimeMillis();
		wnd.title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		wnd.title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 130, 150, 0));
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) wnd.getLayoutParams();
		assertEquals(x + 30, lp.x);

		wnd.btnClose.performClick();
		assertNull(window(desktop, "MyComputer"));
		assertNull(desktop.appBar.getWindowButton("MyComputer"));
	}

	@Test
	public void systemMenuAndMenuBarRunTheirCommands() {
		Launcher desktop = App.desktop();
		desktop.al.performLongClick();
		Setting.SetUseCustomBg(desktop, true);
		clickMenu(desktop, "RestoreDeskBg");
		assertEquals("false", Setting.GetConfig(desktop, "UseCustomBg", ""));

		ControlPanelTopMenuBar bar = new ControlPanelTopMenuBar(desktop, desktop.getWindowLp());
		desktop.CreateWindow(bar, "ControlPanel", "", "");
		boolean sound = Setting.IsPlaySystemSound;
		bar.getChildAt(1).performClick();
		clickMenu(desktop, "PlaySystemSound");
		assertEquals(!sound, Setting.IsPlaySystemSound);
		assertEquals(String.valueOf(!sound), Setting.GetConfig(desktop, "IsPlaySystemSound", ""));
	}

	@Test
	public void explorerShowsDriveRowsAndFindsFiles() throws Exception {
		Launcher desktop = App.desktop();
		desktop.CreateWindow("MyComputer", "My computer", "");
		MyComputer wnd = (MyComputer) window(desktop, "MyComputer");
		assertEquals(desktop.getFilesDir().getAbsolutePath(), wnd.drivers.get(0).getTag());
		new File(Setting.SDCardDir + "docs").mkdirs();
		new File(Setting.SDCardDir + "docs/report2024.txt").createNewFile();
		wnd.beginSearch("REPORT2024");
		assertEquals(Setting.SDCardDir + "docs/report2024.txt\n", wnd.result.getText().toString());
	}
}
