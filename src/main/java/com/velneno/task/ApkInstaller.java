/*
 * Hands the installer file path straight to Execute.InstallAPK.
 */
package com.velneno.task;

import android.content.Context;

import com.velneno.mobiletool.Execute;

/** Installs a downloaded installer. */
public class ApkInstaller {
	public static void install(Context context, String apkFile) {
		Execute.InstallAPK(context, apkFile);
	}
}
