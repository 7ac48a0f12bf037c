package com.velneno.favorstyle;

/**
 * The data of one page that an AppsCustomizeAsyncTask handles, with the callbacks it runs.
 */
class AsyncTaskPageData {
	enum Type {
	}

	AsyncTaskCallback doInBackgroundCallback;
	AsyncTaskCallback postExecuteCallback;
}
