package com.velneno.newmobiletool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One background worker that runs tasks in order; a task still waiting can be taken out. */
public class NewsManagerFactory {
	private static final NewsManager instance = new NewsManager();

	public static NewsManager getInstance() {
		return instance;
	}

	public static class NewsManager {
		private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());

		public void execute(Runnable task) {
			executor.execute(task);
		}

		public void remove(Runnable task) {
			executor.remove(task);
		}
	}
}
