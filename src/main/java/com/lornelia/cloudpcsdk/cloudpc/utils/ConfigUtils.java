package com.lornelia.cloudpcsdk.cloudpc.utils;

import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;

/** The signed-in user's data, set at login; null while nobody is signed in. */
public class ConfigUtils {
	private static RequestData requestData;

	public static RequestData getRequestData() {
		return requestData;
	}

	public static void setRequestData(RequestData data) {
		requestData = data;
	}
}
