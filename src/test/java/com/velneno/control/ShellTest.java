/*
 * Drives the desktop shell through its views under Robolectric: the taskbar and clock, the clock
 * menu and hourly alarm, dragging and closing windows, desktop icons, the system menu, the
 * explorer search, the language bar, memory clearing, deleting shortcuts, the signal bars and the
 * wallpaper picker. Most tests open a pop-up menu with a click or a long click, then use
 * clickMenu() to pick an item by its tag. Results are read back from Setting's config store and
 * static fields, from view trees and from Robolectric shadows. Where the shell schedules work on
 * the main looper, the test runs it explicitly with idle() or idleFor().
 */
package com.velneno.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velneno.App;
import com.velneno.LanguageMaster;
import com.velneno.R;
import com.velneno.MyComputer;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	private static void idle() {
		// Runs every task currently queued on the main looper; under Robolectric's paused looper,
		// posted work does not run otherwise.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the item of that code in the open pop-up menu. */
	private static void clickMenu(Launcher desktop, String code) {
		// The open pop-up is the view tagged MenuPanel_1 inside the desktop layout, and its items
		// are tagged by command code; the final assert requires that picking an item removes the
		// panel.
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
		// Optional leading space, then hours and minutes, then optional seconds: both " 09:05" and
		// "09:05:30" match.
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
		// Advances the main looper by one second, so the clock's next update shows the new
		// hours-minutes-seconds format.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(((TextView) bar.clock.getChildAt(1)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

		bar.clock.performLongClick();
		clickMenu(desktop, "HalfClock");
		assertEquals("HalfClock", Setting.GetConfig(desktop, "AlarmMode", ""));
	}

	@Test
	public void clockChimesTheRingOnlyAtTheFullHoursChosen() throws Exception {
		final List<MediaPlayer> rings = new ArrayList<>();
		// Every MediaPlayer created from now on is collected, so the test can see whether the ring
		// played and how many times.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> rings.add(player));
		Launcher desktop = App.desktop();
		DataSource ring = DataSource.toDataSource(desktop, Settings.System.DEFAULT_ALARM_ALERT_URI);
		// The alarm sound is registered with a 120000 ms (two-minute) duration and no preparation
		// delay, so the shadow player can load and play it.
		ShadowMediaPlayer.addMediaInfo(ring, new ShadowMediaPlayer.MediaInfo(120000, 0));
		// The next full hour wraps at midnight: at hour 23 this gives 0.
		int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
		// Three menu rounds set hourly chimes, set music as the alarm, and then open the dialog
		// that lists the alarm hours.
		for (String code : new String[] { "OClock", "MusicAlarm", "AlarmHoursSet" }) {
			desktop.appBar.clock.performLongClick();
			clickMenu(desktop, code);
		}
		ListView hours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(hours).populateItems();
		// Each of the 24 rows whose checked state differs from "is the next hour" is clicked, so
		// only the next hour stays checked.
		for (int i = 0; i < 24; i++)
			if (hours.isItemChecked(i) != (i == next))
				shadowOf(hours).performItemClick(i);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Waits until the chime has created a player.
		App.waitFor(Duration.ofMinutes(1), () -> !rings.isEmpty());
		assertEquals(ring, shadowOf(rings.get(0)).getDataSource());
		assertTrue(rings.get(0).isPlaying());
		// One more hour reaches the following full hour, which is unchecked, so the player count
		// must stay at one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		assertEquals(1, rings.size());
	}

	@Test
	public void windowByNameIsDraggedByTitleAndClosed() {
		Launcher desktop = App.desktop();
		App.tapIcon(desktop, "My computer");
		idle();
		MyComputer wnd = (MyComputer) App.window(desktop, "MyComputer");
		assertNotNull(desktop.appBar.getWindowButton("MyComputer"));
		int x = ((AbsoluteLayout.LayoutParams) wnd.getLayoutParams()).x;
		long t = SystemClock.uptimeMillis();
		// Down at (100,100) and a move to (130,150) is a drag of 30 horizontally, so the window's
		// x must grow by exactly 30.
		wnd.title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		wnd.title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 130, 150, 0));
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) wnd.getLayoutParams();
		assertEquals(x + 30, lp.x);

		wnd.btnClose.performClick();
		assertNull(App.window(desktop, "MyComputer"));
		assertNull(desktop.appBar.getWindowButton("MyComputer"));
	}

	@Test
	public void desktopIconsOpenTheirWindows() {
		Launcher desktop = App.desktop();
		// Each pair is a desktop icon caption and the window name that icon opens.
		String[][] icons = { { "My computer", "MyComputer" }, { "Voice", "LanguageMaster" },
				{ "Task manager", "TaskManager" }, { "Music player", "MusicPlayer" } };
		for (String[] icon : icons) {
			App.tapIcon(desktop, icon[0]);
			assertNotNull(App.window(desktop, icon[1]));
			assertNotNull(desktop.appBar.getWindowButton(icon[1]));
		}
	}

	@Test
	public void systemMenuRunsItsCommands() {
		Launcher desktop = App.desktop();
		desktop.al.performLongClick();
		// The custom-background flag is turned on after the menu opens, so RestoreDeskBg has
		// something to reset to "false".
		Setting.SetUseCustomBg(desktop, true);
		clickMenu(desktop, "RestoreDeskBg");
		assertEquals("false", Setting.GetConfig(desktop, "UseCustomBg", ""));
	}

	@Test
	public void explorerShowsDriveRowsAndFindsFiles() throws Exception {
		Launcher desktop = App.desktop();
		App.tapIcon(desktop, "My computer");
		MyComputer wnd = (MyComputer) App.window(desktop, "MyComputer");
		// The first drive row is tagged with the absolute path of the app's files directory.
		assertEquals(desktop.getFilesDir().getAbsolutePath(), wnd.drivers.get(0).getTag());
		new File(Setting.SDCardDir + "docs").mkdirs();
		new File(Setting.SDCardDir + "docs/report2024.txt").createNewFile();
		// The keyword is upper case and the file name lower case, so the search must ignore case;
		// the search bar's last child is clicked to run it, and the result lists each match
		// followed by a newline.
		wnd.searchBar.setKeyword("REPORT2024");
		wnd.searchBar.getChildAt(wnd.searchBar.getChildCount() - 1).performClick();
		assertEquals(Setting.SDCardDir + "docs/report2024.txt\n", wnd.result.getText().toString());
	}

	@Test
	public void languageBarRunsItsCommands() {
		Launcher desktop = App.desktop();
		App.tapIcon(desktop, "Voice");
		LanguageMaster wnd = (LanguageMaster) App.window(desktop, "LanguageMaster");
		wnd.menuBar.getChildAt(1).performClick();
		clickMenu(desktop, "TranslateMode");
		assertEquals("TranslateMode", Setting.OperateMode);
		assertEquals("mary", Setting.GetConfig(desktop, "VoiceSpeaker", ""));
		wnd.menuBar.getChildAt(2).performClick();
		clickMenu(desktop, "eng_henry");
		assertEquals("henry", Setting.GetConfig(desktop, "VoiceSpeaker", ""));
	}

	@Test
	public void clearMemoryReportsWhatItFreed() {
		Launcher desktop = App.desktop();
		// A fake cached process for package com.other with pid 9 is the only running process the
		// shadow reports.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.other", 9,
				new String[] { "com.other" });
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ShadowActivityManager am = shadowOf((ActivityManager) desktop.getSystemService(Context.ACTIVITY_SERVICE));
		am.setProcesses(Collections.singletonList(p));
		// The second desktop icon is expected to clear memory; the shadow records the package it
		// was asked to kill, and the toast must report one app ended and 0B freed.
		desktop.desktopIcons.getChildAt(1).performClick();
		assertEquals("com.other", am.getBackgroundPackage());
		assertEquals("Ended 1 background apps, freed 0B", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void iconDroppedOnDeleteZoneIsRemoved() {
		Launcher desktop = App.desktop();
		// A second AddShortCut call for the same activity must return false, so duplicate
		// shortcuts are rejected.
		assertTrue(desktop.AddShortCut(desktop.getPackageName(), "com.velneno.ScreenLoader", null));
		assertFalse(desktop.AddShortCut(desktop.getPackageName(), "com.velneno.ScreenLoader", null));
		// Shortcut icons are tagged "package:activity class".
		View icon = desktop.desktopIcons.findViewWithTag(desktop.getPackageName() + ":com.velneno.ScreenLoader");
		// DragEvent has no public constructor, so reflection builds a drop event whose local state
		// is the dragged icon.
		DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
		ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
		ReflectionHelpers.setField(drop, "mLocalState", icon);
		((ImageButtonEx) desktop.desktopIcons.getChildAt(0)).GetImageView().dispatchDragEvent(drop);
		assertNull(icon.getParent());
		// The default "x" tells a stored empty shortcut list apart from a missing key.
		assertEquals("", Setting.GetConfig(desktop, "ShortCuts", "x"));
	}

	@Test
	public void signalBarsFollowThePhonesSignal() {
		Launcher desktop = App.desktop();
		TelephonyManager tm = (TelephonyManager) desktop.getSystemService(Context.TELEPHONY_SERVICE);
		// A GSM cell with an RSSI of -75 dBm is expected to show the four-bar signal picture.
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections
				.<CellSignalStrength> singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())).build());
		// The signal image is the first child of the app bar's third child.
		ImageView bars = (ImageView) ((ViewGroup) desktop.appBar.getChildAt(2)).getChildAt(0);
		assertTrue(Setting.readBitMap(desktop, R.drawable.stat_sys_signal_4)
				.sameAs(((BitmapDrawable) bars.getDrawable()).getBitmap()));
	}

	@Test
	public void systemMenuWallpaperPickerSetsTheDesktopBackground() {
		Launcher desktop = App.desktop();
		desktop.al.performLongClick();
		clickMenu(desktop, "SetDeskBackground");
		// The wallpaper command starts a picker for a result; the test answers it with a 4x4 PNG
		// served at a registered content URI.
		Intent pick = shadowOf(desktop).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://pictures/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(desktop.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(desktop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("true", Setting.GetConfig(desktop, "UseCustomBg", ""));
		assertTrue(desktop.al.getBackground() instanceof BitmapDrawable);
	}
}
