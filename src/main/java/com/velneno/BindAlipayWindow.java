/*
 * A small window with an account field and a confirm button. Confirming sends the user name and
 * the trimmed account to the server through NetworkUtils.requestData, signed with a fingerprint.
 * The window closes when a reply comes back and shows a network error toast when the request
 * fails.
 */
package com.velneno;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.miraria.data.UserInfo;
import com.miraria.mobiletool.NetworkUtils;
import com.miraria.mobiletool.ToastUtil;
import com.velneno.control.SuperWindow;

/** Binds an Alipay account to the user for coin exchanges: the server keeps it. */
public class BindAlipayWindow extends SuperWindow {
	public BindAlipayWindow(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		// The field sits Setting.int10 in from the left and top and spans the window's width less
		// that margin on both sides.
		final EditText account = Setting.AddEditText(context, this, "", Setting.int10, Setting.int10,
				lp.width - Setting.int10 * 2, Setting.int40);
		account.setHint(R.string.alipay_account_hint);
		Button ok = new Button(context);
		ok.setText(R.string.Confirm);
		// The button sits below the field and takes a third of the window's width.
		addView(ok, Setting.CreateLayoutParams(Setting.int10, Setting.int60, lp.width / 3, Setting.int40));
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The user name comes from the stored user info; spaces at the ends of the account
				// are removed before it is sent.
				String user = Setting.getUserInfo(context).mUserName, acc = account.getText().toString().trim();
				// The fingerprint is the MD5 of the name followed by the account and the app's
				// key, so it covers both values sent.
				String url = Setting.GetUrl(context, "api/makemoney/BindAlipay.aspx?UserName=" + Setting.UrlEncode(user)
						+ "&Account=" + Setting.UrlEncode(acc) + "&FingerPrint=" + UserInfo.getFingerPrint(user + acc));
				NetworkUtils.requestData(context, url, null, String.class, false, true,
						new NetworkUtils.RequestCallback<String>() {
							// Any reply body that can be read counts as success and closes the
							// window.
							public void onSuccess(String data, String u) {
								Close();
							}

							public void onStart(String u) {
							}

							public void onFinish(String u) {
							}

							public void onFail(NetworkUtils.NetworkFialEnum error, String message, String u) {
								ToastUtil.showToast(R.string.net_error);
							}
						});
			}
		});
	}
}
