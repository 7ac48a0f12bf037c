package com.velneno.task;

import android.os.Environment;

/** Where downloaded installers go, and the server page of the partner games. */
public class i {
	public static String a = Environment.getExternalStorageDirectory() + "/Download";
	public static String i = "tools/cplgame.aspx";
}
