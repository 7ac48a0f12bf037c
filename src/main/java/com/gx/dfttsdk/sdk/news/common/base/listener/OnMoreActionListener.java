/*
 * Callback for a row's extra action, with position, caller-chosen type and data.
 */
package com.gx.dfttsdk.sdk.news.common.base.listener;

public interface OnMoreActionListener<T> {
    void onMoreAction(int position, T type, Object data);
}
