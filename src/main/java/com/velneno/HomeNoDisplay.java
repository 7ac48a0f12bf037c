/*
 * Routes startup by platform level. Below SDK 15 it launches the separately installed
 * com.mobilewindows package if present; otherwise it asks whether to download that APK. On newer
 * levels it opens Launcher directly. The activity finishes itself whenever it hands off to another
 * app or screen, but stays open behind the dialog on the download path.
 */
package com.velneno;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.velneno.control.CommonDialog;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.SystemInfo;

public class HomeNoDisplay extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT < 15) {
			if (SystemInfo.hasInstalled(this, "com.mobilewindows")) {
				Execute.ExcuteApp(this, "com.mobilewindows");
				this.finish();
			} else {
				// Captured so the anonymous confirm listener can pass this activity to
				// Execute.downApk after onCreate has returned.
				final HomeNoDisplay display = this;

				new CommonDialog(this)
						.setTitle(getResources().getString(R.string.Tips))
						.setMessage(
								getResources().getString(
										R.string.download_apk_hint))
						.setPositiveButton(
								getResources().getString(R.string.Confirm),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The APK is fetched from a fixed relative path under
										// Setting.WebRoot, so changing the server root moves this
										// download as well.
										String url = Setting.WebRoot
												+ "resource/download/mobilewindows.apk";
										Execute.downApk(
												display,
												display.getResources()
														.getString(
																R.string.ex_downloading),
												url);
									}

								})
						.setNegativeButton(
								getResources().getString(R.string.Cancel),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).show();
			}
		} else {
			Intent i = new Intent(this, Launcher.class);
			startActivity(i);
			this.finish();
		}
	}
}
