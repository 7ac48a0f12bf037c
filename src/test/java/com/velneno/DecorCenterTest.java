/*
 * Drives the decoration centre and the screens it opens: tabbed pages, theme, wallpaper and font
 * lists, searches, detail screens that download and apply, local lists that delete, the task web
 * tab, and recommended apps. Robolectric records started activities instead of launching them. The
 * helpers therefore take the next matching intent from the starting activity's shadow queue and
 * build the target activity from it; every navigation is an open or follow step. Lists fill from
 * the stub server on background threads, so tests loop the main looper until adapter counts match.
 * Chosen items are checked through the saved config and files on disk.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velneno.favorstyle.RuleViewPager;
import com.velneno.launcher.Launcher;
import com.velneno.lib.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The decoration center's jobs, opened from the desktop as the start menu and the bubble do. */
@RunWith(RobolectricTestRunner.class)
public class DecorCenterTest {
	/**
	 * The desktop activity that opens the centre and the recommended apps.
	 */
	Launcher desktop;

	@Before
	public void startDesktop() {
		// start returns the stub server's web root, and WebRoot is pointed at it because the
		// loaded settings could still hold another root.
		String root = AppServer.start();
		desktop = App.desktop();
		// the settings stay loaded from an earlier test in this JVM
		Setting.WebRoot = root;
	}

	/** Opens the centre on a page as go_DecorCenter asks, following the started intent. */
	DecorCenter open(int page) {
		// go_DecorCenter only records an intent. Building the activity from that intent with setup
		// and visible runs its lifecycle and attaches its views.
		DecorCenter.go_DecorCenter(desktop, page);
		return Robolectric.buildActivity(DecorCenter.class, shadowOf(desktop).getNextStartedActivity()).setup().visible().get();
	}

	/** The next intent started with the class or action (all activities share one queue). */
	static Intent started(Activity from, String classOrAction) {
		// Polls for up to 10 seconds. Non-matching intents are taken from the queue and dropped,
		// so tests must follow screens in the order they were started or they lose the earlier
		// intents.
		long end = System.currentTimeMillis() + 10000;
		do {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;)
				if (classOrAction.equals(i.getAction()) || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName()))
					return i;
			// background work (downloads) may start it a little later
			shadowOf(Looper.getMainLooper()).idle();
			// Between scans, the looper is idled and the thread sleeps 10 ms so that downloads can
			// post the start.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
		// The failure names the class or action that never started.
		throw new AssertionError("not started: " + classOrAction);
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Builds and shows the activity that the next matching intent would open, for any activity
		// class.
		Intent intent = started(from, type.getName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Runs the main looper until the condition holds (AQuery fetches on its own threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		App.waitFor(Duration.ofMillis(50), condition);
	}

	static GridView grid(View root) {
		// Each list is wrapped in a pull-to-refresh view with id gridbase; the adapter sits on the
		// inner GridView.
		return ((PullToRefreshGridView) root.findViewById(R.id.gridbase)).getRefreshableView();
	}

	static TextView text(View cell, int id) {
		return (TextView) cell.findViewById(id);
	}

	@Test
	public void centreOpensOnThePageAskedForAndItsTabsSwitch() throws Exception {
		// Opening on page 3 must select that pager page and show its title.
		DecorCenter centre = open(3);
		RuleViewPager pager = (RuleViewPager) centre.findViewById(R.id.tabpager);
		TextView title = (TextView) centre.findViewById(R.id.title);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("Wallpapers", title.getText().toString());
		ViewGroup tabs = (ViewGroup) centre.findViewById(R.id.main_bottom_content);
		// The tabs are clicked out of order, so each click moves away from a different page. The
		// 300 ms idle lets the pager settle before the page index and the matching title are
		// checked.
		for (int i : new int[] { 5, 1, 2, 4, 0 }) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(i, pager.getCurrentItem());
			assertEquals(centre.getResources().getStringArray(R.array.decor_main_titles)[i], title.getText().toString());
		}
	}

