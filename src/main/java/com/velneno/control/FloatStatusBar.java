package com.velneno.control;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.velneno.launcher.Launcher;

/**
 * The taskbar's host when it floats over other apps; its start button opens the desktop's start menu.
 */
public class FloatStatusBar extends AbsoluteLayout {
	public FloatStatusBar(Context context) {
		super(context);
	}

	public void DisplayStartMenu() {
		Launcher.getInstance(getContext()).DisplayStartMenu();
	}
}
