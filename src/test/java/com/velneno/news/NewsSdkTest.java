/*
 * Exercises the news SDK's screens inside NewsHostActivity, which chooses its fragment from
 * EXTRA_PAGE: the channel home, a single channel, the gallery with its picture viewer, the video
 * tab, and search. Each test waits with App.waitFor for server replies to fill the lists. The
 * helpers count and read rows while skipping the header and footer views the SDK's ListViews
 * carry. More items load when the adapter's last view is clicked, and a refresh comes from a
 * simulated pull.
 */
package com.velneno.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.bean.News;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.GalleryFragment;
import com.gx.dfttsdk.sdk.news.business.gallery.ui.NewsDetailsGalleryActivity;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchResultActivity;
import com.gx.dfttsdk.sdk.news.business.video.ui.VideoNewsFragment;
import com.velneno.App;
import com.velneno.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The news SDK's screens, shown by the example host against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsSdkTest {
	@Before
	public void server() {
		AppServer.start();
	}

	static NewsHostActivity host(String page) {
		// Builds the host for one page and runs it through setup, so its fragment is attached when
		// this returns.
		return Robolectric.buildActivity(NewsHostActivity.class,
				new Intent().putExtra(NewsHostActivity.EXTRA_PAGE, page)).setup().get();
	}

	static Fragment fragment(NewsHostActivity host) {
		// The first fragment in the manager is taken as the page being shown.
		return host.getSupportFragmentManager().getFragments().get(0);
	}

	/** Rows of a list, header and footer left out. */
	static int rows(ListView list) {
		// For example, an adapter count of 7 with one header and one footer gives 5 rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String title(ListView list, int row) {
		// Row 0 is the first item after the headers, so the index is shifted by the header count.
		return ((News) list.getAdapter().getItem(row + list.getHeaderViewsCount())).getTitle();
	}

	static void loadMore(ListView list) {
		// The last adapter position is the footer, and clicking it requests the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void newsHomeListsChannelsAndTheSingleChannelRefreshesAndLoadsMore() throws Exception {
		final NewsFragment home = (NewsFragment) fragment(host("news"));
		// The home shows four channel pages, and the first page's list must fill with five items.
		App.waitFor(() -> home.getViews().size() == 4);
		final ListView first = (ListView) home.getCurrentPage().getChildAt(0);
		App.waitFor(() -> rows(first) == 5);
		assertEquals("头条新闻第1条", title(first, 0));

		Fragment channel = fragment(host("channel"));
		final ListView list = (ListView) channel.getView().findViewById(R.id.xlv);
		App.waitFor(() -> rows(list) == 5);
		loadMore(list);
		// One load-more adds a second page of five, so row 5 holds the sixth item.
		App.waitFor(() -> rows(list) == 10);
		assertEquals("头条新闻第6条", title(list, 5));

		final TextView header = (TextView) channel.getView().findViewById(R.id.dftt_news_headview_refresh);
		// Idles two seconds first, and the refresh header must be hidden before the pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, header.getVisibility());
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A drag from y 10 to 400 within 100 ms refreshes the list; the header then reports five
		// new items while the row count stays at 10.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		App.waitFor(() -> header.getVisibility() == View.VISIBLE);
		assertEquals("为您推荐5条新内容", header.getText().toString());
		assertEquals(10, rows(list));
	}

	@Test
	public void galleryListsPictureSetsAndPagesAndSavesAPicture() throws Exception {
		NewsHostActivity host = host("gallery");
		final GalleryFragment gallery = (GalleryFragment) fragment(host);
		// Waits until the current page's scrollable list holds three picture sets.
		App.waitFor(() -> gallery.getCurrentPage() != null && rows((ListView) gallery.getCurrentPage().getScrollableView()) == 3);
		ListView sets = (ListView) gallery.getCurrentPage().getScrollableView();
		assertEquals("美图图集1", title(sets, 0));
		sets.performItemClick(null, 0, 0);

		// Tapping the first set started the viewer, and its intent builds the viewer below.
		Intent open = shadowOf(host).getNextStartedActivity();
		final NewsDetailsGalleryActivity detail = Robolectric.buildActivity(NewsDetailsGalleryActivity.class, open).setup().get();
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.dftt_showphoto_viewpager);
		App.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		TextView index = (TextView) detail.findViewById(R.id.dftt_showphoto_tv_index_simple);
		// The pager has four pages while the index counts three pictures, so moving to item 1
		// shows 2/3.
		assertEquals("2/3", index.getText().toString());

		// Tapping the page shows the save bar, and saving writes m1_1.png into the app's pictures
		// directory, which the test polls for.
		pager.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_save).getVisibility());
		detail.findViewById(R.id.dftt_showphoto_tv_save).performClick();
		final File saved = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "m1_1.png");
		App.waitFor(saved::exists);

		// Item 3 is the last page; the long press on the root there only has to run, and nothing
		// is asserted after it.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.ll_root).performLongClick();
	}

	@Test
	public void videoTabListsVideoNewsPerChannel() throws Exception {
		final VideoNewsFragment video = (VideoNewsFragment) fragment(host("video"));
		App.waitFor(() -> video.getCurrentPage() != null && rows((ListView) video.getCurrentPage().getScrollableView()) == 3);
		ListView list = (ListView) video.getCurrentPage().getScrollableView();
		// The first real row sits at the header count, and its title and duration come from the
		// first video item.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("搞笑视频1", ((TextView) row.findViewById(R.id.dftt_newschild_video_tv_title)).getText().toString());
		assertEquals("01:01", ((TextView) row.findViewById(R.id.dftt_newschild_video_tv_news_during)).getText().toString());
	}

	@Test
	public void searchShowsKeywordsAndListsResultsButNotForAnEmptyKeyword() throws Exception {
		NewsHostActivity host = host("search");
		final View search = fragment(host).getView();
		final AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.dgv_hot);
		App.waitFor(() -> hot.getAdapter().getCount() == 3);
		// Three hot keywords load while the history area stays hidden, since nothing has been
		// searched yet.
		assertEquals(View.GONE, search.findViewById(R.id.ll_history_prom).getVisibility());

		search.findViewById(R.id.tv_search).performClick();
		// Searching with an empty box must start no screen.
		assertNull(shadowOf(host).getNextStartedActivity());

		((EditText) search.findViewById(R.id.et_search)).setText("手机");
		search.findViewById(R.id.tv_search).performClick();
		// A real keyword starts the results screen with the keyword in EXTRA_SEARCH_INFO and puts
		// it first in the history.
		Intent results = shadowOf(host).getNextStartedActivity();
		assertEquals("手机", results.getStringExtra(SearchResultActivity.EXTRA_SEARCH_INFO));
		AdapterView<?> history = (AdapterView<?>) search.findViewById(R.id.dlv_history);
		assertEquals("手机", history.getAdapter().getItem(0));

		SearchResultActivity list = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
		final ListView found = (ListView) list.findViewById(R.id.xlv);
		// The results screen must list four items for the keyword.
		App.waitFor(() -> rows(found) == 4);
		assertEquals("科技新闻手机1", title(found, 0));
	}
}
