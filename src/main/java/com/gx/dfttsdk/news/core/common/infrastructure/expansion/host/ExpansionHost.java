package com.gx.dfttsdk.news.core.common.infrastructure.expansion.host;

import java.util.ArrayList;
import java.util.List;

/** The listeners a screen keeps for its expansion events. */
public class ExpansionHost {
    public interface ExpansionListener {
    }

    private final List<ExpansionListener> listeners = new ArrayList<>();

    public void addListener(ExpansionListener listener) {
        listeners.add(listener);
    }
}
