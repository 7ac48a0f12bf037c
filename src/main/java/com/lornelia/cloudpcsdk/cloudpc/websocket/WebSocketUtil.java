package com.lornelia.cloudpcsdk.cloudpc.websocket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lornelia.cloudpcsdk.cloudpc.activity.HomeActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.ServiceListActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WaitActivity;
import com.lornelia.cloudpcsdk.cloudpc.bean.Products;
import com.lornelia.cloudpcsdk.cloudpc.bean.RequestData;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The queue channel: a WebSocket to the cloud-PC service that the signed-in user keeps open. When
 * the user's turn in a queue comes, the service sends the product, whether the user is to be asked
 * first and the seconds left to take the seat. They are held here, and the open screen (one that
 * reads them, else the wait screen) starts with "WaitSuccFlag" (the user's name), then asks or
 * takes the seat.
 */
public class WebSocketUtil {
	private static Products waitSucData;
	private static boolean notifyFlag;
	private static int nowTimeValue;
	private static WebSocket socket;
	private static String socketUser;
	private static WeakReference<Activity> screen = new WeakReference<Activity>(null);

	/** Opens the channel for the signed-in user, unless it is open already. */
	public static synchronized void checkIsConnect() {
		RequestData user = ConfigUtils.getRequestData();
		if (user == null || socket != null && user.getUserName().equals(socketUser))
			return;
		if (socket != null)
			socket.cancel();
		socketUser = user.getUserName();
		Request request = new Request.Builder().url(CloudPcServer.queueChannel(socketUser)).build();
		socket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
			@Override
			public void onMessage(WebSocket webSocket, String text) {
				try {
					final JSONObject notice = new JSONObject(text);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							onTurn(new Products(notice.optString("productcode"), notice.optString("name")),
									notice.optBoolean("notify"), notice.optInt("time"));
						}
					});
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(WebSocket webSocket, Throwable t, Response response) {
				closed(webSocket);
			}

			@Override
			public void onClosed(WebSocket webSocket, int code, String reason) {
				closed(webSocket);
			}
		});
	}

	private static synchronized void closed(WebSocket webSocket) {
		if (socket == webSocket)
			socket = null;
	}

	/** The SDK screen in front, which a turn notice starts again. */
	public static void setScreen(Activity activity) {
		screen = new WeakReference<Activity>(activity);
	}

	private static void onTurn(Products data, boolean ask, int seconds) {
		waitSucData = data;
		notifyFlag = ask;
		nowTimeValue = seconds;
		Activity open = screen.get();
		if (open == null || open.isFinishing())
			return;
		boolean reads = open instanceof HomeActivity || open instanceof ServiceListActivity || open instanceof WaitActivity;
		open.startActivity((reads ? new Intent(open.getIntent()) : new Intent(open, WaitActivity.class))
				.putExtra("WaitSuccFlag", socketUser));
		if (reads)
			open.finish();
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
