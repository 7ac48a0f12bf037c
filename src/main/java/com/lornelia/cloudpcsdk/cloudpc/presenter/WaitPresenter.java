package com.lornelia.cloudpcsdk.cloudpc.presenter;

import android.content.Intent;

import com.lornelia.cloudpcsdk.cloudpc.activity.TestServerListActivity;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

public class WaitPresenter extends BasePresenter<ActivityContracts.WaitView> {
	/** The other products of the service waited for. */
	public void loadRecommendServices(String serviceCode) {
		view.showRecommends(CloudPcServer.get().products(serviceCode));
	}

	/** Opens the server list, to pick another server. */
	public void changeServer() {
		view.getContext().startActivity(new Intent(view.getContext(), TestServerListActivity.class));
	}
}
