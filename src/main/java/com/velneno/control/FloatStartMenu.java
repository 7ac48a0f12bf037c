package com.velneno.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The start menu's host when it floats over other apps; DisplayStartMenu shows or hides it.
 */
public class FloatStartMenu extends AbsoluteLayout {
	public FloatStartMenu(Context context) {
		super(context);
	}

	public void DisplayStartMenu() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
