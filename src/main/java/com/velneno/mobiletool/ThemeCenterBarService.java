/*
 * Keeps a floating bar on screen only while a home-screen app is in front and
 * Setting.IsShowFloatBall is set. onStartCommand starts a one-second timer and a screen-state
 * listener, creating each at most once. Each timer tick runs on the timer's own thread and checks
 * the top task against the cached list of home packages. It then posts the matching create, hide
 * or refresh call to ThemeCenterBarWindowManager through a Handler, so all window work runs on the
 * main thread. onDestroy stops the timer and the listener.
 */
package com.velneno.mobiletool;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;

import com.velneno.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeCenterBarService extends Service {
	private Timer timer;
	/**
	 * Built when the service object is constructed, so it is tied to the looper of that thread,
	 * which for a Service is the main thread; posting through it moves window calls off the Timer
	 * thread.
	 */
	private  Handler handler = new Handler();
 	
	/**
	 * Written by the screen listener and read by every tick; while false, ticks do nothing, so the
	 * bar keeps whatever state it had when the screen went dark.
	 */
	private boolean isScreenOn = true;// 是否点亮屏幕
	/**
	 * Static cache filled by getHomes on first use and reused by every later tick for the life of
	 * the process.
	 */
	private static List<String> lstHomes = null;// 找到Home应用

	private ScreenObserver mScreenObserver;// 监听屏幕状态
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null checks make repeated start commands harmless: only the first one creates the
		// timer (first run at once, then every 1000 ms) and the listener.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
		}
		if (mScreenObserver == null) {
			mScreenObserver = new ScreenObserver(this);
			mScreenObserver
					.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {

						@Override
						public void onScreenOn() {
							isScreenOn = true;
						}

						@Override
						public void onScreenOff() {
							isScreenOn = false;
						}
					});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {// 停止计时器
			timer.cancel();
			timer = null;
		}
		// 取消屏幕监听
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
	}

	/**
	 * 启动任务，检测是否要显示浮框
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// 屏幕点亮时，根据当前是否在桌面显示、隐藏或刷新浮框
			if(isScreenOn)
			{
				// With the setting off, a hide is posted on every tick whatever the current state;
				// hiding an absent or already hidden bar changes nothing.
				if (!Setting.IsShowFloatBall) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ThemeCenterBarWindowManager.removethemeCenterBar(getApplicationContext());
						}
					});
				}
				else {
					boolean isHome = isHome();
					
					// Four cases: at home and hidden creates or reshows the bar, away from home
					// and shown hides it, at home and shown refreshes the memory figure, and away
					// from home and hidden does nothing.
					if (isHome && !ThemeCenterBarWindowManager.isWindowShowing()) {
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								ThemeCenterBarWindowManager.createthemeCenterBar(getApplicationContext());
							}
						});
						
						
					}else if (!isHome && ThemeCenterBarWindowManager.isWindowShowing()) {
						
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								ThemeCenterBarWindowManager.removethemeCenterBar(getApplicationContext());
							}
						});
					}else if(isHome && ThemeCenterBarWindowManager.isWindowShowing())
					{
						handler.post(new Runnable() {

							@Override
							public void run() {
								ThemeCenterBarWindowManager.updateUsedPercent(getApplicationContext());
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * 判断当前界面是否是桌面
	 */
	private boolean isHome() {
		boolean result = false;
		try {
			// Only one task is requested, and its top activity alone decides the answer.
			List<ActivityManager.RunningTaskInfo> rti = Setting.am.getRunningTasks(1);
			
			// A top activity whose class name starts with com.velneno.Decor never counts as
			// home, even inside a home package. Any failure, such as an empty task list, leaves
			// the result false, which hides the bar.
			result = rti.get(0).topActivity.getClassName().startsWith("com.velneno.Decor") ? false : getHomes().contains(rti.get(0).topActivity.getPackageName());
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获得属于桌面的应用的应用包名称
	 * 
	 * @return 返回包含所有包名的字符串列表
	 */
	private List<String> getHomes() {
		if(lstHomes == null)
		{
			// Collects the package of every activity that answers the home intent, so a device
			// with several launchers lists each of them; a package with two such activities
			// appears twice, which does not affect contains.
			List<String> names = new ArrayList<String>();
			PackageManager packageManager = this.getPackageManager();
			// 属性
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfo = packageManager
					.queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo ri : resolveInfo) {
				names.add(ri.activityInfo.packageName);
			}
			lstHomes = names;
		}
	
		return lstHomes;
	}
}
