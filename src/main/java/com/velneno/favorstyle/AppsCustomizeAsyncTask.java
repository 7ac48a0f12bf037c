/*
 * AsyncTask that delegates its work to callbacks carried in its single AsyncTaskPageData argument.
 * doInBackgroundCallback runs on the worker thread, then postExecuteCallback receives the same
 * object on the UI thread. page and dataType only tag the task.
 */
package com.velneno.favorstyle;

import android.os.AsyncTask;
import android.os.Process;

class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    AsyncTaskPageData.Type dataType;
    int page;
    int threadPriority;

    AppsCustomizeAsyncTask(int p, AsyncTaskPageData.Type type) {
        page = p;
        threadPriority = Process.THREAD_PRIORITY_DEFAULT;
        dataType = type;
    }

    @Override
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData ... params) {
        if (params.length != 1) return null;

        params[0].doInBackgroundCallback.run(this, params[0]);
        return params[0];
    }
    @Override
    protected void onPostExecute(AsyncTaskPageData result) {
        result.postExecuteCallback.run(this, result);
    }

    void setThreadPriority(int p) {
        threadPriority = p;
    }
    /**
     * Process.setThreadPriority with one argument changes the calling thread, so the stored value
     * applies only where this is invoked.
     */
    void syncThreadPriority() {
        Process.setThreadPriority(threadPriority);
    }
}
