/*
 * Copies an asset path recursively to the same relative path under newPath, returning true when
 * everything is copied. A path with entries is treated as a directory: it is created and each
 * child is copied, and the first failing child stops the copy. An empty listing is treated as a
 * file.
 */
package com.velneno.mobiletool;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class CopyAssets {
	public static boolean copyAssets(Context context, String oldPath,
			String newPath) {
		try {
			String[] fileNames = context.getAssets().list(oldPath);

			if (fileNames.length > 0) {

				// The destination is plain concatenation, so newPath needs its trailing separator;
				// "out/" with "fonts" gives "out/fonts".
				File file = new File(newPath + oldPath);
				file.mkdirs();

				for (String fileName : fileNames) {
					String filePath = oldPath + "/" + fileName;
					if (!copyAssets(context, filePath, newPath)) {
						return false;
					}
				}
			} else {
				FileOperate.copy(context.getAssets().open(oldPath), new File(newPath + oldPath));
			}
			System.out.println("==copyAssets=true");

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("==copyAssets=false");
		// Reached only after an IOException; files copied before the failure are left in place.
		return false;
	}
}
