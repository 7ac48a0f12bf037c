/*
 * A window that lists storage drives with their free and total space and how full they are, plus a
 * search of the SD card whose matching paths fill a text view. The constructor stacks its parts
 * from the top: title, one row per existing drive spaced int56 apart from int50, the search row,
 * then the result text, which takes the rest. addDriver skips missing paths, so the number of rows
 * and the search row's position depend on which paths exist. beginSearch walks the SD card
 * recursively and writes one path per line.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Color;
import android.os.StatFs;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.control.DiskDriver;
import com.velneno.control.FileSearchBar;
import com.velneno.control.SuperWindow;
import com.velneno.mobiletool.MemoryStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The explorer window: a drive row for the phone's storage and the SD card, a search bar, and the
 * files a search finds. Dragged by its title, closed by its close button.
 */
public class MyComputer extends SuperWindow {
	public final TextView title, result;
	public final View btnClose;
	public final FileSearchBar searchBar;
	public final List<DiskDriver> drivers = new ArrayList<DiskDriver>();

	public MyComputer(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		setBackgroundColor(Color.WHITE);
		hasSetBackground = true;
		title = AddTitleBar(context, Setting.GetText(context, "WndMyComputer"));
		btnClose = AddCloseButton(context);
		addDriver(context, "C: " + Setting.GetText(context, "PhoneStorage"), context.getFilesDir());
		addDriver(context, "D: " + Setting.GetText(context, "SDCard"), new File(Setting.SDCardDir));
		// Counts only the rows actually added: with both drives the search row starts at int50 + 2
		// * int56.
		int top = Setting.int50 + drivers.size() * Setting.int56;
		AbsoluteLayout searchRow = new AbsoluteLayout(context);
		addView(searchRow, Setting.CreateLayoutParams(Setting.int10, top, rcWnd.width - Setting.int20, Setting.Ratio(34)));
		searchBar = new FileSearchBar(context, Setting.CreateLayoutParams(0, 0, rcWnd.width - Setting.int20,
				Setting.Ratio(34)));
		searchRow.addView(searchBar);
		top += Setting.Ratio(34) + Setting.int5;
		result = Setting.AddTextView(context, this, "", Setting.int10, top, rcWnd.width - Setting.int20,
				rcWnd.height - top);
		result.setTextColor(Color.BLACK);
	}

	private void addDriver(Context context, String name, File path) {
		if (!path.exists())
			return;
		StatFs fs = new StatFs(path.getAbsolutePath());
		// Long arithmetic keeps the multiplication by 100 from overflowing. For example, 64 GB
		// total and 16 GB free gives 48 * 100 / 64 = 75. A zero total gives 0 instead of dividing
		// by zero.
		long total = fs.getTotalBytes(), free = fs.getAvailableBytes();
		int percent = total == 0 ? 0 : (int) ((total - free) * 100 / total);
		DiskDriver d = new DiskDriver(context, name, MemoryStatus.formatSize(free, 1) + "/"
				+ MemoryStatus.formatSize(total, 1), percent, path.getAbsolutePath(), Setting.CreateLayoutParams(
				Setting.int10, Setting.int50 + drivers.size() * Setting.int56, rcWnd.width - Setting.int20, Setting.int50));
		d.setTag(path.getAbsolutePath());
		addView(d);
		drivers.add(d);
	}

	/** Lists the files under the SD card whose names hold the keyword. */
	public void beginSearch(String keyword) {
		StringBuilder sb = new StringBuilder();
		// The keyword is lowercased once and each name per file, so matching ignores case. An
		// empty keyword matches every name.
		search(new File(Setting.SDCardDir), keyword.toLowerCase(), sb, 0);
		result.setText(sb.toString());
	}

	private void search(File dir, String keyword, StringBuilder sb, int depth) {
		File[] files = dir.listFiles();
		// listFiles returns null for a plain file or an unreadable directory. The SD card root is
		// depth 0, and a directory at depth 9 returns at once, so names down to nine levels below
		// the root are reported.
		if (files == null || depth > 8)
			return;
		for (File f : files) {
			if (f.getName().toLowerCase().contains(keyword))
				sb.append(f.getAbsolutePath()).append('\n');
			if (f.isDirectory())
				search(f, keyword, sb, depth + 1);
		}
	}
}
