/*
 * Application object that prepares the shared Setting state when the process starts, loads the
 * drawable ids and the FavorApplication singleton, and starts the weather update service.
 * ReSetOriginal relaunches Launcher as a new task and then ends the current process.
 */
package com.velneno.favorstyle;

import android.content.Context;
import android.content.Intent;

import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.velneno.favorstyle.weather.WeatherUpdateService;
import com.miraria.control.Common;
import com.velneno.favorstyle.FavorApplication;
import com.velneno.Setting;

public class LauncherApplication extends Setting{

	@Override
	public void onCreate() {		
		// Set before Common.init and super.onCreate so code running inside them sees this name;
		// getPackageName() replaces it further down.
		AppPackageName = "com.velneno";		
		Common.init(this);
		setDecorPath(getApplicationContext(),false);
		super.onCreate();

		DefaultScreenLoader = "favorstyle";
		DrawableRes = getSourceIDS(this, R.drawable.class);
		AppPackageName = getPackageName();
		FavorApplication.getInstance(this);

		startService(new Intent(this, WeatherUpdateService.class));
	}

	@Override
	public boolean isWindows() {
		return false;
	}

	public static void ReSetOriginal(Context context) {
		if (context != null) {
			try {
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
				i.setClass(context, Launcher.class);
				context.startActivity(i);
				// Exiting right after startActivity means the Launcher activity comes up in a
				// fresh process.
				System.exit(0);
			} catch (Exception e) {

			}
		}
	}
}
