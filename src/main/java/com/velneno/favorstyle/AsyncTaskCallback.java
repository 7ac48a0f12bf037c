/*
 * Callback that receives an AppsCustomizeAsyncTask together with its page data.
 */
package com.velneno.favorstyle;

interface AsyncTaskCallback {
    void run(AppsCustomizeAsyncTask task, AsyncTaskPageData data);
}
