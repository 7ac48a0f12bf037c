/*
 * Ad banner record of an image URL, a click type and a click URL, set only in the constructor;
 * screens get lists of it through ActivityContracts.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class AdBanner {
	private String banner_url;
	private String clickType;
	private String clickUrl;

	public AdBanner(String banner_url, String clickType, String clickUrl) {
		this.banner_url = banner_url;
		this.clickType = clickType;
		this.clickUrl = clickUrl;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public String getClickType() {
		return clickType;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
