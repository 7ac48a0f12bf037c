/*
 * A single shared instance fronts CloudPcServer for the host app. loginSdk stores the partner user
 * in ConfigUtils and marks the user type member; the other calls check isLogin first and then use
 * the stored user name. connectService either reports a connection or, for a queue result, saves
 * the service name and code in PrefUtil and opens WaitActivity with the queue length.
 */
package com.lornelia.cloudpcsdk.cloudpc.api;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloudpcsdk.cloudpc.activity.WaitActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.PrefUtil;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;

/** The SDK's entry for the host app: sign in its user, ask about and connect to a service. */
public class DLPcProviderApi {
	private static final DLPcProviderApi instance = new DLPcProviderApi();

	public static DLPcProviderApi getInstance() {
		return instance;
	}

	public boolean isLogin() {
		// Both checks matter: userName dereferences getRequestData directly, so the methods below
		// call it only after isLogin has passed.
		return "member".equals(UserUtils.getUserType()) && ConfigUtils.getRequestData() != null;
	}

	private String userName() {
		return ConfigUtils.getRequestData().getUserName();
	}

	public void loginSdk(Context context, DLPartnerUserInfo info, DLPcCallBack.LoginCallBack callBack) {
		if (info == null || TextUtils.isEmpty(info.getUserName())) {
			callBack.onResult(false, "no user name");
			return;
		}
		CloudPcServer.get().partnerLogin(info.getUserName(), info.getUserPhoneNum());
		// appKey, partnerId and chanelId are stored empty; only the name, nickname and image URL
		// come from info.
		ConfigUtils.setRequestData(new RequestData(info.getUserName(), info.getNickName(), info.getUserImgUrl(),
				"", "", ""));
		UserUtils.setUserType("member");
		// A null phone number leaves any earlier stored value in place.
		if (info.getUserPhoneNum() != null)
			PrefUtil.put(context, "UserPhoneNum", info.getUserPhoneNum());
		callBack.onResult(true, "");
	}

	public void getPartnerUserInfo(Context context, DLPcCallBack.PartnerUserInfoCallBack callBack) {
		if (!isLogin())
			callBack.onResult(false, "not logged in", null);
		else
			callBack.onResult(true, "", CloudPcServer.get().userDetail(userName()));
	}

	public void getConnectStatus(Context context, String serviceCode, DLPcCallBack.ServiceUseStatusCallback callBack) {
		// 100 means in use by this user; 101 is also the answer when nobody is logged in.
		if (isLogin() && CloudPcServer.get().inUse(userName(), serviceCode))
			callBack.onResult(100, "");
		else
			callBack.onResult(101, "");
	}

	/**
	 * Starts a session on the service; when its seats are taken the user joins its queue and the
	 * wait screen opens.
	 */
	public void connectService(Context context, String serviceCode, String cmd, DLPcCallBack.ConnectServiceCallBack callBack) {
		if (!isLogin()) {
			callBack.onResult(false, 0, "not logged in");
			return;
		}
		CloudPcServer server = CloudPcServer.get();
		int code = server.connect(userName(), serviceCode);
		if (code == CloudPcServer.CONNECTED) {
			callBack.onResult(true, code, "");
			return;
		}
		// Both queue codes open the wait screen, yet every code but CONNECTED, these included,
		// still reports isSuc false.
		if (code == CloudPcServer.QUEUED || code == CloudPcServer.IN_QUEUE) {
			PrefUtil.put(context, "Wait_ProductName", server.serviceName(serviceCode));
			PrefUtil.put(context, "Wait_ServiceCode", serviceCode);
			WaitActivity.launch(context, String.valueOf(server.queueLength(serviceCode)));
		}
		callBack.onResult(false, code, "");
	}
}
