/*
 * Holds a hidden, zero-sized WebView whose only output is page titles, each passed through
 * Setting.DealNull and fired to the listener from setOnGetTitleListener. The WebView is built in a
 * Runnable posted to a Handler, so it does not exist yet when the constructor returns. A VisitUrl
 * call before then stores its URL in pendingUrl, and the Runnable loads it once setup ends.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.velneno.Setting;

import org.apache.http.util.EncodingUtils;

public class WebTransfer extends AbsoluteLayout {

    public WebView wv = null;
    private WebSettings ws = null;
    private EventPool.OperateEventListener mic;
    private String tips;
    private String pendingUrl = null;

    private Context context;

    public WebTransfer(final Context context, String tipinfo) {
        super(context);
        this.context = context;
        // Zero width and height at the origin, so the layout takes no space.
        setLayoutParams(new LayoutParams(0, 0, 0, 0));
        tips = tipinfo;
        // new Handler() binds to the constructing thread's Looper, so the Runnable runs in a later
        // message on that thread, after the constructor and any VisitUrl calls made right after
        // it.
        new Handler().post(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                try {
                    wv = new WebView(context);
                    ws = wv.getSettings();

                    ws.setPluginState(WebSettings.PluginState.ON);

                    ws.setAllowFileAccess(true);
                    ws.setJavaScriptEnabled(true);
                    ws.setBlockNetworkImage(true);// 先获得文字，后获得图片

                } catch (OutOfMemoryError | Exception ex) {
                    // If the WebView constructor fails, wv stays null and every later VisitUrl
                    // only overwrites pendingUrl; a failure after wv is set leaves a WebView
                    // without the clients below.
                    Log.e("WebTransfer", "WebView creation failed", ex);
                    return;
                }

                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(
                            WebView view, String url) {
                        if (view != null)
                            view.loadUrl(url);
                        return true;
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onPageStarted(WebView view, String url,
                                              Bitmap favicon) {
                        // Images are unblocked as soon as a page starts, so the blocking set above
                        // lasts only until then.
                        if (ws != null)
                            ws.setBlockNetworkImage(false);
                        super.onPageFinished(view, url);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (ws != null)
                            ws.setBlockNetworkImage(false);
                        super.onPageFinished(view, url);
                    }
                });

                wv.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view,
                                                  int newProgress) {

                        super.onProgressChanged(view, newProgress);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        //对标题进行处理

                        EventPool.OperateManager manager = new EventPool().new OperateManager();
                        // Every title is fired, with no filter, to mic through a fresh
                        // OperateManager.
                        manager.addOperateListener(mic);
                        manager.fireOperate(Setting.DealNull(title));
                        super.onReceivedTitle(view, title);
                    }
                });
                // Only the latest URL requested before setup is kept, and it is loaded here.
                if (pendingUrl != null) {
                    String url = pendingUrl;
                    pendingUrl = null;
                    VisitUrl(url);
                }
            }
        });

    }

    public void setOnGetTitleListener(EventPool.OperateEventListener mic) {

        this.mic = mic;
    }

    public void SetTips(String tipinfo) {
        tips = tipinfo;
    }

    public void VisitUrl(String urlRequest) {
        if (wv == null) {
            // Before the Runnable has built the WebView, the URL is queued; a second call before
            // then replaces the first.
            pendingUrl = urlRequest;
            return;
        }
        try {
            // Only http or https URLs are loaded, always by POST with the text after the first '?'
            // as the body; others show the UrlIsWrong message, and exceptions are swallowed.
            if (URLUtil.isNetworkUrl(urlRequest)) {

                String params = "";

                if (urlRequest.contains("?")) {
                    params = urlRequest.substring(urlRequest
                            .indexOf("?") + 1);

                    urlRequest = urlRequest.substring(0,
                            urlRequest.indexOf("?"));
                }
                wv.postUrl(urlRequest, EncodingUtils.getBytes(params, "base64"));

            } else {
                Setting.ShowMessage(context, Setting.GetText(context,
                        "UrlIsWrong"));
            }
        } catch (Exception e) {

        }
    }
}
