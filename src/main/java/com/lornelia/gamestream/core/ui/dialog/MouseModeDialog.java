/*
 * Shows a single-choice dialog with 2D and 3D mouse modes. The current choice is read from, and
 * the user's pick written back to, GameStreamActivity.isMouse3dMode.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

/** Picks the 2D or 3D mouse mode of the stream. */
public class MouseModeDialog {
	private final Activity activity;

	public MouseModeDialog(Activity activity) {
		this.activity = activity;
	}

	public void showSwitchMouseModeDialog() {
		String[] modes = { activity.getString(R.string.dl_mouse_mode_2d), activity.getString(R.string.dl_mouse_mode_3d) };
		new AlertDialog.Builder(activity).setTitle(R.string.dl_mouse_mode)
				.setSingleChoiceItems(modes, GameStreamActivity.isMouse3dMode ? 1 : 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking 3D (which = 1) sets the flag true, picking 2D sets it false; the
						// dialog closes right away.
						GameStreamActivity.isMouse3dMode = which == 1;
						dialog.dismiss();
					}
				}).show();
	}
}
