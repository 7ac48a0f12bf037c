/*
 * Makes each thread's Bitmap slot in the SoftReferenceThreadLocal start out empty, as null.
 */
package com.velneno.favorstyle;

import android.graphics.Bitmap;

class BitmapCache extends SoftReferenceThreadLocal<Bitmap> {
    @Override
    protected Bitmap initialValue() {
        return null;
    }
}
