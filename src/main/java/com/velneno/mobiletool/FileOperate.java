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
		InputStream in = new FileInputStream(from);
		OutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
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
