package com.velneno.mobiletool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileOperate {
	/** The text of a file (UTF-8), or "" when it can't be read. */
	public String ReadText(String path) {
		try {
			return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public void copyFile(File from, File to) throws IOException {
		if (to.getParentFile() != null)
			to.getParentFile().mkdirs();
		copy(new FileInputStream(from), to);
	}

	/** Writes what is left of in to the file, then closes both, also when it fails. */
	public static void copy(InputStream in, File to) throws IOException {
		try (InputStream source = in; OutputStream out = new FileOutputStream(to)) {
			copy(source, out);
		}
	}

	/** Copies what is left of in to out; closes neither. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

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
