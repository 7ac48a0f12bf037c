/*
 * A window that holds a TaskManagerCtrl filling its whole area, placed at the origin with the
 * window's width and height. AdjustPosition applies new layout params, recomputes rcWnd and
 * resizes the control to match.
 */
package com.velneno;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.velneno.control.SuperWindow;
import com.velneno.control.taskmanage.TaskManagerCtrl;

public class TaskManager extends SuperWindow {

	TaskManagerCtrl tmc;

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		tmc.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width,lp.height, 0,0));
		
	}

	public TaskManager(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		
		setLayoutParams(lp);
		
		tmc=new TaskManagerCtrl(context,new AbsoluteLayout.LayoutParams(lp.width,lp.height, 0,0));
		addView(tmc);

	}

}
