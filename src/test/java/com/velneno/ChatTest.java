package com.velneno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.velneno.launcher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Chat over XMPP, with the local chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private Launcher desktop;

	@Before
	public void signIn() throws Exception {
		ChatServer.start();
		Setting.LoginUser = "u" + System.nanoTime();
		Setting.LoginPass = "secret";
		Setting.LoginNick = "Ann";
		desktop = App.desktop();
	}

	@After
	public void signOut() {
		com.xabber.xmpp.Setting.SignOut();
		Setting.LoginUser = "";
		Setting.IsShowQQ = true;
		QQMainWnd.conn = null;
	}

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	private boolean iconShows(int res) {
		ImageView icon = (ImageView) desktop.appBar.qqStatus.getChildAt(0);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(Setting.readBitMap(desktop, res));
	}

	@Test
	public void signInFromTheTaskbarIconThenSignOut() throws Exception {
		desktop.appBar.qqStatus.getChildAt(0).performClick();
		assertTrue(desktop.viewQQList != null && desktop.viewQQList.getParent() == desktop.al);
		await(() -> Setting.isQQActive());
		desktop.updateQQStatus();
		assertTrue(iconShows(R.drawable.qq_login));
		desktop.SignOutQQ();
		desktop.updateQQStatus();
		assertTrue(iconShows(R.drawable.qq_unlogin));
	}
}
