/*
 * Behaves as a plain LinearLayout; its one constructor is the one layout inflation calls.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of keyword views. */
public class FlowLayout extends LinearLayout {
	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
