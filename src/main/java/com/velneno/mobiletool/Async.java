package com.velneno.mobiletool;

import android.os.AsyncTask;

import com.velneno.control.EventPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file in the background; reports the percentage done and, when the file
 * is complete, its path.
 */
public class Async extends AsyncTask<String, Integer, Boolean> {
	private final String url, localFile;
	private EventPool.OperateEventListener progressListener, completeListener;

	public Async(String url, String localFile) {
		this.url = url;
		this.localFile = localFile;
	}

	public void setOnProgressUpdateListener(EventPool.OperateEventListener listener) {
		progressListener = listener;
	}

	public void setOnDownloadCompleteListener(EventPool.OperateEventListener listener) {
		completeListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			URLConnection conn = new URL(url).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			File file = new File(localFile);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buf)) > 0 && !isCancelled();) {
				out.write(buf, 0, n);
				done += n;
				if (length > 0)
					publishProgress((int) (done * 100 / length));
			}
			out.close();
			in.close();
			return !isCancelled();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		fire(progressListener, values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok)
			fire(completeListener, localFile);
	}

	private static void fire(EventPool.OperateEventListener listener, Object para) {
		EventPool.OperateManager manager = (new EventPool()).new OperateManager();
		manager.addOperateListener(listener);
		manager.fireOperate(para);
	}
}
