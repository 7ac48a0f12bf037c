/*
 * Shows a folder browser window whose current field holds the folder being listed. show rebuilds
 * the list for a directory, and a click on a row calls show on the parent or a subfolder. Confirm
 * saves the current path under the setting name, then reports it through an OperateManager. Cancel
 * reports "CloseEvent" the same way.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

import java.io.File;

/**
 * A folder picker: lists the folders under the current one (".." goes up); Confirm reports the
 * current folder, Cancel reports "CloseEvent". The choice is kept in the setting named name.
 */
public class SelectDir extends SuperWindow {
	public enum SelectMode {
		Dir
	}

	private final ListView list;
	private final ArrayAdapter<String> adapter;
	private final TextView txtPath;
	private final WindowButton buttonOk, buttonCancel;
	private EventPool.OperateEventListener mic;
	private File current;

	public SelectDir(Context context, final String name, String title, String startPath, SelectMode mode,
			LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		hasSetBackground = true;
		txtPath = Setting.AddTextView(context, this, title, 0, 0, 0, 0);
		txtPath.setTextColor(Color.BLACK);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = adapter.getItem(position);
				// Picking ".." moves to the parent folder; any other item is a subfolder of the
				// current one.
				show(item.equals("..") ? current.getParentFile() : new File(current, item));
			}
		});
		addView(list);
		buttonOk = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 0, 0);
		buttonOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Setting.SetConfig(getContext(), name, current.getAbsolutePath());
				fire(current.getAbsolutePath());
			}
		});
		buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), 0, 0);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fire("CloseEvent");
			}
		});
		// Layout comes before show, once the path label, list and both buttons exist.
		AdjustPosition(lp);
		// An empty start path means the root. A start path that is not a folder leaves current
		// unset, so the root is tried next.
		show(new File(startPath.equals("") ? "/" : startPath));
		if (current == null)
			show(new File("/"));
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		int bar = Setting.int50;
		txtPath.setLayoutParams(new LayoutParams(lp.width, bar, 0, 0));
		// The list takes the height between the title bar and the button bar, each as tall as
		// Setting.int50.
		list.setLayoutParams(new LayoutParams(lp.width, lp.height - bar * 2, 0, bar));
		buttonOk.setLayoutParams(new LayoutParams(lp.width / 2, bar, 0, lp.height - bar));
		buttonCancel.setLayoutParams(new LayoutParams(lp.width / 2, bar, lp.width / 2, lp.height - bar));
	}

	private void show(File dir) {
		// A null or non-folder target is ignored, and the current folder stays shown.
		if (dir == null || !dir.isDirectory())
			return;
		current = dir;
		txtPath.setText(dir.getAbsolutePath());
		adapter.clear();
		// The root has no parent, so it gets no ".." row.
		if (dir.getParentFile() != null)
			adapter.add("..");
		// listFiles gives null for an unreadable folder, which then shows only "..".
		File[] files = dir.listFiles();
		// Only visible folders are listed; plain files never appear.
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].isDirectory() && !files[i].isHidden())
				adapter.add(files[i].getName());
	}

	public void setOnSelectedDirListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	private void fire(Object para) {
		EventPool.OperateManager m = new EventPool().new OperateManager();
		m.addOperateListener(mic);
		m.fireOperate(para);
	}
}
