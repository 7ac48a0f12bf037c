package com.lornelia.cloudpcsdk.cloudpc.websocket;

import com.lornelia.cloudpcsdk.cloudpc.bean.Products;

/**
 * The queue channel: holds the product whose queue turn has come, whether the user is to be
 * asked first, and the seconds left to take the seat. The stand-in service sends no queue
 * notices, so nothing is held.
 */
public class WebSocketUtil {
	private static Products waitSucData;
	private static boolean notifyFlag;
	private static int nowTimeValue;

	public static void checkIsConnect() {
	}

	public static Products getWaitSucData() {
		return waitSucData;
	}

	public static boolean getWaitSucNofifyFlag() {
		return notifyFlag;
	}

	public static int getNowTimeValue() {
		return nowTimeValue;
	}
}
