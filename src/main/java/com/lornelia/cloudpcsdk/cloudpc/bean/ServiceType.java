/*
 * One service under a home category: its code, a service_type value and its name, set only in the
 * constructor; KindsData.getData lists them.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

public class ServiceType {
	private String service_code;
	private String service_type;
	private String name;

	public ServiceType(String service_code, String service_type, String name) {
		this.service_code = service_code;
		this.service_type = service_type;
		this.name = name;
	}

	public String getService_code() {
		return service_code;
	}

	public String getService_type() {
		return service_type;
	}

	public String getName() {
		return name;
	}
}
