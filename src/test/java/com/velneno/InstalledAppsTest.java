/*
 * Robolectric tests of the installed-apps window and the menus reached from it. Before each test,
 * start() launches the stub server, registers three launchable activities (chess, cards and chat)
 * in the shadow package manager, opens the desktop and refreshes its app list. Each test then
 * opens the window through open() and reads what it shows through shown(). Moves, sorts and
 * start-menu picks are checked against the AppList and StartMenuAppList config strings. The QR
 * install and wallpaper tests also feed activity results back to the desktop by hand.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.velneno.control.AppRecommendBar;
import com.velneno.control.AppTopMenuBar;
import com.velneno.control.ScrollLayout;
import com.velneno.control.SettingShortCut;
import com.velneno.control.TabPage;
import com.velneno.control.WindowButton;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.SystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.shadows.ShadowQrCamera;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {
	Launcher desktop;

	@Before
	public void start() {
		AppServer.start();
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String app : new String[] { "chess", "cards", "chat" }) {
			ComponentName cn = new ComponentName("com.example." + app, "com.example." + app + ".Main");
			// The label is the bare name, for example "chess". The shortcut-picker test expects
			// that text after the "^" in StartMenuAppList.
			pm.addActivityIfNotPresent(cn).nonLocalizedLabel = app;
			// Without a MAIN action plus LAUNCHER category filter, the activity would not resolve
			// as a launchable app, and the window would not list it.
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(cn, filter);
		}
		desktop = App.desktop();
		// The refresh runs after the three activities are registered, so the desktop's cached app
		// list includes them.
		SystemInfo.refreshApps(desktop);
	}

	InstalledApps open() throws Exception {
		desktop.CreateWindow("InstalledApps", "Apps", "");
		final InstalledApps wnd = (InstalledApps) App.window(desktop, "InstalledApps");
		// Blocks until the window has built its ScrollLayout, because shown() reads the first one
		// and would fail on an empty list.
		App.waitFor(() -> !App.find(wnd, ScrollLayout.class).isEmpty());
		return wnd;
	}

	/** The package names the window's app pages show. */
	static List<String> shown(InstalledApps wnd) {
		List<String> apps = new ArrayList<String>();
		// Walks every GridView page under the first ScrollLayout in order and collects each
		// adapter item's pname. The result is one flat list across all pages.
		for (GridView page : App.find(App.find(wnd, ScrollLayout.class).get(0), GridView.class))
			for (int i = 0; i < page.getAdapter().getCount(); i++)
				apps.add(((SystemInfo.PInfo) page.getAdapter().getItem(i)).pname);
		return apps;
	}

	@Test
	public void windowListsTheInstalledApps() throws Exception {
		List<String> apps = shown(open());
		assertTrue(apps.contains("com.example.chess") && apps.contains("com.example.cards") && apps.contains("com.example.chat"));
		// The launcher's own package must not appear among the installed apps.
		assertFalse(apps.contains("com.velneno"));
	}

	@Test
	public void aNewSortListsTheAppsMovedIntoIt() throws Exception {
		final InstalledApps wnd = open();
		wnd.CreateSort();
		// Names the new sort by typing into the first EditText of the dialog that CreateSort
		// opened.
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("Games");
		AppWindowsTest.confirm();
		// Switches to the tab tagged TabButton_OtherApp, then waits until chess shows up in the
		// pages.
		App.find(wnd, TabPage.class).get(0).SwitchTo("TabButton_OtherApp");
		App.waitFor(() -> shown(wnd).contains("com.example.chess"));
		GridView page = App.find(App.find(wnd, ScrollLayout.class).get(0), GridView.class).get(0);
		int chess = shown(wnd).indexOf("com.example.chess");
		// Calls the long-click listener directly, passing chess's index as both position and id
		// and a null view. This opens the move-to menu for that app.
		page.getOnItemLongClickListener().onItemLongClick(page, null, chess, chess);
		// The menu item's tag is "MoveTo_" plus the sort name, so the sort created above is named
		// "Games".
		desktop.al.findViewWithTag("MoveTo_Games").performClick();
		App.waitFor(() -> shown(wnd).size() == 2);
		assertEquals("Games", wnd.currentSort);
		assertEquals("com.example.chess", shown(wnd).get(0));
		// AppList stores each sort as name^ followed by ",package:activity" entries and a closing
		// ^. Games must come first with chess in it.
		assertTrue(Setting.GetConfig(desktop, "AppList", "").startsWith("Games^,com.example.chess:com.example.chess.Main^"));

		// Creates a second sort "Cards" and renames it to "Games" through UpdateSort. The stored
		// list must still begin with the original Games entry holding chess.
		wnd.CreateSort();
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("Cards");
		AppWindowsTest.confirm();
		wnd.UpdateSort("Cards");
		App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("Games");
		AppWindowsTest.confirm();
		assertTrue(Setting.GetConfig(desktop, "AppList", "").startsWith("Games^,com.example.chess:com.example.chess.Main^"));
	}

	@Test
	public void smartSortAppliesTheServersSorts() throws Exception {
		final InstalledApps wnd = open();
		// Confirms the dialog that opening the window shows, which starts the smart sort against
		// the server.
		AppWindowsTest.confirm();
		App.waitFor(() -> Setting.AppList.containsKey("游戏"));
		String games = Setting.AppList.get("游戏");
		// The server's sorts put chess and cards under the "游戏" key, and chat under "社交" instead.
		assertTrue(games.contains("com.example.chess:") && games.contains("com.example.cards:") && !games.contains("chat"));
		assertTrue(Setting.AppList.<String>get("社交").contains("com.example.chat:"));
	}

	@Test
	public void recommendBarShowsTheServersList() throws Exception {
		final AppRecommendBar bar = App.find(open(), AppRecommendBar.class).get(0);
		final Adapter list = App.find(bar, GridView.class).get(0).getAdapter();
		// Waits for the two entries the stub server recommends. The first is checked by app name,
		// the second by package.
		App.waitFor(() -> list.getCount() == 2);
		assertEquals("Weather", ((RecommendCenter.AppInfoEx) list.getItem(0)).appname);
		assertEquals("com.example.bus", ((RecommendCenter.AppInfoEx) list.getItem(1)).pname);
	}

	@Test
	public void shortcutPickerAddsAndRemovesStartMenuApps() throws Exception {
		// Starts with cards and chat in the start menu, in the format ",package:activity^label,".
		Setting.SetConfig(desktop, "StartMenuAppList",
				",com.example.cards:com.example.cards.Main^cards,com.example.chat:com.example.chat.Main^Chat,");
		desktop.CreateWindow("SettingStartMenuIcon", "Start menu", "");
		SettingShortCut picker = (SettingShortCut) App.window(desktop, "SettingStartMenuIcon");
		final GridView apps = (GridView) picker.findViewWithTag("lvApp");
		App.waitFor(() -> apps.getAdapter() != null);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			String pname = ((SystemInfo.PInfo) apps.getAdapter().getItem(i)).pname;
			// Clicking a checkbox toggles it: chess goes on, while cards and chat go off. Only
			// chess should remain after saving.
			if (pname.equals("com.example.chess") || pname.equals("com.example.cards") || pname.equals("com.example.chat"))
				App.find(apps.getAdapter().getView(i, null, apps), CheckBox.class).get(0).performClick();
		}
		App.find(picker, WindowButton.class).get(0).performClick();
		assertEquals(",com.example.chess:com.example.chess.Main^chess,", Setting.GetConfig(desktop, "StartMenuAppList", ""));
		assertEquals(null, App.window(desktop, "SettingStartMenuIcon"));
	}

	@Test
	public void qrInstallDownloadsAndOpensTheScannedInstaller() throws Exception {
		// Child 1 of the top menu bar opens MenuPanel_1, which holds the QRCodeInstall item.
		App.first(open(), AppTopMenuBar.class).getChildAt(1).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("QRCodeInstall").performClick();
		ShadowActivity.IntentForResult scan = shadowOf(desktop).getNextStartedActivityForResult();
		// The fake camera will decode the stub server's installer URL for the scan activity.
		ShadowQrCamera.pointAt(Setting.GetUrl(desktop, "apk/desktop-1.0.apk"));
		final ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
		SurfaceView surface = activity.findViewById(R.id.sfvCamera);
		// Iterates over a copy of the callbacks, so a callback that changes the holder's list
		// cannot break the loop. Creating and sizing the surface (480×320) starts the scan.
		for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			c.surfaceCreated(surface.getHolder());
			c.surfaceChanged(surface.getHolder(), 0, 480, 320);
		}
		App.waitFor(activity::isFinishing);
		File apk = new File(Setting.SDCardDir + "desktop-1.0.apk");
		// Removes any earlier download before the result arrives. Then apk.length() > 0 can only
		// come from this download.
		apk.delete();
		shadowOf(desktop).receiveResult(scan.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		Intent[] install = new Intent[1];
		// Other activities may start first, so the loop keeps taking started intents until one is
		// ACTION_VIEW. That one must open the downloaded file.
		App.waitFor(() -> (install[0] = shadowOf(desktop).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertTrue(apk.length() > 0);
	}

	/**
	 * Returns the centre pixel of a window's background. It requires the background to be a
	 * BitmapDrawable and throws ClassCastException otherwise.
	 */
	static int paint(View wnd) {
		Bitmap bg = ((BitmapDrawable) wnd.getBackground()).getBitmap();
		return bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void styleMenuWallpaperIsEveryWindowsBackground() throws Exception {
		InstalledApps apps = open();
		// The default window background colour is pixel (8, 8) of the wndbg resource.
		int wndbg = Setting.readBitMap(desktop, R.drawable.wndbg).getPixel(8, 8);
		assertEquals(wndbg, paint(apps));
		App.first(apps, AppTopMenuBar.class).getChildAt(2).performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("AppBackground").performClick();
		Intent pick = shadowOf(desktop).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://pictures/2");
		// The picked wallpaper is an 8×8 solid red PNG, served from a registered content URI, so
		// any pixel of the applied background is red.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(desktop.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(desktop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(Color.RED, paint(apps));
		desktop.sideBars.GetSideBar("SideBarUserStatus").performClick();
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("UserCenter").performClick();
		// A window opened after the change (the user centre) must also get the red background, not
		// only the windows already open.
		View centre = App.window(desktop, "UserCenter");
		assertEquals(Color.RED, paint(centre));
		App.first(apps, AppTopMenuBar.class).getChildAt(2).performClick();
		// Clearing the background restores wndbg in both windows, including the one opened after
		// the change.
		desktop.al.findViewWithTag("MenuPanel_1").findViewWithTag("ClearAppBackground").performClick();
		assertEquals(wndbg, paint(apps));
		assertEquals(wndbg, paint(centre));
	}
}
