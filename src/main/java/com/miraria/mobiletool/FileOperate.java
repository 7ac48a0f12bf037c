package com.miraria.mobiletool;

import java.io.File;

/** File helpers. */
public class FileOperate {

	/** Deletes a folder with all it holds. */
	public void deleteDir(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory())
					deleteDir(f.getAbsolutePath());
				else
					f.delete();
			}
		dir.delete();
	}
}
