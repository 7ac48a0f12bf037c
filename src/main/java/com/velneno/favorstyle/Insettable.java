/*
 * Implemented by views that take a Rect of insets through setInsets.
 */
package com.velneno.favorstyle;

import android.graphics.Rect;

public interface Insettable {
    public void setInsets(Rect insets);
}
