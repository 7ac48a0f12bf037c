package com.velneno.control;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.miraria.control.CommonDialog;
import com.miraria.control.EventPool;
import com.miraria.control.FileDownloader;
import com.miraria.mobiletool.FileHelper;
import com.miraria.mobiletool.Setting;

import java.io.File;

/**
 * Creating an instance opens the effect picker dialog at once.
 */
public class MobileEffect {

	private Context context;
	private String selectedPath;

	public MobileEffect(Context context) {
		this.context = context;

		showEffectPicker();
	}

	private void showEffectPicker() {
		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		WebViewControl wv = new WebViewControl(context, para, Setting
				.getServerUrl(context, "/Tools/GetEffectIcon.aspx"));

		wv.bringToFront();
		wv.setTag("WebControl");
		EventPool poolEvent = new EventPool();

		wv.setOperateListener(poolEvent.new OperateListener() {
			@Override
			public void onOperate(EventPool.OperateEvent eventArgs) {
				String url = eventArgs.getData().toString();
				// The page reports a choice as a "cmd:effects:" string. The prefix is stripped,
				// e.g. "cmd:effects:a.png" gives "a.png". Other strings leave the selection
				// unchanged.
				if (url.startsWith("cmd:effects:")) {
					selectedPath = url.substring("cmd:effects:".length());
				}
			}
		});

		// Both backgrounds are cleared to transparent so the dialog shows behind the web content.
		wv.setBackgroundColor(0x00000000);
		wv.webView.setBackgroundColor(0x00000000);

		CommonDialog dialog = new CommonDialog(context).withIcon(
				R.drawable.icon_alert).withTitle(context.getString(R.string.ex_mobileeffect_select))
				.withMessage("")
				.withPositiveButton(context.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With nothing chosen, the hint is shown and the dialog stays
								// open.
								if (TextUtils.isEmpty(selectedPath)) {
									Setting.showHint(
											context,
											context
													.getString(R.string.ex_mobileeffect_select));
								} else {
									// Any path naming noeffect.png stores the word "noeffect"
									// instead of a file path and skips the download.
									if (selectedPath
											.contains("noeffect.png")) {
										Setting
												.savePreference(
														context,
														"MobileEffectPath",
														"noeffect");
										Launcher.getLauncher(context)
												.applyMobileEffect();
										dialog.cancel();
									} else {
										downloadEffect(selectedPath);
										// Cleared, so a later confirm needs a fresh selection.
										selectedPath = "";
										dialog.cancel();
									}
								}
							}
						}).withNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

		dialog.setView(wv);
		dialog.setOutsideTouchCancel(false);
		dialog.setCancelable(true);
		dialog.setDialogHeight(Setting.getDialogSize(490, false));
		dialog.show();
	}

	private void downloadEffect(String effectPath) {
		FileDownloader mh;

		mh = new FileDownloader(context,
				effectPath,context.getString(R.string.ex_mobileeffect_download));

		EventPool pool = new EventPool();
		mh.setOperateListener(pool.new OperateListener() {

			@Override
			public void onOperate(EventPool.OperateEvent eventArgs) {
				String path = eventArgs.getData().toString();
				FileHelper fc = new FileHelper();
				try {
					// Every download is copied to this one fixed cache file, so a new effect
					// overwrites the previous one. The preference always points here.
					File tmp = new File(Setting.cachePath
							+ "mobile_effect.png");

					fc.copyFile(new File(path),
							tmp);

					Setting.savePreference(context, "MobileEffectPath",
							tmp.getAbsolutePath());

					Launcher.getLauncher(context).applyMobileEffect();
				} catch (Exception e) {

				}

			}
		});

	}
}
