/*
 * A home category header: a title, a description and the service_type value that ServiceType
 * entries also carry; KindsData.getTypes lists them.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class ServiceTypeInfo {
	private String type_title;
	private String desc;
	private String service_type;

	public ServiceTypeInfo(String type_title, String desc, String service_type) {
		this.type_title = type_title;
		this.desc = desc;
		this.service_type = service_type;
	}

	public String getType_title() {
		return type_title;
	}

	public String getDesc() {
		return desc;
	}

	public String getService_type() {
		return service_type;
	}
}
