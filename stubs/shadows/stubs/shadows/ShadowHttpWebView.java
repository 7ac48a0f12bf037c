/*
 * Stands in for the WebView host's page loading, which Robolectric's WebView lacks: a shadow of
 * android.webkit.WebView that fetches loadUrl (GET) and postUrl (POST, form body) over HTTP on a
 * background thread, then on the main looper reports onPageStarted, onProgressChanged(100),
 * onReceivedTitle (the page's <title>, else its URL) and onPageFinished, or onReceivedError when
 * the fetch fails, to the clients the code set. file:///android_asset/ and file:// pages are read
 * from the app's assets and files; javascript: URLs run nothing. It keeps its own history for
 * canGoBack/goBack/goForward/reload. Registered for tests and the start command in
 * src/test/resources/robolectric.properties.
 */
package stubs.shadows;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowHttpWebView extends ShadowWebView {
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final AtomicInteger loading = new AtomicInteger();

	@RealObject
	private WebView view;

	private final List<String> pages = new ArrayList<String>();
	private int index = -1;
	private String url;
	private String title;
	private byte[] postBody;
	private int generation;

	/** Waits until every page being fetched has arrived and its callbacks have run on the main looper. */
	public static void finishLoads() {
		long end = System.currentTimeMillis() + 10000;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		} while (loading.get() > 0 && System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	@Implementation
	protected void loadUrl(String url) {
		loadUrl(url, null);
	}

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		// A javascript: URL is dropped here, while Android's WebView runs it as script in the
		// current page.
		if (url == null || url.startsWith("javascript:"))
			return;
		// The headers map is ignored in this stub, whereas Android's WebView sends these entries
		// as extra request headers.
		visit(url, null);
	}

	@Implementation
	protected void postUrl(String url, byte[] body) {
		visit(url, body);
	}

	@Implementation
	protected String getUrl() {
		return url;
	}

	@Implementation
	protected String getTitle() {
		return title;
	}

	@Implementation
	protected boolean canGoBack() {
		return index > 0;
	}

	@Implementation
	protected boolean canGoForward() {
		return index < pages.size() - 1;
	}

	@Implementation
	protected void goBack() {
		if (canGoBack())
			open(pages.get(--index), null);
	}

	@Implementation
	protected void goForward() {
		if (canGoForward())
			open(pages.get(++index), null);
	}

	@Implementation
	protected void reload() {
		if (url != null)
			open(url, postBody);
	}

	private void visit(String url, byte[] body) {
		while (pages.size() > index + 1)
			pages.remove(pages.size() - 1);
		pages.add(url);
		index++;
		open(url, body);
	}

	private void open(final String url, final byte[] body) {
		this.url = url;
		this.postBody = body;
		final int load = ++generation;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			WebViewClient client = getWebViewClient();
			if (client != null && load == generation)
				client.onPageStarted(view, url, null);
		});
		loading.incrementAndGet();
		new Thread(() -> {
			String page = null;
			int error = 0;
			String reason = null;
			try {
				page = fetch(url, body);
			} catch (Exception e) {
				error = e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP
						: WebViewClient.ERROR_CONNECT;
				reason = String.valueOf(e);
			}
			final String html = page;
			final int code = error;
			final String description = reason;
			main.post(() -> {
				try {
					if (load == generation)
						report(url, html, code, description);
				} finally {
					loading.decrementAndGet();
				}
			});
		}, "webview-load").start();
	}

	@SuppressWarnings("deprecation")
	private void report(String url, String html, int error, String description) {
		WebViewClient client = getWebViewClient();
		WebChromeClient chrome = getWebChromeClient();
		if (html == null) {
			if (client != null)
				client.onReceivedError(view, error, description, url);
		} else {
			Matcher m = TITLE.matcher(html);
			title = m.find() ? m.group(1).trim() : url;
			if (chrome != null) {
				chrome.onProgressChanged(view, 100);
				chrome.onReceivedTitle(view, title);
			}
		}
		if (client != null)
			client.onPageFinished(view, url);
	}

	private String fetch(String url, byte[] body) throws Exception {
		String asset = "file:///android_asset/";
		if (url.startsWith(asset))
			return read(view.getContext().getAssets().open(url.substring(asset.length())));
		if (url.startsWith("file://"))
			return read(new FileInputStream(url.substring("file://".length())));
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setConnectTimeout(5000);
		http.setReadTimeout(10000);
		if (body != null) {
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = http.getOutputStream()) {
				out.write(body);
			}
		}
		// A 4xx or 5xx reply is shown as an ordinary page and onReceivedHttpError is never called,
		// unlike Android's WebView, which reports such replies through that callback.
		InputStream in = http.getResponseCode() >= 400 ? http.getErrorStream() : http.getInputStream();
		return in == null ? "" : read(in);
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream input = in) {
			// The body is always decoded as UTF-8 whatever charset the response declares, whereas
			// Android's WebView honours the declared charset.
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
