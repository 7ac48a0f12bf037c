/*
 * Streams the URL into localFile in 8 KB chunks, updating length and curSize and publishing whole
 * percentages; onProgressUpdate and onPostExecute run on the main thread and pass the percentage
 * or, on success, the file path to the listeners through a new EventPool manager. The params given
 * to execute are not used; the URL and file come from the constructor.
 */
package com.velneno.mobiletool;

import android.os.AsyncTask;

import com.velneno.control.EventPool;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
	/** The file's size in bytes (-1 while unknown), and the bytes written so far. */
	public long length = -1, curSize;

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
		InputStream in = null;
		OutputStream out = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length, and then no progress is
			// published.
			length = conn.getContentLength();
			in = conn.getInputStream();
			File file = new File(localFile);
			// Creates missing parent folders; a bare file name has no parent.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// Stops at end of stream or on cancellation; a cancelled download leaves the partial
			// file and returns false.
			for (int n; (n = in.read(buf)) > 0 && !isCancelled();) {
				out.write(buf, 0, n);
				curSize += n;
				// E.g. 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25; the multiply is done in
				// long, so large files don't overflow int.
				if (length > 0)
					publishProgress((int) (curSize * 100 / length));
			}
			// Closed before returning, so an error while closing the file makes the download
			// return false.
			out.close();
			in.close();
			return !isCancelled();
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		fire(progressListener, values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// Fires with the path only after a complete, uncancelled download.
		if (ok)
			fire(completeListener, localFile);
	}

	private static void fire(EventPool.OperateEventListener listener, Object para) {
		// A new manager for each event, holding only this one listener.
		EventPool.OperateManager manager = (new EventPool()).new OperateManager();
		manager.addOperateListener(listener);
		manager.fireOperate(para);
	}
}
