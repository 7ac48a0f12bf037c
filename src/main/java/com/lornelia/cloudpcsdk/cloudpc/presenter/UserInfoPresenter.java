/*
 * Shows the signed-in user's info from CloudPcServer, and opens the recharge page in a web view
 * when the balance row is tapped.
 */
package com.lornelia.cloudpcsdk.cloudpc.presenter;

import com.lornelia.cloudpcsdk.R;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserInfo;
import com.lornelia.cloudpcsdk.cloudpc.contract.ActivityContracts;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BasePresenter;

public class UserInfoPresenter extends BasePresenter<ActivityContracts.UserInfoView> {
	public void requestUserInfo() {
		RequestData data = ConfigUtils.getRequestData();
		// With nobody signed in, the view gets null and the server is not asked.
		view.showUserInfo(data == null ? null : CloudPcServer.get().userInfo(data.getUserName()));
	}

	/** The balance row opens the recharge page. */
	public void handleItemClick(UserInfo userInfo) {
		// Every row passed here opens the same page, titled with the dl_charge string.
		WebViewActivity.launch(view.getContext(), view.getContext().getString(R.string.dl_charge),
				"https://portal.example/alipay.php?mod=addmoney");
	}
}
