/*
 * One function entry of a service's detail page, a name with a click type and click URL, listed by
 * ServiceInfo.getProductFunc and set only in the constructor.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class ServiceInfoFun {
	private String name;
	private String click_type;
	private String click_url;

	public ServiceInfoFun(String name, String click_type, String click_url) {
		this.name = name;
		this.click_type = click_type;
		this.click_url = click_url;
	}

	public String getName() {
		return name;
	}

	public String getClick_type() {
		return click_type;
	}

	public String getClick_url() {
		return click_url;
	}
}
