package com.miraria.framework.lib.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical wheel that layouts name.
 */
public class WheelVerticalView extends AbstractWheel {
	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
