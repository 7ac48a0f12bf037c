/*
 * load walks external storage once and sorts files by extension into six static lists of type-3
 * search entries. Later calls return at once until release sets the lists to null. Both methods
 * lock on the class; the lists are read directly by other code.
 */
package com.velneno.mobilecircle;

import android.content.Context;
import android.os.Environment;

import com.velneno.mobilecircle.entity.SearchContentEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An index of the files on the device's storage, by kind; built once by load, dropped by release. */
public class FileScanner {
	public static List<SearchContentEntity> apks, musics, videos, pictures, documents, archives;

	public static synchronized void load(Context context) {
		// A non-null apks list means a load has already filled the lists.
		if (apks != null)
			return;
		apks = new ArrayList<SearchContentEntity>();
		musics = new ArrayList<SearchContentEntity>();
		videos = new ArrayList<SearchContentEntity>();
		pictures = new ArrayList<SearchContentEntity>();
		documents = new ArrayList<SearchContentEntity>();
		archives = new ArrayList<SearchContentEntity>();
		scan(Environment.getExternalStorageDirectory(), 0);
	}

	public static synchronized void release() {
		apks = musics = videos = pictures = documents = archives = null;
	}

	private static void scan(File dir, int depth) {
		// The storage root is depth 0, so folders down to depth 8 are listed and deeper ones are
		// skipped. listFiles gives null for a folder it cannot read.
		File[] files = dir == null || depth > 8 ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f, depth + 1);
				continue;
			}
			String name = f.getName().toLowerCase();
			// The extension is the text after the last dot: "a.tar.gz" gives "gz" and goes to
			// archives. A name with no dot, such as "readme", is used whole, matches no kind and
			// is skipped.
			String ext = name.substring(name.lastIndexOf('.') + 1);
			List<SearchContentEntity> list = ext.equals("apk") ? apks
					: ext.matches("mp3|wma|wav|aac|flac|ogg|amr") ? musics
					: ext.matches("mp4|3gp|avi|mkv|rmvb|flv|mov") ? videos
					: ext.matches("jpg|jpeg|png|gif|bmp|webp") ? pictures
					: ext.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf") ? documents
					: ext.matches("zip|rar|7z|tar|gz") ? archives : null;
			if (list == null)
				continue;
			NewSearchCenter.FileInfo info = new NewSearchCenter.FileInfo();
			info.path = f.getAbsolutePath();
			info.showName = f.getName();
			SearchContentEntity e = new SearchContentEntity();
			// Type 3 is the row kind that SearchResultAdapter opens by the stored path.
			e.setType(3);
			e.setTitle(f.getName());
			e.setFileInfo(info);
			list.add(e);
		}
	}
}
