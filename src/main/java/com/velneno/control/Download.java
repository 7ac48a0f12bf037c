/*
 * Downloads a URL to a local file through an Async task, optionally showing a spinner
 * ProgressDialog with a cancel button, and on completion gives the local path to the listener from
 * setOnDownloadedListener. With an empty savePath the file goes in the app's cache directory under
 * a name from Setting.GenerateCheckCode(6) plus the URL's extension. The dialog exists only when
 * tips is non-empty, and every update checks it for null. Any exception while setting up is
 * swallowed, so a failure shows nothing.
 */
package com.velneno.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velneno.Setting;
import com.velneno.mobiletool.Async;

import java.io.File;

public class Download {
	private ProgressDialog progressBar = null;
	private Async asyncTask = null;
	private EventPool.OperateEventListener mic;

	public Download(Context context, String urlstr, String tips)
	{
		BeginDownload(context, urlstr, tips, "");
	}

	public Download(Context context, String urlstr, String tips, String savePath)
	{
		BeginDownload(context, urlstr, tips, savePath);
	}

	private void BeginDownload(Context context, String urlstr, String tips, String savePath){
		try {
			if (savePath.equals("")){
				// The extension runs from the last "." of the URL's final path segment and keeps the
				// dot: ".../a.apk" gives ".apk". A final segment without a dot gives no extension.
				String name = urlstr.substring(urlstr.lastIndexOf("/") + 1);
				String ext = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
				File cacheDir = context.getCacheDir();
				String tmpDir = cacheDir.getAbsolutePath();
				// The result is the cache directory path, "/", the generated code and the
				// extension.
				savePath = tmpDir + "/" + Setting.GenerateCheckCode(6) + ext;
			}

			// A final copy lets the anonymous listeners capture the path.
			final String localfile = savePath;

			if(!tips.equals("")){
				progressBar = new ProgressDialog(context);
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressBar.setTitle("下载提示");
				
				progressBar.setIndeterminate(true);
				progressBar.setCancelable(false);
				progressBar.setButton("取消",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog,
				                    int i) {
				            	// Cancelling stops the task and closes the dialog.
				            	asyncTask.cancel(true);
				                dialog.cancel();
				            }
				        });
				if (progressBar != null) {
					progressBar.show();
				}
			}
			
			asyncTask = new Async(urlstr, localfile);
			asyncTask.execute("0");

			asyncTask
					.setOnProgressUpdateListener(new EventPool().new OperateEventListener() {
						public void Operate(EventPool.OperateEvent e) {
							// The parameter is read as a whole percent: 42 gives "42%", shown
							// after the tips text.
							String pos = Integer.parseInt(e.getPara().toString()) + "%";

							try {								
								if(progressBar != null){
									progressBar.setProgress(Integer.parseInt(e.getPara().toString()));
									progressBar.setMessage(tips + "（已完成" + pos + "）,请稍候...");
								}
							} catch (Exception e2) {

							}
						}
					});

			asyncTask
					.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
						public void Operate(EventPool.OperateEvent e) {
							try {							
								if(progressBar != null){
									progressBar.dismiss();
								}
							} catch (Exception e3) {
	
							}
	
							// mic is read at completion time, so a listener set after the
							// constructor is still used if set before the download ends.
							EventPool.OperateManager manager = (new EventPool()).new OperateManager();
							manager.addOperateListener(mic);
							manager.fireOperate(localfile);
						}
					});
		} catch (Exception e) {
		}
	}
	
	public void setOnDownloadedListener(
			EventPool.OperateEventListener mic) {
		this.mic = mic;
	}
}
