/*
 * Validates a member's name and password and signs in through CloudPcServer. On success it saves
 * the entered name and the remember-password choice to preferences, and sets the process-wide user
 * data and user type. It then leaves the login screen. The view supplies the context and says
 * whether visitor mode is allowed, and that decides whether home is started before the screen
 * finishes.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.activity.HomeActivity;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.PrefUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

public class LoginPresenter extends BasePresenter<ActivityContracts.LoginView> {

	/**
	 * Signs in as a member. Opened as the first screen (visitors allowed) it goes on to home;
	 * opened from a login prompt it returns to the screen that asked.
	 */
	public void login(String name, String password, boolean rememberPassword) {
		Context context = view.getContext();
		// Either field empty stops here with a toast, and nothing is sent to the server.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
			view.showToast(context.getString(R.string.dl_login_empty));
			return;
		}
		// A non-null result is the server's error message, shown as a toast; null means the
		// sign-in went through.
		String error = CloudPcServer.get().login(name, password);
		if (error != null) {
			view.showToast(error);
			return;
		}
		PrefUtil.put(context, "UserInputName", name);
		PrefUtil.put(context, "IsSavePsw", rememberPassword);
		// From here ConfigUtils.getRequestData is non-null, and other presenters read the user
		// name from it; only the name is filled in.
		ConfigUtils.setRequestData(new RequestData(name, null, null, "", "", ""));
		UserUtils.setUserType("member");
		// The cast needs the view's context to be an Activity. finish runs either way, so without
		// visitor mode the login screen just closes.
		if (view.isVisitorModeAllowed())
			context.startActivity(new Intent(context, HomeActivity.class));
		((Activity) context).finish();
	}
}
