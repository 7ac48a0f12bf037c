/*
 * Stand-in for the game-stream service's remote session API (the remote machine can't be had).
 * It answers the session queries from data it keeps in memory: each session's start, money and
 * points used and bean balance, and the keyboard configurations by list.
 */
package com.lornelia.gamestream.core.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteApi {
	/** One remote session's usage. */
	public static class Session {
		public final long startMillis = SystemClock.elapsedRealtime();
		public boolean showUsedMoney = true;
		public String usedMoney = "0";
		public int usedIntegral;
		public String yundouAmount;
	}

	private static SiteApi instance;
	private Handler handler;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<Integer, List<KeyboardConfigNew>> configs = new HashMap<Integer, List<KeyboardConfigNew>>();

	private synchronized Handler handler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper())
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public static synchronized SiteApi getInstance() {
		if (instance == null)
			instance = new SiteApi();
		return instance;
	}

	private SiteApi() {
		configs.put(0, new ArrayList<KeyboardConfigNew>(Arrays.asList(new KeyboardConfigNew("FPS", 120),
				new KeyboardConfigNew("MOBA", 86), new KeyboardConfigNew("Racing", 0))));
		configs.put(1, new ArrayList<KeyboardConfigNew>(Arrays.asList(new KeyboardConfigNew("My FPS", 0),
				new KeyboardConfigNew("My RPG", 0))));
		configs.put(2, new ArrayList<KeyboardConfigNew>(Arrays.asList(new KeyboardConfigNew("FPS", 120))));
	}

	/** The session with this id, begun on first use. */
	public synchronized Session session(String cid) {
		Session s = sessions.get(cid);
		if (s == null)
			sessions.put(cid, s = new Session());
		return s;
	}

	/** Answers on the main thread, unless the request is cancelled by the listener's tag first. */
	public void getSessionUserInfo(String versionCode, final String cid, String ctype,
			final OnGetSessionUserInfoListener listener) {
		if (listener == null)
			return;
		handler().postAtTime(new Runnable() {
			@Override
			public void run() {
				if (cid == null) {
					listener.onGetSessionUserInfoFailed(new DLFailLog("no session"));
					return;
				}
				Session s = session(cid);
				long minutes = (SystemClock.elapsedRealtime() - s.startMillis) / 60000;
				SessionUserInfoRes.OnlineTime time = new SessionUserInfoRes.OnlineTime("Online ",
						String.format("%d:%02d", minutes / 60, minutes % 60));
				listener.onGetSessionUserInfoSuccess(new SessionUserInfoRes(true, new SessionUserInfoRes.Data(time,
						s.showUsedMoney ? 1 : 0, s.usedMoney, s.usedIntegral, s.yundouAmount)));
			}
		}, listener.toString().intern(), SystemClock.uptimeMillis());
	}

	public void cancelRequestByTag(String tag) {
		handler().removeCallbacksAndMessages(tag.intern());
	}

	/** The keyboard configurations of a list: 0 public, 1 mine, 2 favourites. */
	public synchronized List<KeyboardConfigNew> getKeyboardConfigs(int type) {
		return new ArrayList<KeyboardConfigNew>(configs.get(type));
	}

	public synchronized void deleteKeyboardConfig(int type, KeyboardConfigNew config) {
		configs.get(type).remove(config);
	}
}
