/*
 * Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: the chat
 * client's application state. It holds the sign-in, the pending friend requests (bare address to
 * account) and the chats with unread messages (user to account), and the UI listeners the
 * managers tell on the main thread.
 */
package com.xabber.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velneno.mobiletool.NoSortHashtable;
import com.xabber.android.data.account.AccountManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Setting {
	private static Setting instance;
	public static String LoginUser = "", LoginPass = "", LoginNick = "";
	public static final NoSortHashtable nshRequestLst = new NoSortHashtable();
	public static final NoSortHashtable nshChatLst = new NoSortHashtable();

	public final Context context;
	private final Map<Class<?>, Collection<Object>> listeners = new HashMap<Class<?>, Collection<Object>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Setting(Context context) {
		this.context = context;
		instance = this;
	}

	public static boolean isInstanceAvailable() {
		return instance != null;
	}

	public static Setting getInstance() {
		return instance;
	}

	/** Signs the chat in as that user: the account user@IMServer is added and connects. */
	public static void SetLoginInfo(String user, String pass, String nick) {
		LoginUser = user;
		LoginPass = pass;
		LoginNick = nick;
		AccountManager.getInstance().addAccount(user, pass);
	}

	/** The chat signs out: its accounts disconnect and are dropped. */
	public static void SignOut() {
		AccountManager.getInstance().removeAccounts();
		LoginUser = "";
		nshRequestLst.clear();
		nshChatLst.clear();
	}

	/** The desktop's screen sizes; the chat's views draw at their own sizes. */
	public static void updateFontPara(boolean isSVGA, boolean isSSWVGA, float iconSizeAdjust, float screenScale,
			boolean isShowQQ) {
	}

	public void onError(Exception e) {
		Toast.makeText(context, String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e), Toast.LENGTH_SHORT).show();
	}

	public void onError(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public synchronized <T> void addUIListener(Class<T> type, T listener) {
		if (!listeners.containsKey(type))
			listeners.put(type, new ArrayList<Object>());
		listeners.get(type).add(listener);
	}

	public synchronized <T> void removeUIListener(Class<T> type, T listener) {
		if (listeners.containsKey(type))
			listeners.get(type).remove(listener);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> Collection<T> getUIListeners(Class<T> type) {
		return listeners.containsKey(type) ? new ArrayList<T>((Collection<T>) listeners.get(type)) : new ArrayList<T>();
	}

	/** Runs on the main thread: the managers hand their Smack events on through here. */
	public static void runOnUi(Runnable r) {
		if (instance != null)
			instance.handler.post(r);
	}
}
