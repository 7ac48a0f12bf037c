/*
 * Shows the running tasks from SystemInfo in a single-choice list, with an end button at the
 * bottom right. The tasks list and the adapter are filled together, so a list position is also an
 * index into tasks. EndTask uses the checked position to pick a task, kills its background
 * processes by its taskName and rebuilds both lists.
 */
package com.velneno.control.taskmanage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velneno.Setting;
import com.velneno.control.WindowButton;
import com.velneno.mobiletool.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The task manager's panel: a list of the running tasks (SystemInfo.getRunningServices) and a
 * button that ends the chosen one.
 */
public class TaskManagerCtrl extends AbsoluteLayout {
	private final ListView list;
	private final WindowButton buttonEnd;
	private final List<SystemInfo.TaskInfo> tasks = new ArrayList<SystemInfo.TaskInfo>();
	private final ArrayAdapter<String> adapter;

	public TaskManagerCtrl(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
		list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		addView(list);
		buttonEnd = Setting.AddWindowButton(context, this, 0, Setting.GetText(context, "BtnEndTask"), 0, 0);
		buttonEnd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EndTask(list.getCheckedItemPosition());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checks the tapped row, which becomes the position the end button reads.
				list.setItemChecked(position, true);
			}
		});
		AdjustPosition(lp);
		Refresh();
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		Setting.Rect rcEnd = Setting.GetRect(buttonEnd);
		// Places the button a Setting.int10 gap from the right edge and a Setting.int5 gap from
		// the bottom, keeping the size Setting.GetRect reports.
		buttonEnd.setLayoutParams(new LayoutParams(rcEnd.width, rcEnd.height, lp.width - rcEnd.width - Setting.int10,
				lp.height - rcEnd.height - Setting.int5));
		list.setLayoutParams(new LayoutParams(lp.width, lp.height - rcEnd.height - Setting.int10, 0, 0));
	}

	/** Reads the running tasks again. */
	public void Refresh() {
		tasks.clear();
		adapter.clear();
		// A failure here is dropped, which leaves the list empty.
		try {
			tasks.addAll(SystemInfo.getRunningServices());
		} catch (Exception e) {
		}
		for (SystemInfo.TaskInfo task : tasks)
			adapter.add(String.valueOf(task.taskName));
		// Old choices are cleared since their positions no longer match the new list.
		list.clearChoices();
	}

	/** Ends the task at that position of the list, then lists the tasks again. */
	public void EndTask(int position) {
		// The list reports -1 when no row is checked, and this returns on that.
		if (position < 0 || position >= tasks.size())
			return;
		Setting.am.killBackgroundProcesses(String.valueOf(tasks.get(position).taskName));
		Refresh();
	}
}
