/*
 * Holds an Integer saved per View and two flags, mHide and mOnlyAllApps, which both start false.
 */
package com.velneno.favorstyle;

import android.view.View;

import java.util.HashMap;

public class HideFromAccessibilityHelper {
    private HashMap<View, Integer> mPreviousValues =
            new HashMap<View, Integer>();

    boolean mHide = false;
    boolean mOnlyAllApps = false;
}
