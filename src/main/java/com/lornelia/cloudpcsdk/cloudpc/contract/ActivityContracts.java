/*
 * Groups the view interfaces that presenters drive, one per screen, each extending BaseView. A
 * presenter holds one of them as its view and calls only these methods, so a screen must implement
 * every non-default member of its interface. Only ServiceView has default methods, which let its
 * two implementers share one presenter while taking the recommended tabs under different names.
 */
package com.lornelia.cloudpcsdk.cloudpc.contract;

import android.view.View;

import com.lornelia.cloudpcsdk.cloudpc.bean.AdBanner;
import com.lornelia.cloudpcsdk.cloudpc.bean.AdText;
import com.lornelia.cloudpcsdk.cloudpc.bean.CheckUserData;
import com.lornelia.cloudpcsdk.cloudpc.bean.KindsData;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.ServiceInfoAd;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestDelayServerData;
import com.lornelia.cloudpcsdk.cloudpc.bean.TestServerInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UsedTimeLen;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserInfo;
import com.lornelia.cloudpcsdk.sunmoonlib.basemvp.BaseView;

import java.util.List;

/** What each screen's presenter calls on its view. */
public class ActivityContracts {

	/** The home screen (HomeActivity) and the home panel (HomeView). */
	public interface ServiceView extends BaseView {
		void setAdBannerData(List<AdBanner> list);

		void setAdTextData(List<AdText> list);

		/**
		 * May receive null: HomePresenter passes null when no user is stored.
		 */
		void setOfenUsedProducts(List<Products> data);

		void setServiceKindsData(KindsData data);

		void setUsedTimeLen(UsedTimeLen.TimeInfo info);

		void setUserDetailInfo(CheckUserData data);

		/** The recommended tabs: HomeActivity takes them here, HomeView under the other name. */
		default void setHomeData(List<String> titles, List<List<Products>> groups) {
			setServiceCommendData(titles, groups);
		}

		/**
		 * Does nothing by default, so a view that overrides neither method drops the tabs
		 * silently.
		 */
		default void setServiceCommendData(List<String> titles, List<List<Products>> groups) {
		}

		default void showError() {
		}

		/**
		 * An optional no-op; HomePresenter.loadData calls it, refreshData does not.
		 */
		default void finishRefresh() {
		}
	}

	public interface LoginView extends BaseView {
		boolean isVisitorModeAllowed();
	}

	public interface RegisterView extends BaseView {
		void setVerifyCodeButtonText(String text);
	}

	public interface ServiceInfoView extends BaseView {
		void showErrorPage();

		String getServiceCode();

		ServiceInfoAd getPopUpAd();

		String getServiceTitle();

		void showServiceInfo(ServiceInfo serviceInfo);

		void refreshState();

		void onItemClick(View view, int position);

		void applyTransitionAnimation();
	}

	public interface ServiceListView extends BaseView {
		void setTitleText(String text);

		void showAdBanners(List<AdBanner> list);

		void showProducts(List<Products> list);

		void showLoadError();
	}

	public interface TestServerListView extends BaseView {
		List<TestServerInfo> getServerList();

		void showDelay(String serverId, String delay);

		void showServerData(TestDelayServerData data);

		void refreshServerList();

		void selectServer(String serverId);

		void onItemClick(View view, int position);
	}

	public interface UserInfoView extends BaseView {
		void showUserInfo(UserInfo userInfo);
	}

	public interface WaitView extends BaseView {
		void showRecommends(List<Products> rows);
	}
}
