/*
 * Checks two helpers from this package. AppsCustomizeAsyncTask runs a page's background callback
 * off the main thread, returns the page data from get(), and runs the post-execute callback on the
 * main looper once that looper is idled. RectCache hands each thread its own Rect and returns the
 * same Rect on repeated calls from the same thread.
 */
package com.velneno.favorstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageTaskTest {
	@Test
	public void pageTaskRunsItsWorkInTheBackgroundThenItsResultOnTheMainThread() throws Exception {
		final List<String> steps = new ArrayList<String>();
		AsyncTaskPageData data = new AsyncTaskPageData();
		data.doInBackgroundCallback = new AsyncTaskCallback() {
			public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData d) {
				// Each step records the task's page number and whether it ran on the main looper.
				steps.add("background " + task.page + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		data.postExecuteCallback = new AsyncTaskCallback() {
			public void run(AppsCustomizeAsyncTask task, AsyncTaskPageData d) {
				steps.add("post " + task.page + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		AppsCustomizeAsyncTask task = new AppsCustomizeAsyncTask(3, null);
		task.execute(data);
		// get() blocks until the background step has finished and must return the same data
		// object; the post step waits until the looper is idled on the next line.
		assertSame(data, task.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[background 3 false, post 3 true]", steps.toString());
	}

	@Test
	public void cachesKeepOneObjectForEachThread() throws Exception {
		// Two calls on this thread must return the same Rect, and a call on another thread must
		// return a different one.
		final RectCache cache = new RectCache();
		Rect mine = cache.get();
		assertSame(mine, cache.get());
		final Rect[] other = new Rect[1];
		Thread t = new Thread(new Runnable() {
			public void run() {
				other[0] = cache.get();
			}
		});
		t.start();
		t.join();
		assertNotSame(mine, other[0]);
	}
}
