package com.velneno.task;

import android.content.Context;

import com.velneno.mobiletool.Execute;

/** Installs a downloaded installer. */
public class m {
	public static void a(Context context, String apkFile) {
		Execute.InstallAPK(context, apkFile);
	}
}
