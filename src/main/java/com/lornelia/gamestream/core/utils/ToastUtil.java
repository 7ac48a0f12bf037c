/*
 * Single shared instance that shows short toasts, using the context from Setting.getInstance().
 */
package com.lornelia.gamestream.core.utils;

import android.widget.Toast;

import com.velneno.Setting;

/** Shows short toasts. */
public class ToastUtil {
	private static final ToastUtil instance = new ToastUtil();

	public static ToastUtil getInstance() {
		return instance;
	}

	public void show(String text) {
		// The toast is built on that shared context, not on a screen's context.
		Toast.makeText(Setting.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
