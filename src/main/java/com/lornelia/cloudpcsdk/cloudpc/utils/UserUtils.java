package com.lornelia.cloudpcsdk.cloudpc.utils;

/** The signed-in user's kind ("member" or "visitor") and VIP level, for this run of the app. */
public class UserUtils {
	private static String userType;
	private static final String vipLevel = "0";

	public static String getUserType() {
		return userType;
	}

	public static void setUserType(String type) {
		userType = type;
	}

	public static String getVipLevel() {
		return vipLevel;
	}
}
