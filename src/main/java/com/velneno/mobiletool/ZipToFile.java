/*
 * Streams each entry of a zip into a file under the target folder, creating folders as needed.
 */
package com.velneno.mobiletool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives. */
public class ZipToFile {
	/** Unpacks the archive zipFile into the folder folderPath, keeping its folders. */
	public static void upZipFile(String zipFile, String folderPath) throws Exception {
		File root = new File(folderPath);
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File out = new File(root, entry.getName());
				// Skips an entry whose resolved path falls outside the target, such as one with
				// ../ in its name; the separator suffix keeps a sibling folder such as out2 from
				// matching out.
				if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) continue;
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					// Copies only the current entry, because the zip stream ends each entry's data
					// at its boundary; the zip itself stays open.
					FileOperate.copy(zip, os);
				}
			}
		}
	}
}
