/*
 * Loads one service's products and fills the list screen with the service name as title, the
 * banners and the products.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

import java.util.List;

public class ServiceListPresenter extends BasePresenter<ActivityContracts.ServiceListView> {
	public void requestServiceList(String serviceCode) {
		List<Products> list = CloudPcServer.get().products(serviceCode);
		// A null list, not an empty one, means the load failed; the title and banners are then
		// left as they were.
		if (list == null) {
			view.showLoadError();
			return;
		}
		view.setTitleText(CloudPcServer.get().serviceName(serviceCode));
		view.showAdBanners(CloudPcServer.get().banners());
		view.showProducts(list);
	}
}
