package com.gx.dfttsdk.news.core.common.infrastructure.expansion.listener;

/** Holds the listener a screen attaches for its expansion events. */
public class ExpansionHelper {
    public interface OnExpansionListener {
        void onExpansionEvent(Object extraParameter);
    }

    private OnExpansionListener listener;

    public void attach(OnExpansionListener listener) {
        this.listener = listener;
    }
}
