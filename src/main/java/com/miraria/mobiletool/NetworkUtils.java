/*
 * Builds query URLs and sends HTTP requests on a new thread, handing results back through a
 * Handler on the main looper. goNetWork sends params as a multipart POST, or a plain GET when they
 * are null, and turns the reply into an XmlDom; requestData fetches its URL and returns the body
 * as text. In both, the start callback runs on the calling thread before the thread starts, and
 * the end callback always follows the success or failure callback.
 */
package com.miraria.mobiletool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.androidquery.util.XmlDom;
import com.velneno.Setting;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The callbacks of a server request. */
public class NetworkUtils {
	public enum NetworkFialEnum {
		REQUEST_FAIL
	}

	/** The URL with the params as its query, each value URL-encoded. */
	public static String getURL(String url, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		// "a?x=1" with {b: 2} gives "a?x=1&b=2"; a URL without '?' starts the query with one.
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> e : params.entrySet()) {
			try {
				sb.append(sep).append(e.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue() == null ? "" : e.getValue()), "UTF-8"));
			} catch (Exception ignored) {
			}
			sep = '&';
		}
		return sb.toString();
	}

	/**
	 * Sends the request in the background (the fixed host the code names goes to the WebRoot
	 * setting's server) and reports on the main thread: onStart, then onSuccess with the parsed
	 * reply or onFail, then onStop. isCache is not used: every request goes to the server.
	 */
	public static <T> void goNetWork(Context context, final String url, final Map<String, Object> params,
			final Class<T> type, boolean isCache, final NetworkResult<T> result) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Runs on the caller's thread before any network work begins.
		result.onStart(url);
		new Thread() {
			public void run() {
				T data = null;
				String error = null;
				try {
					byte[] body = request(Setting.onServer(url), params);
					// The reply is parsed as an XmlDom; a type that can't hold it throws, which
					// ends in onFail.
					data = type.cast(new XmlDom(body));
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				// Final copies are needed for the Runnable, which reads them on the main thread.
				final T d = data;
				final String err = error;
				main.post(new Runnable() {
					public void run() {
						if (err == null)
							result.onSuccess(d, url);
						else
							result.onFail(NetworkFialEnum.REQUEST_FAIL, err, url);
						// Runs after either outcome, so onStop always follows exactly one of
						// onSuccess or onFail.
						result.onStop(url);
					}
				});
			}
		}.start();
	}

	private static byte[] request(String url, Map<String, Object> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (params != null) {
			// The boundary comes from the clock; setDoOutput makes this a POST.
			String boundary = "----" + System.currentTimeMillis();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> e : params.entrySet()) {
				out.writeBytes("--" + boundary + "\r\n");
				// A File value is sent as a file part with its name and bytes; any other value is
				// sent as its text.
				if (e.getValue() instanceof File) {
					File f = (File) e.getValue();
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ f.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(f);
					try {
						copy(in, out);
					} catch (Exception ex) {
						// The request body is closed before the copy error is passed on; the
						// finally block closes the file input.
						out.close();
						throw ex;
					} finally {
						in.close();
					}
				} else
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue())
							.getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			// The closing boundary ends the multipart body.
			out.writeBytes("--" + boundary + "--\r\n");
			out.close();
		}
		// Any status other than 200 becomes an exception whose message holds the code, and
		// goNetWork reports it through onFail.
		if (conn.getResponseCode() != 200)
			throw new Exception("HTTP " + conn.getResponseCode());
		// The whole reply is buffered in memory.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		copy(in, buf);
		in.close();
		return buf.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] b = new byte[8192];
		// Copies in 8 KB chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
	}

	public interface NetworkResult<T> {
		void onStart(String url);

		void onStop(String url);

		void onSuccess(T result, String url);

		void onFail(NetworkFialEnum failEnum, String message, String url);
	}

	/**
	 * Callbacks for requestData, in the order onStart, then onSuccess or onFail, then onFinish.
	 */
	public interface RequestCallback<T> {
		void onSuccess(T data, String url);

		void onStart(String url);

		void onFinish(String url);

		void onFail(NetworkFialEnum error, String message, String url);
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GETs url (a fixed host it names is moved under the WebRoot setting) on a worker thread and
	 * reports on the main thread: onStart, then onSuccess with the body as text or onFail, then
	 * onFinish.
	 */
	@SuppressWarnings("unchecked")
	public static <T> void requestData(Context context, String url, Map<String, String> params, Class<T> type,
			boolean useCache, boolean showError, final RequestCallback<T> callback) {
		// Worked out once here; onSuccess, onFail and onFinish receive this address, while onStart
		// receives the url as given.
		final String target = Setting.onServer(url);
		final Handler main = new Handler(Looper.getMainLooper());
		callback.onStart(url);
		new Thread() {
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					// An HTTP error status makes getInputStream throw, and a null body then leads
					// to onFail with an empty message.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(in, out);
					in.close();
					body = out.toString("UTF-8");
				} catch (Exception e) {
				}
				final String data = body;
				main.post(new Runnable() {
					public void run() {
						if (data != null)
							callback.onSuccess((T) data, target);
						else
							callback.onFail(NetworkFialEnum.REQUEST_FAIL, "", target);
						callback.onFinish(target);
					}
				});
			}
		}.start();
	}
}
