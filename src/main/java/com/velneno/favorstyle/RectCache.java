/*
 * Supplies a new empty Rect whenever SoftReferenceThreadLocal asks for an initial value.
 */
package com.velneno.favorstyle;

import android.graphics.Rect;

class RectCache extends SoftReferenceThreadLocal<Rect> {
	@Override
	protected Rect initialValue() {
		return new Rect();
	}

}
