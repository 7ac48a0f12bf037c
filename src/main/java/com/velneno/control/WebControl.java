/*
 * Implements a browser panel in which a WebView fills the given absolute size, with a thin
 * progress strip over its bottom edge. The constructor sets up settings, clients and listeners,
 * and only then loads the start URL. Link loads show the strip, while progress 100 and page finish
 * hide it; page finish also unblocks images and fires the URL to micUrl. Titles containing "cmd:"
 * are fired to mic, JavaScript alerts and confirms go to CommonDialog, error -2 swaps in a bundled
 * page, and downloads go through Download with a prompt to open the file.
 */
package com.velneno.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;

import java.util.Objects;

import org.apache.http.util.EncodingUtils;

/**
 * 加载网页窗口控件
 * <p/>
 * 本类对外抛出URL事件和ontitle事件<br>
 * 1、通过setOnUrlChangedListener设置获得URL变化事件<br>
 * 2、通过setOnGetTitleListener获得网页标题事件<br>
 * 3、这两个事件携带的参数是e,而e.getPara()则返回的当前URL或网页标题<br>
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class WebControl extends AbsoluteLayout {

    public MyWebView wv = null;
    public WebSettings ws = null;
    /**
     * mic receives title events and micUrl receives finished-page URLs; setOnGetTitleListener and
     * setOnGetUrlListener both write mic, so the last call wins.
     */
    private EventPool.OperateEventListener mic, micUrl;
    public ProgressBar progressBar;
    /**
     * Loads the bundled asset error page; onReceivedError reaches it by sending a message, so the
     * load runs in a later message rather than inside that WebView callback.
     */
    private Handler handler404 = new Handler() {
        public void handleMessage(Message msg) {
            wv.loadUrl("file:///android_asset/404.html");
        }
    };
    private Context context;

    @SuppressWarnings("deprecation")
    public WebControl(final Context context, AbsoluteLayout.LayoutParams lp, final String url) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        wv = new MyWebView(context);

        ws = wv.getSettings();
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);
        // Only onPageFinished clears this flag and nothing sets it again, so image blocking
        // applies until the first page finishes.
        ws.setBlockNetworkImage(true);// 先获得文字，后获得图片

        ws.setPluginState(WebSettings.PluginState.ON);

        // Every load bypasses the cache and goes to the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true);


        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only error code -2 is handled; the page is stopped and cleared before the error
                // page is queued, and other codes are left alone here.
                if (-2 == errorCode) {

                    // 「-2」错误代码是没有Internet连接

                    view.stopLoading();
                    view.clearView();

                    Message message = handler404.obtainMessage();

                    //把事件加入到对立
                    message.what = 1;
                    handler404.sendMessage(message);

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link followed inside the page loads in this same view and shows the
                // progress strip again; returning true tells WebView the load was handled here.
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ws.setBlockNetworkImage(false);
                progressBar.setVisibility(View.INVISIBLE);
                //把事件加入到对立
                EventPool.OperateManager manager = new EventPool().new OperateManager();
                manager.addOperateListener(micUrl);
                manager.fireOperate(url);
                super.onPageFinished(view, url);
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {

            // alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Returning true means WebView shows no dialog of its own and waits on result. The
                // catch confirms at once if the dialog cannot be built, so the page's script is
                // not left waiting.
                try {
                    new CommonDialog(context)
                            .setTitle(
                                    Setting.GetText(context, "IeConfirmDlg"))
                            .setTag(result)
                            .setMessage(message)
                            .setIconId(R.drawable.icon_question)
                            .setPositiveButton(
                                    Setting.GetText(context,
                                            "Confirm"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            result.confirm();
                                        }
                                    }

                            ).show();

                } catch (Exception e) {
                    result.confirm();
                }
                return true;
            }

            // confirm
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                // Confirm answers the script's confirm() with true and Cancel with false; if the
                // dialog cannot be built, the answer is false.
                try {
                    new CommonDialog(context)
                            .setTitle(
                                    Setting.GetText(context, "IeSelectDlg"))
                            .setTag(result)
                            .setMessage(message)
                            .setIconId(R.drawable.icon_question)
                            .setPositiveButton(
                                    Setting.GetText(context,
                                            "Confirm"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            result.confirm();
                                        }
                                    }

                            )
                            .setNegativeButton(
                                    Setting.GetText(context, "Cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            result.cancel();
                                        }
                                    }

                            ).show();

                } catch (Exception e) {
                    result.cancel();
                }

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100, matching the strip's max; at 100 the strip is
                // hidden whether or not onPageFinished has run.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);// 不显示进度
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title becomes empty, so the cmd: check below never sees null.
                if (title == null)
                    title = "";

                //标题中含有cmd:时,把标题作为命令抛出

                if (title != null && title.indexOf("cmd:") != -1) {
                    //触发事件.
                    EventPool.OperateManager manager = new EventPool().new OperateManager();
                    // The whole title, prefix included, is the event parameter, and only mic
                    // receives it.
                    manager.addOperateListener(mic);
                    manager.fireOperate(title);
                }
                super.onReceivedTitle(view, title);
            }
        });

        // Clicks on the page are forwarded to the launcher's desktop click, and any exception from
        // it is swallowed.
        wv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Launcher.getInstance(context).DesktopClick();

                } catch (Exception e) {

                }
            }
        });

        wv.setGestureCallBack(new MyWebView.GestureCallBack() {

            @Override
            public void onTopSwipe() {

            }

            @Override
            public void onRightSwipe() {

            }

            @Override
            public void onLeftSwipe() {

            }

            @Override
            public void onBottomSwipe() {

            }
        });

        // Each download the page starts goes to SaveWebFile with only its URL; user agent, mime
        // type and length are ignored.
        wv.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                SaveWebFile(url);
            }
        });

        wv.requestFocus();
        // The WebView sits at the origin at the panel's full size.
        addView(wv, new LayoutParams(lp.width, lp.height, 0, 0));

        // A horizontal bar with max 100, so WebView progress values map straight onto it.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        // A strip Setting.int10 tall along the bottom edge: its top is lp.height minus that
        // height, so it overlaps the WebView.
        addView(progressBar, new LayoutParams(lp.width, Setting.int10, 0, lp.height - Setting.int10));
        progressBar.setVisibility(View.INVISIBLE);

        // Raised so it draws over the WebView added earlier. The start URL is loaded only after
        // this, because the client callbacks above use progressBar.
        progressBar.bringToFront();

        //加载传过来的URL
        GotoUrl(url);

    }

    /**
     * 调整位置和大小
     */
    public void AdjustPosition(LayoutParams lp) {
        // Applies the same sizing as the constructor: the WebView at full size and the strip along
        // the new bottom edge.
        setLayoutParams(lp);
        wv.setLayoutParams(new LayoutParams(lp.width, lp.height, 0, 0));
        progressBar.setLayoutParams(new LayoutParams(lp.width, Setting.int10, 0, lp.height - Setting.int10));
    }

    public void setOnGetTitleListener(EventPool.OperateEventListener mic) {
        this.mic = mic;
    }

    public void setOnUrlChangedListener(EventPool.OperateEventListener mic) {
        this.micUrl = mic;
    }

    private void SaveWebFile(String url) {
        // Download shows this text while it runs; its listener's event parameter is the saved
        // file's path.
        Download down = new Download(context, url,
                "文件正在下载中");

        down.setOnDownloadedListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent e) {
                // The dialog shows the path in the FileSavedSuccess text. Confirm opens the file
                // through Execute.openFile and Cancel dismisses, with failures swallowed.
                final String apkPath = e.getPara().toString();
                try {
                    new CommonDialog(context)
                            .setTitle(Setting.GetText(context, "Tips"))
                            .setMessage(
                                    String.format(
                                            Setting.GetText(context,
                                                    "FileSavedSuccess"),
                                            apkPath))
                            .setIconId(R.drawable.icon_question)
                            .setPositiveButton(
                                    Setting.GetText(context,
                                            "Confirm"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {

                                            try {
                                                Execute.openFile(
                                                        context, apkPath);

                                            } catch (Exception ex) {
                                            }

                                        }
                                    }

                            )
                            .setNegativeButton(
                                    Setting.GetText(context, "Cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            dialog.cancel();
                                        }
                                    }

                            ).show();

                } catch (Exception ex) {
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while there is any; otherwise the key gets the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void setOnGetUrlListener(EventPool.OperateEventListener mic) {
        this.mic = mic;
    }

    public void GotoUrl(String gourl) {

        // An empty URL loads nothing; gourl must not be null, since equals is called on it.
        if (!gourl.equals(""))
            VisitUrl(gourl);

    }

    public void GoBack() {

        if (wv.canGoBack())
            wv.goBack();
    }

    public void GoForward() {

        if (wv.canGoForward())
            wv.goForward();

    }

    public void VisitUrl(String urlRequest) {
        try {
            // Only http or https URLs are loaded, and always by POST: the text after the first '?'
            // becomes the body via EncodingUtils.getBytes with the charset name "base64", and the
            // text before it becomes the target. For a URL ending in page?a=1, the post goes to
            // the address ending in page with body a=1. Other strings show the UrlIsWrong message,
            // and any exception is swallowed.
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

    public void Refresh() {
        // Reloads the current page in the WebView.
        wv.reload();
    }
}
