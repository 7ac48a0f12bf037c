/*
 * Opens a dialog hosting a web page of cursor icons as soon as it is constructed, and applies the
 * cursor the user confirms. Page titles of the form cmd:mouse:<path> are captured into
 * selectedPath, which the confirm button reads. A path containing nomouse.png sets MouseCursorPath
 * to nomouse; any other is downloaded and copied to mouse_cursor.png under the app path, whose
 * absolute path becomes the config value. Launcher's applyMouseCursor runs after each config
 * write.
 */
package com.velneno.control;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.velneno.Setting;
import com.velneno.mobiletool.FileOperate;

import java.io.File;

public class MouseCursorControl {

	private Context context;
	/**
	 * Null or empty until the page reports a choice; confirm only shows the selection prompt while
	 * it is empty.
	 */
	private String selectedPath;

	public MouseCursorControl(Context context) {
		this.context = context;

		showCursorPicker();
	}

	private void showCursorPicker() {
		// Width -2 is wrap content. Height is three quarters of the screen minus the scaled 190.
		// For example, ScreenHeight 1920 gives 1440 - Ratio(190). Multiplying before dividing
		// keeps the integer result exact for multiples of 4.
		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(-2, Setting.ScreenHeight * 3 / 4
				- Setting.Ratio(190), 0, 0);

		WebControl wv = new WebControl(context, para, Setting
				.GetUrl(context, "/Tools/GetMouseIcon.aspx"));

		wv.bringToFront();
		wv.setTag("WebControl");
		EventPool poolEvent = new EventPool();

		wv.setOnGetTitleListener(poolEvent.new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent eventArgs) {
				String url = eventArgs.getPara().toString();
				// Titles without this prefix are ignored, so the last choice is kept;
				// cmd:mouse:x/arrow.png yields x/arrow.png.
				if (url.startsWith("cmd:mouse:")) {
					selectedPath = url.substring("cmd:mouse:".length());
				}
			}
		});

		// Both the control and its inner view get a fully transparent background.
		wv.setBackgroundColor(0x00000000);
		wv.wv.setBackgroundColor(0x00000000);

		CommonDialog dialog = new CommonDialog(context).setIconId(R.drawable.icon_alert)
				.setTitle(context.getString(R.string.ex_mouse_select)).setMessage("")
				.setPositiveButton(context.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Without a choice only the prompt is shown; the dialog is not
								// cancelled on this path.
								if (TextUtils.isEmpty(selectedPath)) {
									Setting.ShowMessage(
											context,
											context.getString(R.string.ex_mouse_select));
								} else {
									// A substring test, so any path containing nomouse.png takes
									// this branch.
									if (selectedPath.contains("nomouse.png")) {
										Setting
												.SetConfig(context,
														"MouseCursorPath",
														"nomouse");
										Launcher
												.getInstance(context).applyMouseCursor();
										dialog.cancel();
									} else {
										downloadCursor(selectedPath);
										// Cleared once the download has been started, so the next
										// confirm needs a fresh choice from the page.
										selectedPath = "";
										dialog.cancel();
									}
								}
							}
						})
				.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

		dialog.setView(wv);
		dialog.setCanceledOnTouchOutside(false);
		dialog.SetAutoCloseMode(false);
		dialog.setCancelable(true);
		// Three quarters of the screen, so the web view sized above is exactly Ratio(190) shorter
		// than the dialog.
		dialog.setHeight(Setting.ScreenHeight * 3 / 4);
		dialog.show();
	}

	/**
	 * When the download listener receives the local file path, the file is copied over the fixed
	 * name mouse_cursor.png, so the config always points at that one file.
	 */
	private void downloadCursor(String cursorPath) {
		Download mh;

		mh = new Download(context,
				cursorPath,context.getString(R.string.ex_mouse_download));

		EventPool pool = new EventPool();
		mh.setOnDownloadedListener(pool.new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent eventArgs) {
				String path = eventArgs.getPara().toString();
				FileOperate fc = new FileOperate();
				try {
					File tmp = new File(Setting.CurrentAppPath
							+ "mouse_cursor.png");

					fc.copyFile(new File(path),
							tmp);

					Setting.SetConfig(context, "MouseCursorPath",
							tmp.getAbsolutePath());

					Launcher.getInstance(context).applyMouseCursor();
				} catch (Exception e) {
					Setting.ShowMessage(context, e.toString());
				}

			}
		});

	}
}
