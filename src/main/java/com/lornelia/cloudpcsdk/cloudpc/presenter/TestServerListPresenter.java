/*
 * Takes the user name from ConfigUtils and fetches that user's servers from CloudPcServer. It then
 * asks for each server's delay, pushes each result to the view, and refreshes the list once at the
 * end.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

import java.util.List;

/** The server list: tests each server's delay and sets the user's default server. */
public class TestServerListPresenter extends BasePresenter<ActivityContracts.TestServerListView> {
	private String user() {
		// With nobody signed in, the user name falls back to an empty string rather than null.
		RequestData data = ConfigUtils.getRequestData();
		return data == null ? "" : data.getUserName();
	}

	public void requestServerList() {
		view.showServerData(CloudPcServer.get().servers(user()));
		// Delays are tested on the list the view holds after showServerData, not directly on the
		// list the server returned.
		retestDelay(view.getServerList());
	}

	public void retestDelay(List<TestServerInfo> servers) {
		for (TestServerInfo info : servers)
			view.showDelay(info.getId(), String.valueOf(CloudPcServer.get().delay(info.getId())));
		view.refreshServerList();
	}

	public void switchServer(TestServerInfo info) {
		CloudPcServer.get().setDefaultServer(user(), info.getId());
		view.selectServer(info.getId());
		view.showToast(view.getContext().getString(R.string.dl_server_switched));
	}
}
