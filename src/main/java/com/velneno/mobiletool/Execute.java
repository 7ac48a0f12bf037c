package com.velneno.mobiletool;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.velneno.Setting;

import java.io.File;
import java.net.URL;

/**
 * Runs things for the desktop: other apps, and downloaded installers.
 */
public class Execute {

	/** Ends the background processes of other apps and reports how many ended and the memory freed. */
	public static void clearMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long before = mi.availMem;
		int ended = 0;
		if (am.getRunningAppProcesses() != null)
			for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses())
				if (p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE && p.pkgList != null)
					for (String pkg : p.pkgList)
						if (!pkg.equals(context.getPackageName())) {
							am.killBackgroundProcesses(pkg);
							ended++;
						}
		am.getMemoryInfo(mi);
		Setting.ShowMessage(context, String.format(Setting.GetText(context, "ClearMemoryTips"), ended,
				MemoryStatus.formatSize(Math.max(0, mi.availMem - before), 1)));
	}

	/** Starts the launcher activity of an installed package. */
	public static void ExcuteApp(Context context, String packName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Downloads an installer to the SD card while tips show, then opens it to install. */
	public static void downApk(final Context context, String tips, final String url) {
		final ProgressDialog pd = ProgressDialog.show(context, "", tips, true, false);
		final Handler handler = new Handler();
		final File file = new File(Setting.SDCardDir + url.substring(url.lastIndexOf('/') + 1));
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				String error = null;
				try {
					FileOperate.copy(new URL(url).openStream(), file);
					ok = true;
				} catch (Exception e) {
					error = e.toString();
					file.delete();
				}
				final boolean done = ok;
				final String message = error;
				handler.post(new Runnable() {
					public void run() {
						pd.dismiss();
						if (done) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Setting.ShowMessage(context, message);
						}
					}
				});
			}
		}).start();
	}
	/** Starts an activity of an installed package by its class name. */
	public static void ExcuteApp(Context context, String packName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(packName, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ExcuteApp(context, packName);
		}
	}

	/** Opens a screen of the system settings by its action. */
	public static void OpenSettingDlg(Context context, String action) {
		start(context, new Intent(action));
	}

	/** Shows the phone's home screen. */
	public static void ShowHomeScreen(Context context) {
		start(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
	}

	public static void VisitUrl(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void UnInstallApp(Context context, String packName) {
		start(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packName)));
	}

	/** Copies an installer from the assets to a file. */
	public static boolean retrieveApkFromAssets(Context context, String asset, String path) {
		try {
			FileOperate.copy(context.getAssets().open(asset), new File(path));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Opens an installer file to install it. */
	public static boolean InstallAPK(Context context, String path) {
		if (!new File(path).exists())
			return false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		return start(context, intent);
	}

	/** Makes the downloaded font of that name the program's font: the start screen stores it and restarts. */
	public static void SetFont(Context context, String name, String imgUrl) {
		Intent intent = new Intent(context, com.velneno.ScreenLoader.class);
		intent.putExtra("Para", "DecorCurrentFont_" + Setting.decorFontPath + name + ".ttf");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Offers a picture to the apps that can share it. */
	public static void Share(Context context, Uri uri, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/** Opens a downloaded file with the app that shows its type (an installer for a package). */
	public static void openFile(Context context, String path) {
		String type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "*/*";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openFile(Context context, File file) {
		openFile(context, file.getPath());
	}

	/** Tags this device with a room for the push service, which this build doesn't have (stand-in: nothing is sent). */
	public static void addTagXG(Context context, String tag) {
	}

	private static boolean start(Context context, Intent intent) {
		try {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
