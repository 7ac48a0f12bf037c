/*
 * Short text toasts and long resource toasts, shown through the object Setting.getInstance()
 * returns.
 */
package com.miraria.mobiletool;

import android.widget.Toast;

import com.velneno.Setting;

public class ToastUtils {
	public static void showToast(String msg) {
		Toast.makeText(Setting.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(int resId) {
		Toast.makeText(Setting.getInstance(), resId, Toast.LENGTH_LONG).show();
	}
}
