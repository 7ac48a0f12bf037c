/*
 * Callback handed the content view once its setup has finished.
 */
package com.gx.dfttsdk.sdk.news.common.help;

import android.view.View;

public interface OnViewInitFinishListener {
    void onInitFinish(View contentView);
}
