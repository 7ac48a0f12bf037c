/*
 * A zero-size layout that starts a download as soon as it is built, shows a ProgressDialog with
 * texts from Setting.GetText, and on completion passes the local path to the listener from
 * setOnDownloadCompleteListener. The isShowDownloadBar flag sets the view's visibility and whether
 * the dialog is shown, though the dialog is created and updated either way. Progress messages
 * include the total and current size read from the task's length and curSize, formatted by
 * MemoryStatus.formatSize. Tapping the view calls Launcher.getInstance(context).DesktopClick().
 */
package com.velneno.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Async;
import com.velneno.mobiletool.MemoryStatus;

public class DownloadProcessBar extends AbsoluteLayout {

	private Context context;
	private ProgressDialog progressBar;
	/**
	 * Package-private, unlike the other fields.
	 */
	Async asyncTask = null;
	private EventPool.OperateEventListener mic;
	private boolean isShowDownloadBar = true;
	

	/**
	 * Ignores the given params and keeps the view at zero size.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(new LayoutParams(0, 0, 0, 0));
	}

	public DownloadProcessBar(Context mainContext, String url,
			String savePath, LayoutParams lp) {
		// Shows the bar by default.
		super(mainContext);		
		ShowDownloadBar(mainContext, url, savePath, lp, true);
	}

	public DownloadProcessBar(Context mainContext, String url,
			String savePath, LayoutParams lp, boolean isShowDownloadBar) {
		super(mainContext);
		ShowDownloadBar(mainContext, url, savePath, lp, isShowDownloadBar);
	}

	public void ShowDownloadBar(Context mainContext, String url,
			String savePath, LayoutParams lp, boolean isShowDownloadBar) {

		// The flag and context are set before download, which reads both.
		this.isShowDownloadBar = isShowDownloadBar;
		context = mainContext;

		// Zero width and height at the origin, so the view takes no space.
		this.setLayoutParams(new LayoutParams(0, 0, 0, 0));

		this.setVisibility(isShowDownloadBar?View.VISIBLE:View.INVISIBLE);

		download(url, savePath);
		
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Any exception from the launcher call is swallowed.
					Launcher.getInstance(context).DesktopClick();
				} catch (Exception e) {

				}
			}
		});
		
	}

	public void setOnDownloadCompleteListener(
			EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	public void download(String urlstr, final String localfile) {
		progressBar = new ProgressDialog(context);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setTitle(Setting.GetText(context,"Tips"));
		// The format receives the URL, then the local path.
		progressBar.setMessage(String.format(Setting.GetText(context,"DownloadBarTips"), urlstr, localfile));
		progressBar.setIcon(R.drawable.menu_go_to);
		progressBar.setIndeterminate(true);

		progressBar.setCancelable(false);

		progressBar.setButton(Setting.GetText(context, "Cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						asyncTask.cancel(true);
						dialog.cancel();
					}
				});

		try {
			// The dialog is shown only when the flag is set; exceptions from show are swallowed.
			if(isShowDownloadBar ){
				progressBar.show();
			}
		} catch (Exception e) {

		}		
		
		asyncTask = new Async(urlstr, localfile);

		asyncTask.execute("0");

		asyncTask
				.setOnProgressUpdateListener(new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent e) {


						String pos = Integer.parseInt(e.getPara().toString()) + "%";

						try {
							progressBar.setProgress(Integer.parseInt(e.getPara().toString()));

							// Format arguments in order: local path, total size, current size,
							// percent text such as "42%".
							progressBar.setMessage(String.format(Setting.GetText(context,"DownloadProcessDesc"), localfile, MemoryStatus.formatSize(asyncTask.length,3),MemoryStatus.formatSize(asyncTask.curSize,3), pos));
						} catch (NumberFormatException ex) {

						}

					}
				});

		asyncTask
				.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent e) {
						try {
							progressBar.dismiss();
						} catch (Exception e2) {

						}

						// mic is read when the download completes, so a listener set after
						// construction is still used.
						EventPool.OperateManager manager = (new EventPool()).new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate(localfile);
					}
				});
	}

}
