package com.velneno.task;

import android.os.Environment;

/** Where downloaded installers go, and the server page of the partner games. */
public class TaskPaths {
	public static String downloadDir = Environment.getExternalStorageDirectory() + "/Download";
	public static String partnerGamesPage = "tools/cplgame.aspx";
}
