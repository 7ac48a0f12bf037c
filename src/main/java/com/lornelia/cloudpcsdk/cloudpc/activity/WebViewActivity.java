/*
 * Hosts a single web page in a WebView. onCreate binds the views, configures the settings and
 * clients, then loadPageFromIntent reads the URL and title from the intent. It signs the charge
 * URL, passes the URL through Setting.onServer, and either posts a login form for member users or
 * loads the URL directly. Link navigation is routed through handleExternalUrl, which decides
 * whether another app takes the link. File choosers and downloads are handed to other activities,
 * and chooser results come back through onActivityResult by request code. Page script can close
 * the screen or open another instance through the "dalong" interface.
 */
package com.lornelia.cloudpcsdk.cloudpc.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.CryptoUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.PrefUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.util.DebugLog2;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BaseView;
import com.lornelia.cloudpcsdk.sunmoonlib.view.TitleBar;
import com.velneno.Setting;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class WebViewActivity extends BActivity<BaseView, BasePresenter<BaseView>> implements DownloadListener {
    /**
     * Set by onShowFileChooser and answered, then cleared, in onActivityResult under request code
     * 2.
     */
    public ValueCallback<Uri[]> filePathCallback;//5.0版本以上上传文件接收的回调
    WebView webView;
    private TitleBar titleBar;
    ProgressBar progressBar;
    public static final String INTENT_URL_KEY = "webViewAct_url";
    public static final String INTENT_TITLE_KEY = "webViewAct_title";
    //请求码为1时上传文件接收的回调
    private ValueCallback<Uri> uploadMessage;
    private String cameraFilePath;
    /**
     * Case-insensitive match for URLs beginning with an http, https or file scheme or with
     * inline:, data:, about: or javascript:. Matching URLs must have a specific browser-type
     * handler before handleExternalUrl starts them.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");
    /**
     * Overlay shown by onReceivedError; tapping it hides it and reloads the page.
     */
    View errorView;

    /**
     * Parameter:
     * 1、INTENT_URL_KEY：要加载的url
     * 2、INTENT_TITLE_KEY: 界面的标题
     *
     * @param context
     * @param title
     * @param url
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // With no title extra, loadPageFromIntent falls back to the default title string.
        if(title != null){
            intent.putExtra(INTENT_TITLE_KEY, title);
        }
        intent.putExtra(INTENT_URL_KEY, url);
        // NEW_TASK lets launch be called from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when some resolved activity's filter declares both a data authority and a
     * data path. Scheme-only matches such as generic browsers are skipped, and an empty or null
     * handler list gives false.
     */
    private boolean hasWebHandler(Intent intent) {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (handlers == null || handlers.size() == 0) {
            return false;
        }
        for (ResolveInfo resolveInfo : handlers) {
            IntentFilter filter = resolveInfo.filter;
            if (filter == null) {
                // No filter can be handled here.
                continue;
            }
            if (filter.countDataAuthorities() == 0
                    || filter.countDataPaths() == 0) {
                continue; // No data left, PackageManager checked scheme and
                // type.
            }
            return true;
        }
        return false;
    }

    private void initViews() {
        errorView = findViewById(R.id.webViewAct_errView);
        webView = (WebView) findViewById(R.id.webViewAct_webView);
        titleBar = (TitleBar) findViewById(R.id.webViewAct_titleBar);
        progressBar = (ProgressBar) findViewById(R.id.webViewAct_progressBar);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                webView.reload();
            }
        });
    }

    /**
     * Builds a form body from stored preference values and posts it to the login endpoint, so the
     * page is reached through that login.
     */
    private void postLogin(String url) {
        String uName = (String) PrefUtil.get(this, "UserPhoneNum", "");
        String uPassword = (String) PrefUtil.get(this, "", "");
        String loginKey = uName + uPassword + "";
        String ur = "";
        if (url != null) {
            // Every '&' in the target URL becomes '-' so it cannot split the form fields;
            // a?x=1&y=2 becomes a?x=1-y=2.
            ur = url.replaceAll("\\&", "-");
        }

        String params = "uname=" + uName + "" + uPassword + "&url=" + loginKey + "" + ur;
        webView.postUrl(Setting.onServer("http://cloudpc.example/api/tech/app_login.php"), params.getBytes());
    }

    /**
     * When true, onResume reloads the current page.
     */
    private boolean needReload = false;
    private void loadPageFromIntent() {
        String title = getIntent().getStringExtra(INTENT_TITLE_KEY);
        String url = getIntent().getStringExtra(INTENT_URL_KEY);
        // Only the charge page gets extra parameters, and only when request data exists: the
        // channel code and a URL-encoded signature of the app key joined with the partner id.
        if (url != null && url.endsWith("/alipay.php?mod=addmoney")) {
            RequestData requestData = ConfigUtils.getRequestData();
            if (requestData != null) {
                String key = requestData.getAppKey();
                String vipLevel = requestData.getPartnerId();
                String clearText = key + "" + vipLevel;
                String sign = CryptoUtils.sign(clearText);
                url = url + "&channelcode=" + requestData.getChanelId() + "&token=" + URLEncoder.encode(sign);
            }
        }
        // the SDK's sites are served under the host app's WebRoot
        url = Setting.onServer(url);
        DebugLog2.log("cloudpc", "web url:" + url);
        if (title != null) {
            titleBar.setTitle(title);
        } else {
            titleBar.setTitle(getString(R.string.dl_homeact_cloudpc));
        }

        // Member users reach the page through postLogin; all other user types load it directly.
        if ("member".equals(UserUtils.getUserType())) {
            postLogin(url);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns true when the WebView must not load the URL itself. A URL that does not parse
     * returns false, so the WebView loads it in-page. A URL that no installed activity resolves
     * returns true, so it is skipped.
     */
    private boolean handleExternalUrl(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.w("WebViewClient", "" + url + ": " + e.getMessage());
            return false;
        }

        if (getPackageManager().resolveActivity(intent, 0) == null) {
            String packagename = intent.getPackage();
            if (packagename != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
            return true;
        } else {
            // BROWSABLE is added and the component cleared, so a component named inside the URL is
            // not used and only activities that accept browsable links can receive it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (URL_PATTERN.matcher(url).matches()) {
                boolean hasBrowserHandler = hasWebHandler(intent);

                // A web-style URL with no specific handler stays in the WebView.
                if (!hasBrowserHandler) {
                    return false;
                }
            }

            try {
                ComponentName componentName = intent.resolveActivity(getPackageManager());
                // Precedence reads as (not ResolverActivity and not UCMobile) or
                // HwResolverActivity, so a plain resolver or a UCMobile target is refused unless
                // it is HwResolverActivity.
                boolean canStart = componentName != null
                        && (!componentName.toString().contains("ResolverActivity")
                        && !componentName.toString().contains("UCMobile")
                        || componentName.toString().contains("HwResolverActivity"));
                if (canStart) {
                    // Request code -1 asks for no result; if startActivityIfNeeded reports nothing
                    // was started, control falls through to false and the WebView loads the URL.
                    if (startActivityIfNeeded(intent, -1)) {
                        return true;
                    }
                }
            } catch (ActivityNotFoundException e) {
                return false;
            }

        }
        return false;
    }

    private void initWebSettings() {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setPluginState(WebSettings.PluginState.ON);
            //设置支持缩放（适当的调整屏幕）
            webSettings.setSupportZoom(true);
            //设置出现缩放工具
            webSettings.setBuiltInZoomControls(true);

            webSettings.setJavaScriptEnabled(true);//开启js
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes every page load go to the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            String ua = webSettings.getUserAgentString();
            // The suffix is appended with no separating space.
            webSettings.setUserAgentString(ua + "DLBrowser");
            webView.setDownloadListener(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The bar is also hidden here in case the progress callback never passed 95.
                    if (View.GONE != progressBar.getVisibility()) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error shows the overlay; its click handler from initViews reloads
                    // the page.
                    errorView.setVisibility(View.VISIBLE);
                    DebugLog2.log("cloudpc", "web err0:" + description);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleExternalUrl(url);
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    Log.i("cloudpc", "progress;" + progress);
                    //不让进度条显示比较好的效果：从0到100慢慢变化
                    if (progress > 95) {
                        if (View.GONE != progressBar.getVisibility()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (View.GONE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(progress);
                    }
                    super.onProgressChanged(view, progress);
                }

                // android 5.0以上页面中上传文件
                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // The callback is stored so onActivityResult can answer it; returning true
                    // tells the WebView a chooser is being shown.
                    WebViewActivity.this.filePathCallback = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    Intent intent = new Intent(Intent.ACTION_CHOOSER);
                    intent.putExtra(Intent.EXTRA_INTENT, i);
                    // Request code 2 routes the result to the Uri[] branch of onActivityResult.
                    startActivityForResult(intent, 2);
                    return true;
                }

            });

            // Exposes this activity's @JavascriptInterface methods, back and newPage, to page
            // script under the name "dalong".
            webView.addJavascriptInterface(this, "dalong");
            // setMixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void back() {
        DebugLog2.log("cloudpc", "");
        // Called from page script; closes this screen.
        finish();
    }


    @JavascriptInterface
    public void newPage(String title, String url) {
        // Opens a further instance of this activity with the given title and URL. It is started
        // from an activity, so no NEW_TASK flag is needed.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(INTENT_URL_KEY, url);
        intent.putExtra(INTENT_TITLE_KEY, title);
        startActivity(intent);
    }

    //webview的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 answers uploadMessage. A successful result with no returned intent falls
        // back to the file at cameraFilePath, if it exists, and asks the media scanner to index
        // it.
        if (requestCode == 1) {
            if(null == uploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
            if(result == null && intent == null && resultCode == RESULT_OK){
                File cameraFile = new File(cameraFilePath);
                if(cameraFile.exists()){
                    result = Uri.fromFile(cameraFile);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                    sendBroadcast(mediaScanIntent);
                }
            }
            uploadMessage.onReceiveValue(result);
            // Clearing the callback keeps a later result from answering a callback that was
            // already answered.
            uploadMessage = null;
        } else if(requestCode == 2){
            if(null == filePathCallback) return;
            // A cancelled or failed pick still answers the callback, with an empty array, so the
            // page gets a reply either way.
            Uri result = (intent == null || resultCode!=RESULT_OK ) ? null : intent.getData();
            if(result != null){
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else{
                filePathCallback.onReceiveValue(new Uri[0]);
            }
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_activity_webview);
        // Views must be bound first because the clients use progressBar and errorView, and the
        // settings must be applied before the first load.
        initViews();
        initWebSettings();
        loadPageFromIntent();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            try {
                // Teardown blanks the page, clears the history, detaches the view from its parent
                // and destroys it. An exception at any step is ignored so that super.onDestroy
                // still runs.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            } catch (Exception e) {
            }

        }
        super.onDestroy();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Downloads are handed to whichever activity views the URI, and a failure to start one
            // is ignored.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; the default back handling applies only
        // when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needReload){
            webView.reload();
        }
    }

}
