/*
 * Stand-in for the ByteDance downloader's service: it fetches the "url" extra over HTTP into the
 * download folder (com.velneno.task.TaskPaths.downloadDir) under the URL's last name, then opens it to install.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velneno.mobiletool.Execute;
import com.velneno.task.TaskPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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
						InputStream in = new URL(url).openStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;)
							out.write(buf, 0, n);
						out.close();
						in.close();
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
