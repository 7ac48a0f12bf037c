/*
 * A CheckBox whose change listener receives the SwitchButton itself rather than the plain
 * CompoundButton.
 */
package com.lornelia.base.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** An on/off switch that reports itself to its listener. */
public class SwitchButton extends CheckBox {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is wrapped in the platform's own; the box holds only that one wrapper, so a
	 * later call replaces the earlier listener.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onCheckedChanged(SwitchButton.this, isChecked);
			}
		});
	}
}
