package com.miraria.mobiletool;

import android.widget.Toast;

import com.velneno.Setting;

/** Short messages by string resource, shown through the application. */
public class ToastUtil {
	public static void showToast(int resId) {
		Toast.makeText(Setting.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
