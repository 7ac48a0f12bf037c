/*
 * Stand-in for the ByteDance downloader's service: it fetches the "url" extra over HTTP into the
 * download folder (com.velneno.task.TaskPaths.downloadDir) under the URL's last name, then opens it to install.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.FileOperate;
import com.velneno.task.TaskPaths;

import java.io.File;
import java.net.URL;

public class DownloadService extends Service {
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null)
			new Thread() {
				public void run() {
					try {
						new File(TaskPaths.downloadDir).mkdirs();
						File file = new File(TaskPaths.downloadDir, url.substring(url.lastIndexOf('/') + 1));
						FileOperate.copy(new URL(url).openStream(), file);
						Execute.InstallAPK(DownloadService.this, file.getPath());
					} catch (Exception e) {
					}
				}
			}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
