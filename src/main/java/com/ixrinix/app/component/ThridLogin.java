/*
 * Signs a third-party user in to the server over HTTP, off the main thread. rechargeRequset calls
 * onStart on the calling thread, then a new thread posts the user's fields as a key=value body to
 * CommonConfig.sURLSendThridLogin, reads the whole reply and parses it as XML. The outcome goes
 * back through the activity's UI thread: onSuccess with the parsed document, or onFail with the
 * exception's text, and onStop after either.
 */
package com.ixrinix.app.component;

import android.app.Activity;

import com.androidquery.util.XmlDom;
import com.ixrinix.CommonConfig;
import com.miraria.data.UserInfo;
import com.miraria.mobiletool.NetworkUtils;
import com.miraria.mobiletool.UrlEncode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a third-party sign-in to the server, which answers the account as XML. */
public class ThridLogin {
	private final Activity activity;

	public ThridLogin(Activity activity) {
		this.activity = activity;
	}

	/** Posts the platform's user to CommonConfig.sURLSendThridLogin; the callbacks run on the UI thread. */
	public void rechargeRequset(final UserInfo info, final NetworkUtils.NetworkResult<XmlDom> result) {
		final String url = CommonConfig.sURLSendThridLogin;
		result.onStart(url);
		new Thread(new Runnable() {
			public void run() {
				XmlDom xml = null;
				String error = null;
				HttpURLConnection http = null;
				try {
					String body = "UserId=" + UrlEncode.encode(info.mUserId) + "&NickName="
							+ UrlEncode.encode(info.mNickName) + "&HeadUrl=" + UrlEncode.encode(info.mHeadUrl)
							+ "&Sex=" + info.mSex + "&FingerPrint=" + UrlEncode.encode(UserInfo.getFingerPrint(info.mUserId));
					http = (HttpURLConnection) new URL(url).openConnection();
					http.setDoOutput(true);
					OutputStream out = http.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					InputStream in = http.getInputStream();
					// The reply is gathered whole before decoding, so a multi-byte UTF-8 character
					// split across two reads still decodes correctly.
					ByteArrayOutputStream page = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;)
						page.write(buf, 0, n);
					in.close();
					xml = new XmlDom(page.toString("UTF-8"));
				} catch (Exception e) {
					error = String.valueOf(e);
				} finally {
					// The connection is released whether the exchange worked or threw.
					if (http != null)
						http.disconnect();
				}
				final XmlDom answer = xml;
				final String message = error;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (answer != null)
							result.onSuccess(answer, url);
						else
							result.onFail(NetworkUtils.NetworkFialEnum.REQUEST_FAIL, message, url);
						result.onStop(url);
					}
				});
			}
		}).start();
	}
}
