/*
 * Builds a browser window with a top bar (back, forward, URL box, refresh/go button) and a
 * WebControl filling the area below it. Go, Enter and GotoUrl all pass text to VisitUrl, which
 * only loads network URLs. Page callbacks flow back into the bar and the host: a finished page
 * rewrites the URL box and curUrl and pushes the favicon to the icon view, the enclosing
 * BaseWindow and the launcher app bar, while a received title renames that window and its app bar
 * button. The bar layout is computed in the same dependent chain in the constructor and in
 * AdjustPosition, and ShowTopBar toggles the web area between below-the-bar and full-window.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

import com.velneno.control.BaseWindow;
import com.velneno.control.SuperWindow;
import com.velneno.control.WebControl;
import com.velneno.launcher.Launcher;
import com.velneno.control.CommonDialog;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.MyWebView;
import com.velneno.control.TextEditView;
import com.velneno.Setting.Rect;

import java.util.Locale;

/**
 * 浏览器
 * 窗口: 前进后退, 输入框（输入要访问的url)
 * 面板: WebControl
 */
public class PayBrowser extends SuperWindow {

    /**
     * Shows the current page's favicon inside the left cap of the URL box, or the default browser
     * image when the page has none.
     */
    private ImageView imgWebIcon;//网页图标
    private WebControl wc;
    private TextEditView txtUrl = null;  // 输入 url
    /**
     * Null unless assigned elsewhere; when set, onPageFinished sends it message 0 once and then
     * clears it, so later page loads do not notify again.
     */
    private Handler handler = null;  // 页面首次加载完成时通知一次
    /**
     * Empty means no URL has been visited yet; VisitUrl records only the first valid URL and never
     * overwrites it.
     */
    private String firstUrl = "";
    /**
     * Last URL the user sent with Go or the WebView finished loading; the URL box focus listener
     * compares against it to decide whether to clear the box.
     */
    private String curUrl = "";
    private Bitmap icon = null;
    private Context context;
    /**
     * Current window layout, replaced by AdjustPosition and read by ShowTopBar to size the web
     * area.
     */
    private AbsoluteLayout.LayoutParams lp;
    private ImageButtonEx btnBack;
    /**
     * Bounds of the back button; its bottom edge is the bar height that the web area is offset by.
     */
    private Rect rcBack;
    private ImageButtonEx btnPre;
    private ImageView imgInputLeft;
    private ImageView imgInputMid;
    private ImageView imgInputRight;
    private ImageButtonEx btnGo;

    /**
     * Created on the thread that builds the window, so the error page load runs on that thread's
     * looper rather than inside the WebViewClient callback; the message content is ignored.
     */
    private Handler handler404 = new Handler() {
        public void handleMessage(Message msg) {
            wc.wv.loadUrl("file:///android_asset/404.html");
        }
    };

    public PayBrowser(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.setLayoutParams(lp);
        this.lp = lp;

        // Each bar element below is placed from the rect of the one before it, so this order must
        // match AdjustPosition.
        rcWnd = Setting.GetRect(lp);
        btnBack = new ImageButtonEx(context, R.drawable.ieback,
                R.drawable.ieback_over, new AbsoluteLayout.LayoutParams(Setting.Ratio(41), Setting.Ratio(45), 0, 0));
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the soft keyboard before navigating; any failure is ignored so the
                    // back step still happens.
                    Launcher.getInstance(context).showSoftInput(false);
                } catch (Exception e) {
                }

