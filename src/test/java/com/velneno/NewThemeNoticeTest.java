/*
 * Checks that new-theme notifications follow the isShowNewTheme setting. run() starts the stub
 * server, stores the flag, loads settings and starts ScreenLoader. It then lets the given time
 * pass through wait(), which advances the main looper and completes pending web loads, and returns
 * the notification manager to inspect.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import stubs.shadows.ShadowHttpWebView;

@RunWith(RobolectricTestRunner.class)
public class NewThemeNoticeTest {
	/** Starts the program with new-theme notices on or off and lets the given time pass. */
	static NotificationManager run(boolean notices, Duration time) {
		Application app = RuntimeEnvironment.getApplication();
		AppServer.start();
		// The flag is stored before InitSettingPara, so the settings loaded for ScreenLoader
		// already include it.
		Setting.SetConfig(app, "isShowNewTheme", notices);
		Setting.InitSettingPara(app);
		Robolectric.buildActivity(ScreenLoader.class, App.launchIntent()).setup();
		wait(time);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static void wait(Duration time) {
		// Advances the main looper's clock by the given time, which runs timed tasks such as
		// periodic checks. Then it finishes any web loads those tasks started.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		ShadowHttpWebView.finishLoads();
	}

	@Test
	public void newThemeIsNoticedOnce() {
		NotificationManager manager = run(true, Duration.ofSeconds(30));
		ShadowNotificationManager notices = shadowOf(manager);
		assertEquals(1, notices.size());
		Notification n = notices.getAllNotifications().get(0);
		assertEquals("New theme: Blue Sky", shadowOf(n).getContentTitle());
		assertEquals("A calm blue desktop", shadowOf(n).getContentText());

		manager.cancelAll();
		// After cancelling, three more hours pass with no new notice. So the same theme is not
		// announced again.
		wait(Duration.ofHours(3));
		assertEquals(0, notices.size());
	}

	@Test
	public void noticesOffPostNothing() {
		assertEquals(0, shadowOf(run(false, Duration.ofSeconds(30))).size());
	}
}
