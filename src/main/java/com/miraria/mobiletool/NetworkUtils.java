package com.miraria.mobiletool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.velneno.Setting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The callbacks of a server request. */
public class NetworkUtils {
	public enum NetworkFialEnum {
		REQUEST_FAIL
	}

	/** The URL with the params as its query, each value URL-encoded. */
	public static String getURL(String url, java.util.Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.contains("?") ? '&' : '?';
		for (java.util.Map.Entry<String, Object> e : params.entrySet()) {
			try {
				sb.append(sep).append(e.getKey()).append('=')
						.append(java.net.URLEncoder.encode(String.valueOf(e.getValue() == null ? "" : e.getValue()), "UTF-8"));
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
	public static <T> void goNetWork(android.content.Context context, final String url, final java.util.Map<String, Object> params,
			final Class<T> type, boolean isCache, final NetworkResult<T> result) {
		final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
		result.onStart(url);
		new Thread() {
			public void run() {
				T data = null;
				String error = null;
				try {
					byte[] body = request(com.velneno.Setting.onServer(url), params);
					data = type.cast(new com.androidquery.util.XmlDom(body));
				} catch (Exception e) {
					error = String.valueOf(e);
				}
				final T d = data;
				final String err = error;
				main.post(new Runnable() {
					public void run() {
						if (err == null)
							result.onSuccess(d, url);
						else
							result.onFail(NetworkFialEnum.REQUEST_FAIL, err, url);
						result.onStop(url);
					}
				});
			}
		}.start();
	}

	private static byte[] request(String url, java.util.Map<String, Object> params) throws Exception {
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		if (params != null) {
			String boundary = "----" + System.currentTimeMillis();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			java.io.DataOutputStream out = new java.io.DataOutputStream(conn.getOutputStream());
			for (java.util.Map.Entry<String, Object> e : params.entrySet()) {
				out.writeBytes("--" + boundary + "\r\n");
				if (e.getValue() instanceof java.io.File) {
					java.io.File f = (java.io.File) e.getValue();
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
							+ f.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
					java.io.InputStream in = new java.io.FileInputStream(f);
					copy(in, out);
					in.close();
				} else
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue())
							.getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + boundary + "--\r\n");
			out.close();
		}
		if (conn.getResponseCode() != 200)
			throw new Exception("HTTP " + conn.getResponseCode());
		java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
		java.io.InputStream in = conn.getInputStream();
		copy(in, buf);
		in.close();
		return buf.toByteArray();
	}

	private static void copy(java.io.InputStream in, java.io.OutputStream out) throws Exception {
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
	}

	public interface NetworkResult<T> {
		void onStart(String url);

		void onStop(String url);

		void onSuccess(T result, String url);

		void onFail(NetworkFialEnum failEnum, String message, String url);
	}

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
		final String target = Setting.onServer(url);
		final Handler main = new Handler(Looper.getMainLooper());
		callback.onStart(url);
		new Thread() {
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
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
