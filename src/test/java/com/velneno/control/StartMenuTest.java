/*
 * setUp starts the app server, clears the logged-in user, registers a launchable fake chess
 * activity so the app grid has an entry, builds the desktop, opens the start menu and drains the
 * activities started so far. Because of that drain, lastStarted() in a test sees only what that
 * test started. button() finds menu items by their exact caption, and the tests then check
 * windows, started intents, visibility and stored settings.
 */
package com.velneno.control;

import static com.velneno.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.GridView;

import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.DecorCenter;
import com.velneno.RecommendCenter;
import com.velneno.ScreenLoader;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.SearchPaths;

/**
 * The desktop shell's jobs: the start button opens the start menu, its items open their targets (the about menu's update
 * check downloads the new installer, its report sends the system info); the user centre, from the sidebar's user widget,
 * and its menu bar.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {
	private Launcher desktop;
	/**
	 * Set by open() to the StartMenu child of the desktop layout.
	 */
	private StartMenu menu;

	@Before
	public void setUp() {
		AppServer.start();
		// With no user logged in, the reboot item is expected to be invisible;
		// bottomRowLogsInLocksAndReboots later sets a user and rebuilds the menu.
		Setting.LoginUser = "";
		ComponentName chess = new ComponentName("com.example.chess", "com.example.chess.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chess);
		// A MAIN intent filter with the LAUNCHER category makes the package manager report the
		// chess activity as launchable; createShortcutLeavesTheStartMenuClosed relies on that.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chess, filter);
		desktop = App.desktop();
		open();
		// Discards anything started during setup.
		lastStarted();
	}

	/** The start button opens the start menu. */
	private void open() {
		desktop.appBar.startButton.performClick();
		// Scans every child; if more than one StartMenu were present, the last one would win. The
		// assert requires the menu to be visible.
		for (int i = 0; i < desktop.al.getChildCount(); i++)
			if (desktop.al.getChildAt(i) instanceof StartMenu)
				menu = (StartMenu) desktop.al.getChildAt(i);
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	/** The start menu's button of that text. */
	private ImageButtonEx button(String text) {
		// Matches the caption exactly; returns null if there is no match, so a caller that clicks
		// the result fails with an exception.
		for (int i = 0; i < menu.getChildCount(); i++)
			if (menu.getChildAt(i) instanceof ImageButtonEx
					&& ((ImageButtonEx) menu.getChildAt(i)).GetTextView().getText().toString().equals(text))
				return (ImageButtonEx) menu.getChildAt(i);
		return null;
	}

	/** The activity the desktop started last, or null. */
	private Intent lastStarted() {
		Intent last = null;
		// getNextStartedActivity removes each intent it returns, so the loop empties the queue and
		// keeps the last one.
		for (Intent i; (i = shadowOf(desktop).getNextStartedActivity()) != null;)
			last = i;
		return last;
	}

	@Test
	public void windowItemOpensItsWindowByName() {
		View apps = new View(desktop);
		// Registers a window under the name the item opens, before the click.
		desktop.CreateWindow(apps, "InstalledApps", "", "");
		// The menu is moved on top first, so finding the window as the last child afterwards shows
		// that the click brought it to the front.
		menu.bringToFront();
		button("应用中心").performClick();
		ViewGroup al = desktop.al;
		assertEquals(apps, al.getChildAt(al.getChildCount() - 1));
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void captionsAreLaidOut() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(button("应用中心").GetTextView().getWidth() > 0);
		assertTrue(App.first(desktop.desktopIcons, ImageButtonEx.class).GetTextView().getWidth() > 0);
		assertTrue(App.first(desktop.desktopIcons, ImageButtonEx.class).GetTextView().getPaint().isAntiAlias());
		// the logo (the user's picture) lies over the background that fills the menu
		int logo = -1, background = -1;
		for (int i = menu.getChildCount() - 1; i >= 0; i--) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) menu.getChildAt(i).getLayoutParams();
			if (lp.x == 0 && lp.y == 0 && lp.width == menu.getWidth() && lp.height == menu.getHeight())
				background = i;
			else if (lp.x == Setting.Ratio(199) && lp.y == Setting.int7)
				logo = i;
		}
		assertTrue(background >= 0 && logo > background);
	}

	@Test
	public void centreItemsOpenTheirCentres() {
		button("字体中心").performClick();
		Intent decor = lastStarted();
		assertEquals(DecorCenter.class.getName(), decor.getComponent().getClassName());
		// The font item must pass 4 under KEY_WHICH; the default of 0 makes a missing extra fail.
		assertEquals(4, decor.getIntExtra(DecorCenter.KEY_WHICH, 0));
		// Reopens the start menu before the next item is clicked.
		desktop.DisplayStartMenu();
		button("搜索中心").performClick();
		assertEquals(RecommendCenter.class.getName(), lastStarted().getComponent().getClassName());
	}

	@Test
	public void aboutMenuChecksForAnUpdate() throws Exception {
		// With a version code of 1, the server's 2.0 counts as newer.
		Setting.VersionCode = 1;
		button(Setting.GetText(desktop, "BtnAbout")).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("CheckNewVersion").performClick();
		assertNull(desktop.al.findViewWithTag("MenuPanel_1"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("New version: 2.0"));
		File apk = new File(Setting.SDCardDir + "desktop-2.0.apk");
		// The installer is deleted first, so a non-zero length afterwards proves it was downloaded
		// in this test.
		apk.delete();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// Once an intent is captured, the short-circuit stops the queue from being polled again.
		waitFor(() -> install[0] != null
				|| (install[0] = shadowOf(desktop.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void aboutMenuReportsSystemInfo() throws Exception {
		button(Setting.GetText(desktop, "BtnAbout")).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("ReportSystemInfo").performClick();
		waitFor(() -> Setting.GetText(desktop, "ReportSystemInfoOk").equals(ShadowToast.getTextOfLatestToast()));
		// The stub server stores the reported system info under the phone number.
		assertEquals(Setting.GetSystemInfo(), SearchPaths.systemInfos.get(Setting.GetPhoneNumber(desktop)));
	}

	@Test
	public void bottomRowLogsInLocksAndReboots() {
		assertEquals(View.INVISIBLE, button(Setting.GetText(desktop, "MenuReboot")).getVisibility());
		button(Setting.GetText(desktop, "BtnLogin")).performClick();
		assertNotNull(App.window(desktop, "UserLogin"));

		PackageInfo lock = new PackageInfo();
		lock.packageName = "com.mobile.screenlock";
		// Installing a package named com.mobile.screenlock makes the lock item visible; clicking
		// it must start that package's BaseActivity.
		shadowOf(desktop.getPackageManager()).installPackage(lock);
		LockScreen lockItem = App.first(menu, LockScreen.class);
		assertEquals(View.VISIBLE, lockItem.getVisibility());
		lockItem.performClick();
		assertEquals("com.mobile.screenlock.BaseActivity", lastStarted().getComponent().getClassName());

		Setting.LoginUser = "ann";
		// The menu is rebuilt with a logged-in user so the reboot item shows; reboot must finish
		// the desktop and start ScreenLoader.
		desktop.ReloadStartMenu();
		open();
		button(Setting.GetText(desktop, "MenuReboot")).performClick();
		assertTrue(desktop.isFinishing());
		assertEquals(ScreenLoader.class.getName(), lastStarted().getComponent().getClassName());
	}

	@Test
	public void userCentreBarRunsItsCommands() {
		Setting.LoginUser = "ann";
		desktop.sideBars.GetSideBar("SideBarUserStatus").performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("UserCenter").performClick();
		ViewGroup wnd = (ViewGroup) App.window(desktop, "UserCenter");
		// The user centre's last child is its menu bar, and the bar's second child opens the
		// pop-up of commands.
		ViewGroup bar = (ViewGroup) wnd.getChildAt(wnd.getChildCount() - 1);
		bar.getChildAt(1).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("LogoffForum").performClick();
		assertEquals("", Setting.LoginUser);
		bar.getChildAt(1).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("LoginForum").performClick();
		assertNotNull(App.window(desktop, "UserLogin"));
		bar.getChildAt(1).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("Close").performClick();
		assertNull(App.window(desktop, "UserCenter"));
	}

	@Test
	public void createShortcutLeavesTheStartMenuClosed() throws Exception {
		final GridView apps = App.first(menu, GridView.class);
		// The app grid fills asynchronously, so the test waits for at least one entry; the
		// long-click on position 0 is expected to hit the chess activity registered in setUp.
		waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
		apps.getOnItemLongClickListener().onItemLongClick(apps, null, 0, 0);
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("CreateShutCut").performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertNotNull(desktop.desktopIcons.findViewWithTag("com.example.chess:com.example.chess.Main"));
	}
}