                if (wc.wv.canGoBack()) {
                    wc.wv.goBack();
                }
            }
        });
        this.addView(btnBack);
        rcBack = Setting.GetRect(btnBack);

        //前进
        btnPre = new ImageButtonEx(context, R.drawable.iepre,
                R.drawable.iepre_over,
                new AbsoluteLayout.LayoutParams(Setting.Ratio(37), rcBack.height, rcBack.right, rcBack.top));
        btnPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Launcher.getInstance(context).showSoftInput(false);
                } catch (Exception e) {
                }

                if (wc.wv.canGoForward()) {
                    wc.wv.goForward();
                }
            }
        });
        this.addView(btnPre);
        Rect rcPre = Setting.GetRect(btnPre);


        //URL输入框
        imgInputLeft = Setting.AddImageView(context, this, R.drawable.menu, rcPre.right, rcPre.top, Setting.Ratio(61), rcPre.height);
        Rect rcInputLeft = Setting.GetRect(imgInputLeft);
        int iconHeight = Setting.int24;
        // Vertically centres the square icon in the left cap: y = (cap height - iconHeight) / 2,
        // and x leaves a Ratio(5) gap from the cap's right edge.
        imgWebIcon = Setting.AddImageView(context, this, R.drawable.ie, rcInputLeft.right - Setting.Ratio(5) - iconHeight, (rcInputLeft.height - iconHeight) / 2, iconHeight, iconHeight);
        // Right cap is pinned to the window's right edge, at x = window width - Ratio(11), so the
        // URL box stretches with the window.
        imgInputRight = Setting.AddImageView(context, this, R.drawable.explorer_bg_right, rcWnd.width - Setting.Ratio(11), rcPre.top, Setting.Ratio(11), rcPre.height);
        Rect rcInputRight = Setting.GetRect(imgInputRight);

        //Go
        btnGo = new ImageButtonEx(context, R.drawable.ierefresh,
                R.drawable.ierefresh_over,
                new AbsoluteLayout.LayoutParams(Setting.Ratio(34), rcPre.height, rcInputRight.left - Setting.Ratio(34), rcPre.top));
        this.addView(btnGo);
        //GO method
        btnGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Launcher.getInstance(context).showSoftInput(false);
                } catch (Exception e) {
                }

                String url = txtUrl.GetText();
                String lowerUrl = url.toLowerCase(Locale.getDefault());
                if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
                    url = "http://" + url;
                }
                txtUrl.SetText(url);
                curUrl = url;
                VisitUrl(url);
            }
        });

        Rect rcBtnGo = Setting.GetRect(btnGo);
        // Middle image fills the gap from the left cap's right edge to the Go button's left edge.
        imgInputMid = Setting.AddImageView(context, this, R.drawable.iemid, rcInputLeft.right, rcPre.top, rcBtnGo.left - rcInputLeft.right, rcPre.height);
        Rect rcInput = Setting.GetRect(imgInputMid);
        // The text field spans the same gap minus Setting.int4, so it does not run under the Go
        // button.
        txtUrl = Setting.AddTextEditView(context, this, "", "", context.getString(R.string.UrlHint), rcInput.left, rcBack.top, rcBtnGo.left - rcInput.left - Setting.int4, rcBack.height);
        txtUrl.GetEditText().setTextColor(Color.BLACK);
        txtUrl.GetEditText().setTextSize(Setting.RatioFont(13));
        txtUrl.GetEditText().setGravity(Gravity.CENTER_VERTICAL);
        txtUrl.GetEditText().setPadding(5, 0, 0, 0);
        txtUrl.GetEditText().setSingleLine();
        txtUrl.GetEditText().setBackgroundDrawable(null);

        txtUrl.GetEditText().setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                EditText et = (EditText) v;
                et.setText("http://");
                return true;
            }
        });

        txtUrl.GetEditText().setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditText et = (EditText) v;
                    // Only clears the box when it still shows the loaded page's URL; text the user
                    // has already edited is kept on refocus.
                    if (et.getText().toString().equals(curUrl)) {
                        et.setText("http://");
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        et.requestFocus();
                    }
                }
            }
        });

        txtUrl.GetEditText().setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    VisitUrl(txtUrl.GetEditText().getText().toString());
                }
                return false;
            }
        });


        // The images added after these views would otherwise cover them; txtUrl, brought last,
        // ends on top.
        btnGo.bringToFront();
        imgWebIcon.bringToFront();
        txtUrl.bringToFront();

        // Web area starts at the bar's bottom edge and takes the remaining height: lp.height -
        // rcBack.bottom.
        wc = new WebControl(context, new AbsoluteLayout.LayoutParams(lp.width, lp.height - rcBack.bottom, 0, rcBack.bottom), "");
        wc.ws.setBuiltInZoomControls(true);
        wc.ws.setUseWideViewPort(false);//不适应窗口

        wc.wv.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed host lookup, like any other error, shows the local 404 page.
                if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
                    view.stopLoading();
                    view.clearView();
                    // Both branches stop the load, clear the view and post to handler404, which
                    // swaps in the bundled 404 page.
                    Message msg = handler404.obtainMessage();
                    msg.what = 1;
                    handler404.sendMessage(msg);
                } else {
                    view.stopLoading();
                    view.clearView();
                    handler404.sendEmptyMessage(1);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Launcher.getInstance(context).CloseMenu();
                } catch (Exception e) {
                }
                wc.progressBar.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lets network images load once the page has finished.
                wc.ws.setBlockNetworkImage(false);

                txtUrl.SetText(url);//获取当前URL
                curUrl = url;
                wc.progressBar.setVisibility(View.INVISIBLE);
                // Favicon may be null, which selects the default ie drawable for all three icon
                // targets below.
                icon = wc.wv.getFavicon();

                if (icon != null) {
                    imgWebIcon.setImageDrawable(new BitmapDrawable(icon));
                    ((BaseWindow) view.getParent().getParent().getParent().getParent().getParent()).setIcon(new BitmapDrawable(icon));
                    Launcher.getInstance(context).setAppbarButtonIcon(getWndTag(view), new BitmapDrawable(icon));
                } else {
                    imgWebIcon.setImageBitmap(Setting.readBitMap(context, R.drawable.ie));
                    ((BaseWindow) view.getParent().getParent().getParent().getParent().getParent()).setIcon(Setting.readDrawable(context, R.drawable.ie));
                    Launcher.getInstance(context).setAppbarButtonIcon(getWndTag(view), Setting.readDrawable(context, R.drawable.ie));
                }

                if (handler != null) {
                    handler.sendEmptyMessage(0);
                    handler = null;
                }

                super.onPageFinished(view, url);
            }

        });

        wc.wv.setWebChromeClient(new WebChromeClient() {
            // Returning true means the page's script waits until one of the dialog buttons calls
            // confirm or cancel on the JsResult.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new CommonDialog(context).setTitle(
                        context.getString(R.string.IeConfirmDlg)).setMessage(
                        message).setIconId(R.drawable.icon_question).setPositiveButton(
                        context.getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                result.confirm();
                            }
                        }
                ).setNegativeButton(
                        context.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                result.cancel();
                            }
                        }
                ).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new CommonDialog(context).setTitle(
                        context.getString(R.string.IeSelectDlg)).setMessage(
                        message).setIconId(R.drawable.icon_question).setPositiveButton(
                        context.getString(R.string.Confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                result.confirm();
                            }
                        }
                ).setNegativeButton(
                        context.getString(R.string.Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                result.cancel();
                            }
                        }
                ).show();
                return true;
            }

            // Hiding at 100 covers pages whose finish callback is late or missing.
            public void onProgressChanged(WebView view, int newProgress) {
                wc.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    wc.progressBar.setVisibility(View.INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String webTtitle) {
                ((BaseWindow) view.getParent().getParent().getParent().getParent().getParent()).setTitle(context.getString(R.string.IeTitle) + webTtitle);
                ((BaseWindow) view.getParent().getParent().getParent().getParent().getParent()).setNewTag(webTtitle);
                Launcher.getInstance(context).setAppbarButtonTitle(getWndTag(view), webTtitle);
                super.onReceivedTitle(view, webTtitle);
            }
        });

