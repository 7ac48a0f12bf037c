/*
 * Loads a product's details for the product page and connects the signed-in user to its service.
 * requestServiceInfo shows an error page when the server returns null. connect needs the view's
 * service code and sends anyone not logged in to the login screen. Otherwise it connects through
 * DLPcProviderApi and refreshes the view when the result comes back.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.activity.LoginActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfo;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

public class ServiceInfoPresenter extends BasePresenter<ActivityContracts.ServiceInfoView> {
	public void requestServiceInfo(String productCode) {
		ServiceInfo info = CloudPcServer.get().productInfo(productCode);
		if (info == null)
			view.showErrorPage();
		else
			view.showServiceInfo(info);
	}

	/** Connects to the product's service; a visitor is asked to log in first. */
	public void connect() {
		// Without a service code from the view there is nothing to connect to, so the call does
		// nothing.
		if (view.getServiceCode() == null)
			return;
		if (!DLPcProviderApi.getInstance().isLogin()) {
			LoginActivity.launch(view.getContext(), false);
			return;
		}
		DLPcProviderApi.getInstance().connectService(view.getContext(), view.getServiceCode(), "",
				new DLPcCallBack.ConnectServiceCallBack() {
					public void onResult(boolean isSuc, int code, String msg) {
						if (isSuc)
							view.showToast(view.getContext().getString(R.string.dl_connected));
						// The view's state is refreshed after a failure as well as a success; only
						// a success adds the toast.
						view.refreshState();
					}
				});
	}
}
