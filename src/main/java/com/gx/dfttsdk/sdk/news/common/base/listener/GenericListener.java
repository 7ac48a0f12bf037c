package com.gx.dfttsdk.sdk.news.common.base.listener;

import com.gx.dfttsdk.sdk.news.bean.enumparams.VideoGenericEnum;

/** Actions a list row reports; a listener takes the kind it handles. */
public interface GenericListener<T> {
    default void onAction(int position, T action, Object data) {
    }

    default void onVideoGenericEvent(int position, VideoGenericEnum action, Object data) {
    }
}
