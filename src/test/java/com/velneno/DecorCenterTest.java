package com.velneno;

import static org.junit.Assert.assertEquals;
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
	Launcher desktop;

	@Before
	public void startDesktop() {
		String root = AppServer.start();
		desktop = App.desktop();
		// the settings stay loaded from an earlier test in this JVM
		Setting.WebRoot = root;
	}

	/** Opens the centre on a page as go_DecorCenter asks, following the started intent. */
	DecorCenter open(int page) {
		DecorCenter.go_DecorCenter(desktop, page);
		return Robolectric.buildActivity(DecorCenter.class, shadowOf(desktop).getNextStartedActivity()).setup().visible().get();
	}

	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** Runs the main looper until the condition holds (AQuery fetches on its own threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	static GridView grid(View root) {
		return ((PullToRefreshGridView) root.findViewById(R.id.gridbase)).getRefreshableView();
	}

	static TextView text(View cell, int id) {
		return (TextView) cell.findViewById(id);
	}

	@Test
	public void centreOpensOnThePageAskedForAndItsTabsSwitch() throws Exception {
		DecorCenter centre = open(3);
		RuleViewPager pager = (RuleViewPager) centre.findViewById(R.id.tabpager);
		TextView title = (TextView) centre.findViewById(R.id.title);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("Wallpapers", title.getText().toString());
		ViewGroup tabs = (ViewGroup) centre.findViewById(R.id.main_bottom_content);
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
		Fragment themes = ((android.support.v4.app.FragmentPagerAdapter) centre.adapter).getItem(1);
		final GridView all = grid(themes.getView().findViewById(R.id.pager));
		waitFor(() -> all.getAdapter().getCount() == 4);
		// the "windows" page lists only that style's themes; the hot tab its hot ones
		final android.support.v4.view.ViewPager inner = (android.support.v4.view.ViewPager) themes.getView().findViewById(R.id.pager);
		inner.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		final GridView hot = grid(((BaseFragment) ((android.support.v4.app.FragmentPagerAdapter) inner.getAdapter()).getItem(1)).getView());
		waitFor(() -> hot.getAdapter().getCount() == 2);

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
}
