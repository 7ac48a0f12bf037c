package com.lornelia.cloudpcsdk.cloudpc.bean;

public class UsedTimeLen {
	/** The user's used time; the screens use only the type. */
	public static class TimeInfo {
	}
}
