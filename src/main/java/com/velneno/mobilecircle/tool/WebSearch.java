/*
 * Sends the encoded keyword as the w parameter of the server's search page and maps the request
 * library's callback onto the listener: 0 with the reply text on success, -1 with the error
 * message on failure.
 */
package com.velneno.mobilecircle.tool;

import android.content.Context;

import com.miraria.mobiletool.NetworkUtils;
import com.velneno.Setting;

/** Asks the server's search for a keyword; the listener gets 0 and the answer, or -1 on failure. */
public class WebSearch {
	public interface OnSearchListener {
		void onFinished(int statusCode, String message);
	}

	public static void search(Context context, String keyword, final OnSearchListener listener) {
		NetworkUtils.requestData(context, Setting.GetUrl(context, "api/search/Search.aspx?w=" + Setting.UrlEncode(keyword)),
				null, String.class, false, false, new NetworkUtils.RequestCallback<String>() {
					public void onSuccess(String data, String url) {
						listener.onFinished(0, data);
					}

					// Start and finish are not passed on; only success and failure reach the
					// listener.
					public void onStart(String url) {
					}

					public void onFinish(String url) {
					}

					public void onFail(NetworkUtils.NetworkFialEnum error, String message, String url) {
						listener.onFinished(-1, message);
					}
				});
	}
}
