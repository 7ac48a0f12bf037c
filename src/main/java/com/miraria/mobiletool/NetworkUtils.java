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
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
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