///自定义长按事件
        wc.wv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The last test requires UNKNOWN_TYPE, so only an unknown hit reaches the desktop
                // click; images, links and text fields keep the default long-press handling.
                WebView.HitTestResult hitTestResult = wc.wv.getHitTestResult();
                // 非图片、链接或输入框（未知类型）时交给桌面处理, 关闭菜单栏
                if (hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && hitTestResult.getType() != WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                        && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        && hitTestResult.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE
                        && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Launcher.getInstance(context).DesktopClick();
                }

                // Always consumed, so the long press never falls through to other listeners.
                return true;
            }
        });
        wc.wv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Launcher.getInstance(context).DesktopClick();
                } catch (Exception e) {
                }
            }
        });

        wc.wv.setGestureCallBack(new MyWebView.GestureCallBack() {
            @Override
            public void onTopSwipe() {
                // Swiping from the top restores the bar by moving the web area back below it;
                // swiping from the bottom lets the web area cover the whole window.
                ShowTopBar(true);
            }

            @Override
            public void onBottomSwipe() {
                ShowTopBar(false);
            }

            @Override
            public void onLeftSwipe() {
            }

            @Override
            public void onRightSwipe() {
            }

        });


        wc.progressBar.bringToFront();
        this.addView(wc);
        wc.bringToFront();

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Consumes only the key-down of Back while history exists; key-up, other keys and
                // Back with empty history return false to the caller.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && wc.wv.canGoBack()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && wc.wv.canGoBack()) {
                        wc.wv.goBack();
                    }
                    return true;
                }
                return false;
            }
        });

        txtUrl.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles Enter on key-down only and consumes it, passing the typed text unchanged
                // to VisitUrl.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    VisitUrl(((TextEditView) v).GetText());
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 显示/隐藏顶部地址栏
     *
     * @param isHide true:显示顶部栏, false:隐藏顶部栏
     */
    private void ShowTopBar(boolean isHide) {
        // Despite the parameter name, true shows the bar and false hides it; the hidden state
        // keeps the bar views but the web area is brought in front of them.
        if (isHide) {
            //显示topBar
            wc.AdjustPosition(new AbsoluteLayout.LayoutParams(this.lp.width, this.lp.height - rcBack.bottom, 0, rcBack.bottom));
        } else {
            //隐藏topBar
            wc.AdjustPosition(new AbsoluteLayout.LayoutParams(this.lp.width, this.lp.height, 0, 0));
        }
        wc.bringToFront();
    }


    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Repeats the constructor's layout chain with the new size; each rect must be read after
        // its view gets new params, since the next view is placed from it.
        this.lp = lp;
        rcWnd = Setting.GetRect(lp);

        btnBack.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(41), Setting.Ratio(45), 0, 0));
        rcBack = Setting.GetRect(btnBack);

        //前进
        btnPre.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(37), rcBack.height, rcBack.right, rcBack.top));
        Rect rcPre = Setting.GetRect(btnPre);

        //URL输入框
        imgInputLeft.setLayoutParams(Setting.CreateLayoutParams(rcPre.right, rcPre.top, Setting.Ratio(61), rcPre.height));
        Rect rcInputLeft = Setting.GetRect(imgInputLeft);

        //实例化图标
        int iconHeight = Setting.int24;
        imgWebIcon.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right - Setting.Ratio(5) - iconHeight, (rcInputLeft.height - iconHeight) / 2, iconHeight, iconHeight));

        imgInputRight.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width - Setting.Ratio(11), rcPre.top, Setting.Ratio(11), rcPre.height));
        Rect rcInputRight = Setting.GetRect(imgInputRight);

        //Go
        btnGo.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(34), rcPre.height, rcInputRight.left - Setting.Ratio(34), rcPre.top));
        Rect rcBtnGo = Setting.GetRect(btnGo);

        imgInputMid.setLayoutParams(Setting.CreateLayoutParams(rcInputLeft.right, rcPre.top, rcBtnGo.left - rcInputLeft.right, rcPre.height));
        Rect rcInput = Setting.GetRect(imgInputMid);

        txtUrl.setLayoutParams(Setting.CreateLayoutParams(rcInput.left, rcBack.top, rcBtnGo.left - rcInput.left - Setting.int4, rcBack.height));

        // Always lays the web area out below the bar, so a bar hidden by a swipe reappears after a
        // resize.
        wc.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, lp.height - rcBack.bottom, 0, rcBack.bottom));

        btnGo.bringToFront();
        imgWebIcon.bringToFront();
        txtUrl.bringToFront();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // ret stays false when Back navigates history, so the superclass sees only other keys or
        // Back with nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wc.wv.canGoBack()) {
            wc.wv.goBack(); //返回上个页面
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void VisitUrl(String url) {
        try {
            // URLUtil.isNetworkUrl accepts http and https URLs; anything else, including text
            // without a scheme, only shows the UrlIsWrong message.
            if (URLUtil.isNetworkUrl(url)) { //Url is correct?
                if (firstUrl.equals(""))
                    firstUrl = url;
                wc.wv.loadUrl(url);
            } else {
                Setting.ShowMessage(context, context.getString(R.string.UrlIsWrong));
            }
        } catch (Exception ex) {
            ;
        }
    }

    @Override
    public String getWndTag(View view) {
        // Uses the same five-level parent chain as the page callbacks to find the hosting
        // BaseWindow; returns null when that window has no tag.
        Object obj = ((BaseWindow) view.getParent().getParent().getParent().getParent().getParent()).getTag();
        return obj == null ? null : obj.toString();
    }

    public void FireCloseWindows() {
        if (wc.wv != null) {
            // Loading about:blank drops the current page's content before the window closes.
            wc.wv.loadUrl("about:blank");
        }
    }

    public void CloseWindow(String name) {
        // Removes every direct child whose tag string equals name; the index steps back after
        // removal because the next child shifts into slot i, e.g. matching children at 2 and 3 are
        // both removed while i stays at 2.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag() != null) {
                String wndName = getChildAt(i).getTag().toString();
                if (wndName.equals(name)) {
                    try {
                        this.removeViewAt(i);
                        i--;
                    } catch (Exception ex) {
                        ;
                    }

                }
            }
        }
    }

    public void FireSpecialOperate() {
        // Special operation acts like Back: it goes back in history while possible and closes the
        // window once history is empty.
        if (wc.wv != null && wc.wv.canGoBack()) {
            wc.wv.goBack();
        } else {
            Close();
        }
    }

    public void GotoUrl(String url) {
        // Shows the URL in the box and loads it unchanged, so it must already carry an http or
        // https scheme to pass VisitUrl.
        txtUrl.GetEditText().setText(url);
        VisitUrl(url);
    }

}
