/*
 * Builds the report URL from the stored user name and the task, both URL-encoded, and sends one
 * request through NetworkUtils without waiting for it.
 */
package com.velneno.ad;

import android.content.Context;

import com.miraria.mobiletool.NetworkUtils;
import com.velneno.Setting;

/** Reports a finished task of the task center to the server for the signed-in user. */
public class TaskReport {
	public static void finishTask(Context context, String task) {
		String url = Setting.GetUrl(context, "api/makemoney/FinishTask.aspx?UserName="
				+ Setting.UrlEncode(Setting.getUserInfo(context).mUserName) + "&Task=" + Setting.UrlEncode(task));
		// All four callbacks are empty, so the success or failure of the report is never acted on.
		NetworkUtils.requestData(context, url, null, String.class, false, false, new NetworkUtils.RequestCallback<String>() {
			public void onSuccess(String data, String u) {
			}

			public void onStart(String u) {
			}

			public void onFinish(String u) {
			}

			public void onFail(NetworkUtils.NetworkFialEnum error, String message, String u) {
			}
		});
	}
}
