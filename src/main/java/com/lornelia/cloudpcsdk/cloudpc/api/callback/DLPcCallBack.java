package com.lornelia.cloudpcsdk.cloudpc.api.callback;

import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;

/** The replies of DLPcProviderApi. */
public class DLPcCallBack {
	public interface LoginCallBack {
		void onResult(boolean isSuc, String msg);
	}

	public interface PartnerUserInfoCallBack {
		void onResult(boolean success, String message, UserDetail detail);
	}

	/** status: 100 the service is in use by this user, 101 it can be used, 102 timeout. */
	public interface ServiceUseStatusCallback {
		void onResult(int status, String msg);
	}

	/** code: 200 connected, 240 joined the queue, 241 already queued, 260 no such resource, and others. */
	public interface ConnectServiceCallBack {
		void onResult(boolean isSuc, int code, String msg);
	}
}
