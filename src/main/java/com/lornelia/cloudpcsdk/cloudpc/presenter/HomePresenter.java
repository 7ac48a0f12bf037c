/*
 * Fills the home view from CloudPcServer with synchronous calls. loadData runs requestData then
 * requestServices, then ends the refresh and hides the loading state; refreshData runs the same
 * two requests without touching either. start only checks the web socket connection and loads
 * nothing.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.cloudpc.websocket.WebSocketUtil;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

/** Fills the home screen: banners, marquee, often-used products, categories and recommended tabs. */
public class HomePresenter extends BasePresenter<ActivityContracts.ServiceView> {

	public void start() {
		WebSocketUtil.checkIsConnect();
	}

	public void loadData(boolean showLoading) {
		if (showLoading)
			view.showLoading();
		requestData();
		requestServices();
		view.finishRefresh();
		view.hideLoadinng();
	}

	public void refreshOnResume() {
		loadData(false);
	}

	public void reloadForMember() {
		loadData(false);
	}

	public void refreshData() {
		requestData();
		requestServices();
	}

	/** Banners, marquee texts, the user's often-used products and the categories. */
	public void requestData() {
		CloudPcServer server = CloudPcServer.get();
		RequestData user = ConfigUtils.getRequestData();
		view.setAdBannerData(server.banners());
		view.setAdTextData(server.notices());
		// With no stored user the often-used list is null rather than empty, so the view has to
		// cope with null.
		view.setOfenUsedProducts(user == null ? null : server.oftenUsed(user.getUserName()));
		view.setServiceKindsData(server.kinds());
	}

	public void requestServices() {
		view.setHomeData(CloudPcServer.get().recommendTitles(), CloudPcServer.get().recommendGroups());
	}
}
