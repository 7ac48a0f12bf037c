/*
 * Two lists for the home categories, ServiceTypeInfo entries and ServiceType entries, both
 * carrying a service_type value.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

import java.util.List;

public class KindsData {
	private List<ServiceTypeInfo> types;
	private List<ServiceType> data;

	public KindsData(List<ServiceTypeInfo> types, List<ServiceType> data) {
		this.types = types;
		this.data = data;
	}

	public List<ServiceTypeInfo> getTypes() {
		return types;
	}

	public List<ServiceType> getData() {
		return data;
	}
}
