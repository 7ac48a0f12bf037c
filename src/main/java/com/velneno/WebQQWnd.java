package com.velneno;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.velneno.control.EventPool;

/**
 * The chat main panel's web page (its menu tab): a web view filling the view. The sign-in windows
 * mark the chat signed in.
 */
public class WebQQWnd extends AbsoluteLayout {
	/** Whether the chat is signed in. */
	public static boolean isQQAlive;

	private final WebView web;
	private EventPool.OperateEventListener listener;

	public WebQQWnd(Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		web = new WebView(context);
		web.setWebViewClient(new WebViewClient());
		addView(web, new LayoutParams(lp.width, lp.height, 0, 0));
	}

	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		web.setLayoutParams(new LayoutParams(lp.width, lp.height, 0, 0));
	}

	/** Told the page's events: "keybord:true|false" and "logined". */
	public void setOnQQEventListener(EventPool.OperateEventListener listener) {
		this.listener = listener;
	}

	public void reload() {
		web.reload();
	}
}
