/*
 * Detail record for one service, handed whole to ServiceInfoView.showServiceInfo. Besides its text
 * fields it nests a list of picture strings, a list of ServiceInfoFun entries and one
 * ServiceInfoAd; all are stored as given, so the getters return the caller's own lists and a null
 * stays null.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import java.util.List;

public class ServiceInfo {
	private String name;
	private String service_code;
	private String intro;
	private String desc;
	private String pic_service_main;
	private List<String> pic_service_info;
	private String roll_over;
	private List<ServiceInfoFun> productFunc;
	private ServiceInfoAd popUpInfo;

	/**
	 * Six of the nine arguments are Strings, so swapping two of them compiles and quietly
	 * mislabels the page.
	 */
	public ServiceInfo(String name, String service_code, String intro, String desc, String pic_service_main, List<String> pic_service_info, String roll_over, List<ServiceInfoFun> productFunc, ServiceInfoAd popUpInfo) {
		this.name = name;
		this.service_code = service_code;
		this.intro = intro;
		this.desc = desc;
		this.pic_service_main = pic_service_main;
		this.pic_service_info = pic_service_info;
		this.roll_over = roll_over;
		this.productFunc = productFunc;
		this.popUpInfo = popUpInfo;
	}

	public String getName() {
		return name;
	}

	public String getService_code() {
		return service_code;
	}

	public String getIntro() {
		return intro;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic_service_main() {
		return pic_service_main;
	}

	public List<String> getPic_service_info() {
		return pic_service_info;
	}

	public String getRoll_over() {
		return roll_over;
	}

	public List<ServiceInfoFun> getProductFunc() {
		return productFunc;
	}

	public ServiceInfoAd getPopUpInfo() {
		return popUpInfo;
	}
}
