/*
 * initialValue supplies a new Canvas with no bitmap attached to the SoftReferenceThreadLocal base.
 */
package com.velneno.favorstyle;

import android.graphics.Canvas;

class CanvasCache extends SoftReferenceThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
