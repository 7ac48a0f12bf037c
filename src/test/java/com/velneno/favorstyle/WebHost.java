package com.velneno.favorstyle;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper until the shared WebView host part (issue 3) is merged: posts a WebView's form to the
 * server and reports the page title to the WebChromeClient, as the hidden WebView of WebTransfer
 * does on a device.
 */
@Implements(WebView.class)
public class WebHost extends ShadowWebView {
	@RealObject
	WebView real;

	@Implementation
	protected void postUrl(final String url, final byte[] body) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				String title = "";
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = c.getOutputStream()) {
						out.write(body);
					}
					try (InputStream in = c.getInputStream()) {
						String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						int a = page.indexOf("<title>"), b = page.indexOf("</title>");
						if (a >= 0 && b > a)
							title = page.substring(a + 7, b);
					}
				} catch (Exception e) {
				}
				final String t = title;
				main.post(new Runnable() {
					public void run() {
						getWebChromeClient().onReceivedTitle(real, t);
					}
				});
			}
		}.start();
	}
}
