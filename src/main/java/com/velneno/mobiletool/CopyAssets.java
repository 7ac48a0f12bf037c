package com.velneno.mobiletool;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyAssets {
	public static boolean copyAssets(Context context, String oldPath,
			String newPath) {
		try {
			// An empty listing means a plain file (or an empty folder), so it goes to the copy
			// branch below.
			String[] fileNames = context.getAssets().list(oldPath);

			if (fileNames.length > 0) {

				// newPath is prepended as is, so it must end with a separator.
				File file = new File(newPath + oldPath);
				file.mkdirs();

				for (String fileName : fileNames) {
					String filePath = oldPath + "/" + fileName;
					// Stops at the first failure; files already copied stay in place.
					if (!copyAssets(context, filePath, newPath)) {
						return false;
					}
				}
			} else {
				try (InputStream is = context.getAssets().open(oldPath);
						FileOutputStream fos = new FileOutputStream(new File(newPath
								+ oldPath))) {
					byte[] buffer = new byte[1024];
					int byteCount = 0;

					while ((byteCount = is.read(buffer)) != -1) {
						fos.write(buffer, 0, byteCount);
					}
				}
			}
			System.out.println("==copyAssets=true");

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("==copyAssets=false");
		return false;
	}
}