	@Test
	public void themeListsLoadPageAndSearch() throws Exception {
		DecorCenter centre = open(1);
		// Page 1's fragment holds its own inner pager whose first tab lists all four themes.
		Fragment themes = ((android.support.v4.app.FragmentPagerAdapter) centre.adapter).getItem(1);
		final GridView all = grid(themes.getView().findViewById(R.id.pager));
		waitFor(() -> all.getAdapter().getCount() == 4);
		// the "windows" page lists only that style's themes; the hot tab its hot ones
		final android.support.v4.view.ViewPager inner = (android.support.v4.view.ViewPager) themes.getView().findViewById(R.id.pager);
		// Switching the inner pager to tab 1 and idling makes it create that tab's fragment view
		// before its grid is read.
		inner.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		final GridView hot = grid(((BaseFragment) ((android.support.v4.app.FragmentPagerAdapter) inner.getAdapter()).getItem(1)).getView());
		waitFor(() -> hot.getAdapter().getCount() == 2);

		// The first search filters by style and keyword and finds one theme; the second passes a
		// colour argument instead and also finds one theme.
		DecorSearch.go_Search(centre, "windows", null, "city", null);
		DecorSearch search = follow(centre, DecorSearch.class);
		final GridView found = grid(search.findViewById(R.id.content));
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("Night City", text(found.getAdapter().getView(0, null, found), R.id.theme_name).getText().toString());
		DecorSearch.go_Search(centre, "android", null, null, "粉");
		search = follow(centre, DecorSearch.class);
		final GridView byColour = grid(search.findViewById(R.id.content));
		waitFor(() -> byColour.getAdapter().getCount() == 1);
	}

