/*
 * Handles the register screen. It checks a phone number, asks CloudPcServer to send an SMS code
 * and runs a 60-second countdown on the view's code button. It also checks the form and registers
 * the account. The one timer lives in a field, so a new request or stopCountdown cancels the
 * running one before anything else.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.PrefUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

import java.util.Map;

/** Sends the SMS code (then counts down 60 s before another), and registers the account. */
public class RegisterActivityP extends BasePresenter<ActivityContracts.RegisterView> {
	private CountDownTimer countdown;

	public void requestVerifyCode(String phone) {
		// Only a length of exactly 11 characters passes; the characters are not checked for
		// digits, and null counts as wrong.
		if (phone == null || phone.length() != 11) {
			view.showToast(view.getContext().getString(R.string.dl_phone_wrong));
			return;
		}
		CloudPcServer.get().sendSmsCode(phone);
		// Cancelling first keeps two timers from writing to the same button when the code is asked
		// for again.
		stopCountdown();
		countdown = new CountDownTimer(60000, 1000) {
			public void onTick(long left) {
				// Rounds the milliseconds left up to whole seconds: 59001 ms gives (59001 + 999) /
				// 1000 = 60s, and 1 ms still shows 1s.
				view.setVerifyCodeButtonText((left + 999) / 1000 + "s");
			}

			public void onFinish() {
				view.setVerifyCodeButtonText(view.getContext().getString(R.string.dl_get_verify_code));
			}
		}.start();
	}

	public void register2(Map<String, String> form) {
		// Each of the four keys must be present and non-empty; the first missing one ends the call
		// with a single toast.
		for (String key : new String[] { "uname", "pwd", "mobile", "yzm" })
			if (TextUtils.isEmpty(form.get(key))) {
				view.showToast(view.getContext().getString(R.string.dl_register_empty));
				return;
			}
		String error = CloudPcServer.get().register(form.get("uname"), form.get("pwd"), form.get("mobile"), form.get("yzm"));
		if (error != null) {
			view.showToast(error);
			return;
		}
		view.showToast(view.getContext().getString(R.string.dl_register_ok));
		// Stores the new name under UserInputName, the same key the login presenter writes.
		PrefUtil.put(view.getContext(), "UserInputName", form.get("uname"));
		((Activity) view.getContext()).finish();
	}

	public void stopCountdown() {
		if (countdown != null)
			countdown.cancel();
		countdown = null;
	}
}
