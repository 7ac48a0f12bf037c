/*
 * Opens a dialog hosting a web page of effect icons as soon as it is constructed, and applies the
 * icon the user confirms. The page reports a choice by a title of the form cmd:effects:<path>,
 * which the title listener stores in selectedPath for the confirm button to read. A path
 * containing noeffect.png sets MobileEffectPath to noeffect directly; any other path is
 * downloaded, copied to mobile_effect.png under the app path, and that file's absolute path is
 * stored. Launcher's applyMobileEffect runs after each config write.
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

public class MobileEffect {

	private Context context;
	/**
	 * Null or empty until the page reports a choice; confirm does nothing but prompt while it is
	 * empty.
	 */
	private String selectedPath;

	public MobileEffect(Context context) {
		this.context = context;

		showEffectPicker();
	}

	private void showEffectPicker() {
		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		WebControl wv = new WebControl(context, para, Setting
				.GetUrl(context, "/Tools/GetEffectIcon.aspx"));

		wv.bringToFront();
		wv.setTag("WebControl");
		EventPool poolEvent = new EventPool();

		wv.setOnGetTitleListener(poolEvent.new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent eventArgs) {
				String url = eventArgs.getPara().toString();
				// Titles without this prefix are ignored, so the last choice is kept;
				// cmd:effects:a/b.png yields a/b.png.
				if (url.startsWith("cmd:effects:")) {
					selectedPath = url.substring("cmd:effects:".length());
				}
			}
		});

		// Both the control and its inner view get a fully transparent background.
		wv.setBackgroundColor(0x00000000);
		wv.wv.setBackgroundColor(0x00000000);

		CommonDialog dialog = new CommonDialog(context).setIconId(
				R.drawable.icon_alert).setTitle(context.getString(R.string.ex_mobileeffect_select))
				.setMessage("")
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
											context
													.getString(R.string.ex_mobileeffect_select));
								} else {
									// A substring test, so any path containing noeffect.png takes
									// this branch.
									if (selectedPath
											.contains("noeffect.png")) {
										Setting
												.SetConfig(
														context,
														"MobileEffectPath",
														"noeffect");
										Launcher.getInstance(context)
												.applyMobileEffect();
										dialog.cancel();
									} else {
										downloadEffect(selectedPath);
										selectedPath = "";
										dialog.cancel();
									}
								}
							}
						}).setNegativeButton(context.getString(R.string.cancel),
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
		// Height is 490 scaled by Setting.Ratio.
		dialog.setHeight(Setting.Ratio(490));
		dialog.show();
	}

	/**
	 * When the download listener receives the local file path, the file is copied over the fixed
	 * name mobile_effect.png, so the config always points at that one file.
	 */
	private void downloadEffect(String effectPath) {
		Download mh;

		mh = new Download(context,
				effectPath,context.getString(R.string.ex_mobileeffect_download));

		EventPool pool = new EventPool();
		mh.setOnDownloadedListener(pool.new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent eventArgs) {
				String path = eventArgs.getPara().toString();
				FileOperate fc = new FileOperate();
				try {
					File tmp = new File(Setting.CurrentAppPath
							+ "mobile_effect.png");

					fc.copyFile(new File(path),
							tmp);

					Setting.SetConfig(context, "MobileEffectPath",
							tmp.getAbsolutePath());

					Launcher.getInstance(context).applyMobileEffect();
				} catch (Exception e) {
					e.printStackTrace();
					Setting.ShowMessage(context, e.toString());
				}

			}
		});

	}
}
