/*
 * initialValue builds a fresh BitmapFactory.Options with default settings for the
 * SoftReferenceThreadLocal base, instead of leaving the slot null.
 */
package com.velneno.favorstyle;

import android.graphics.BitmapFactory;

class BitmapFactoryOptionsCache extends SoftReferenceThreadLocal<BitmapFactory.Options> {
    @Override
    protected BitmapFactory.Options initialValue() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return options;
    }
}