	/**
	 * Returns the pager adapter of a view that must be a ViewPager; the cast fails on anything
	 * else.
	 */
	static android.support.v4.app.FragmentPagerAdapter pages(View pager) {
		return (android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) pager).getAdapter();
	}

	/** The inner tab of a centre page, shown. */
	BaseFragment tab(DecorCenter centre, int page, int tab) {
		// Selects the tab and idles so the tab's fragment has a view before it is returned.
		View inner = ((Fragment) pages(centre.findViewById(R.id.tabpager)).getItem(page)).getView().findViewById(R.id.pager);
		((android.support.v4.view.ViewPager) inner).setCurrentItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return (BaseFragment) pages(inner).getItem(tab);
	}

	@Test
	public void bestListPagesAndThemeAlbumsOpenTheirThemes() throws Exception {
		DecorCenter centre = open(1);
		final DecorThemeItemFragment best = (DecorThemeItemFragment) tab(centre, 1, 2);
		final GridView list = grid(best.getView());
		waitFor(() -> list.getAdapter().getCount() == 2);
		// pages of one: the first, then the next appended
		best.themePageSize = 1;
		best.initGetData(false);
		waitFor(() -> list.getAdapter().getCount() == 1 && best.page == 1);
		best.getMoreData(false);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Green Field", text(list.getAdapter().getView(1, null, list), R.id.theme_name).getText().toString());

		// Page 2, tab 3 lists two albums; clicking the second opens a search that shows only that
		// album's theme.
		final GridView albums = grid(tab(centre, 2, 3).getView());
		waitFor(() -> albums.getAdapter().getCount() == 2);
		albums.getAdapter().getView(1, null, albums).performClick();
		DecorSearch search = follow(centre, DecorSearch.class);
		final GridView found = grid(search.findViewById(R.id.content));
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("Gold Leaf", text(found.getAdapter().getView(0, null, found), R.id.theme_name).getText().toString());
	}

	@Test
	public void themeDetailDownloadsAndInstallsTheCurrentThemeThenListsItLocally() throws Exception {
		DecorCenter centre = open(1);
		final GridView all = grid(tab(centre, 1, 0).getView());
		waitFor(() -> all.getAdapter().getCount() == 4);
		all.getAdapter().getView(0, null, all).performClick();
		final DecorDetail detail = follow(centre, DecorDetail.class);
		final TextView facts = (TextView) detail.findViewById(R.id.theme_name);
		// The detail's facts and review text load separately, so each is polled.
		waitFor(() -> facts.getText().toString().contains("Lin"));
		waitFor(() -> ((TextView) detail.findViewById(R.id.detail_reviewcontent)).getText().toString().contains("Love the clouds"));

		detail.findViewById(R.id.detail_download).performClick();
		// Downloading writes the package under the theme path and then starts an ACTION_VIEW
		// install intent for a non-empty file.
		waitFor(() -> new File(Setting.decorThemePath + "com.theme.bluesky.apk").exists());
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = started(detail, Intent.ACTION_VIEW);
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// the installer installs the package; back on the detail, its button applies it
		android.content.pm.PackageInfo pack = new android.content.pm.PackageInfo();
		pack.packageName = "com.theme.bluesky";
		// Once the package manager reports the package as installed, the same button applies the
		// theme. It starts the start screen, and once that has run the config holds the package
		// name.
		shadowOf(detail.getPackageManager()).installPackage(pack);
		detail.findViewById(R.id.detail_download).performClick();
		App.start(started(detail, ScreenLoader.class.getName()));
		assertEquals("com.theme.bluesky", Setting.GetConfig(detail, "ThemePackage", ""));

		// The local list for the style shows the installed theme first.
		DecorLocal.go_Local(centre, "windows");
		DecorLocal local = follow(centre, DecorLocal.class);
		GridView mine = grid(local.findViewById(R.id.content));
		assertEquals("Blue Sky", text(mine.getAdapter().getView(0, null, mine), R.id.theme_name).getText().toString());
	}

	static void waitForCount(final GridView grid, final int count) throws Exception {
		// Polls until the grid's adapter holds exactly the given count.
		waitFor(() -> grid.getAdapter().getCount() == count);
	}

	@Test
	public void wallpaperListsAlbumsAndTypesLoad() throws Exception {
		DecorCenter centre = open(3);
		// Wallpaper tabs 0, 1 and 2 list 3, 2 and 2 items. Opening the first album shows its 2
		// wallpapers.
		waitForCount(grid(tab(centre, 3, 0).getView()), 3);
		waitForCount(grid(tab(centre, 3, 1).getView()), 2);
		GridView albums = grid(tab(centre, 3, 2).getView());
		waitForCount(albums, 2);
		albums.getAdapter().getView(0, null, albums).performClick();
		waitForCount(grid(follow(centre, DecorWallpaperAlbumDetail.class).findViewById(R.id.content)), 2);

		// The title's left button shows the wallpaper fragment's popup of types; its fourth type
		// opens an album titled Scenery.
		centre.findViewById(R.id.title_left).performClick();
		android.widget.PopupWindow types = ((DecorWallpaperFragment) pages(centre.findViewById(R.id.tabpager)).getItem(3)).popupWindow;
		assertTrue(types.isShowing());
		GridView typeGrid = (GridView) types.getContentView().findViewById(R.id.gridbase);
		typeGrid.getAdapter().getView(3, null, typeGrid).performClick();
		DecorWallpaperAlbum scenery = follow(centre, DecorWallpaperAlbum.class);
		assertEquals("Scenery", ((TextView) scenery.findViewById(R.id.title)).getText().toString());
		waitForCount(grid(scenery.findViewById(R.id.content)), 2);
	}

	@Test
	public void wallpaperDetailPansAppliesSharesMakesAPuzzleAndLocalOnesSetAndDelete() throws Exception {
		DecorCenter centre = open(3);
		GridView fresh = grid(tab(centre, 3, 0).getView());
		waitForCount(fresh, 3);
		fresh.getAdapter().getView(0, null, fresh).performClick();
		final DecorWallpaperDetail detail = follow(centre, DecorWallpaperDetail.class);
		// The detail sets isGetWallpaper once the picture has loaded, and only after that can
		// panning be checked.
		waitFor(() -> detail.isGetWallpaper);
		// dragging the slider's cursor pans the picture
		View cursor = detail.findViewById(R.id.iv_switch_cursor);
		// The touch goes down at x 0 and moves to x 200 ten milliseconds later; the picture's
		// private pan offset, read by reflection, must then differ from 0.5.
		cursor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		cursor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 200, 0, 0));
		assertTrue((float) org.robolectric.util.ReflectionHelpers.getField(detail.image, "currentOffset") != 0.5f);
		detail.findViewById(R.id.detail_share).performClick();
		// Sharing goes through a chooser whose wrapped intent is ACTION_SEND.
		assertEquals(Intent.ACTION_SEND, ((Intent) started(detail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		detail.findViewById(R.id.puzzle).performClick();
		started(detail, com.velneno.puzzle.PuzzleImgActivity.class.getName());
		// The download button saves the wallpaper, and the config then holds the saved file's
		// path.
		detail.findViewById(R.id.detail_download).performClick();
		String saved = Setting.GetConfig(detail, "DecorCurrentWallpaper", "");
		assertTrue(new File(saved).exists());

		// local: the three built-ins, then the saved one; the default applies, the saved one deletes
		DecorWallpaperLocal.go_Local(centre);
		GridView local = grid(follow(centre, DecorWallpaperLocal.class).findViewById(R.id.content));
		assertEquals(4, local.getAdapter().getCount());
		// the saved one is the current wallpaper, which the list does not offer to delete
		local.getOnItemLongClickListener().onItemLongClick(local, null, 3, 0);
		assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
		// Position 2 opens its detail, and applying it sets the config to that built-in's name.
		// The saved wallpaper is then no longer current, so its long press asks to delete.
		local.performItemClick(null, 2, 0);
		follow(centre, DecorWallpaperDetail.class).findViewById(R.id.detail_download).performClick();
		assertEquals("mrbz", Setting.GetConfig(detail, "DecorCurrentWallpaper", ""));
		DecorWallpaperLocal.go_Local(centre);
		local = grid(follow(centre, DecorWallpaperLocal.class).findViewById(R.id.content));
		local.getOnItemLongClickListener().onItemLongClick(local, null, 3, 0);
		confirm();
		// Confirming removes the saved wallpaper from the list and deletes its file.
		assertEquals(3, local.getAdapter().getCount());
		assertTrue(!new File(saved).exists());
	}

	/** Confirms the dialog shown last. */
	static void confirm() {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling after the click runs the dialog's handler before callers assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fontsDownloadThenApplyResetAndDelete() throws Exception {
		// Page 4's fragment has its grid at the top level, with no inner pager.
		DecorCenter centre = open(4);
		GridView online = grid(((Fragment) pages(centre.findViewById(R.id.tabpager)).getItem(4)).getView());
		waitForCount(online, 2);
		online.getAdapter().getView(1, null, online).performClick();
		final DecorFontDetail detail = follow(centre, DecorFontDetail.class);
		detail.findViewById(R.id.detail_download).performClick();
		final TextView button = (TextView) detail.findViewById(R.id.detail_download);
		// The detail button's label turns into the apply text once the font file has downloaded.
		waitFor(() -> button.getText().toString().equals(detail.getString(R.string.decor_theme_apply)));
		String path = Setting.decorFontPath + "Round.ttf";
		assertTrue(new File(path).length() > 0);

		// local: the default, then the downloaded one, which applies through the start screen
		DecorFontLocal.go_Local(centre);
		GridView local = grid(follow(centre, DecorFontLocal.class).findViewById(R.id.content));
		assertEquals(2, local.getAdapter().getCount());
		// Choosing the downloaded font applies it through the start screen, which stores its path.
		// Choosing the default asks for confirmation and then clears the saved font.
		local.performItemClick(null, 1, 0);
		App.start(started(centre, ScreenLoader.class.getName()));
		assertEquals(path, Setting.GetConfig(centre, "DecorCurrentFont", ""));
		local.performItemClick(null, 0, 0);
		confirm();
		assertEquals("", Setting.GetConfig(centre, "DecorCurrentFont", ""));
		DecorFontLocal.go_Local(centre);
		local = grid(follow(centre, DecorFontLocal.class).findViewById(R.id.content));
		// Long-pressing the downloaded font and confirming removes it from the list and deletes
		// its file.
		local.getOnItemLongClickListener().onItemLongClick(local, null, 1, 0);
		confirm();
		assertEquals(1, local.getAdapter().getCount());
		assertTrue(!new File(path).exists());
	}

	@Test
	public void taskTabDiyPageAndRecommendedAppsWithKeywordLabelsShow() throws Exception {
		DecorCenter centre = open(5);
		android.webkit.WebView tasks = ((DecorTaskFragment) pages(centre.findViewById(R.id.tabpager)).getItem(5)).wc.wv;
		// The web view shadow finishes its pending loads on request, and the page title is only
		// set after that.
		stubs.shadows.ShadowHttpWebView.finishLoads();
		assertEquals("Tasks", tasks.getTitle());

		((ViewGroup) centre.findViewById(R.id.main_bottom_content)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The style DIY entry lives on page 0, so that tab is shown first.
		centre.findViewById(R.id.stylediy).performClick();
		StyleDiy diy = follow(centre, StyleDiy.class);
		assertTrue(((TextView) diy.findViewById(R.id.title)).getText().length() > 0);
		assertEquals(View.VISIBLE, diy.findViewById(R.id.home).getVisibility());

		RecommendCenter.go_Center(desktop);
		RecommendCenter apps = follow(desktop, RecommendCenter.class);
		android.webkit.WebView web = apps.fragment.wc.wv;
		stubs.shadows.ShadowHttpWebView.finishLoads();
		assertEquals("Apps", web.getTitle().trim());
		// Fetching new keywords adds three labels. Clicking the second label reloads the page for
		// that keyword, and the keyword is appended to the title.
		apps.findViewById(R.id.web_getnew).performClick();
		final ViewGroup labels = (ViewGroup) apps.findViewById(R.id.web_keys);
		waitFor(() -> labels.getChildCount() == 3);
		assertEquals("love", ((TextView) labels.getChildAt(1)).getText().toString());
		labels.getChildAt(1).performClick();
		stubs.shadows.ShadowHttpWebView.finishLoads();
		assertEquals("Apps love", web.getTitle());
	}
}
