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

	/** The other chat user: a plain Smack client on the same server, registered anew. */
	static org.jivesoftware.smack.XMPPConnection otherUser(String name) throws Exception {
		org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(
				Setting.IMServer, Integer.parseInt(Setting.GetConfig(desktopContext(), "IMPort", "5222")), Setting.IMServer);
		config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled);
		org.jivesoftware.smack.XMPPConnection conn = new org.jivesoftware.smack.XMPPConnection(config);
		conn.connect();
		conn.getAccountManager().createAccount(name, "secret");
		conn.login(name, "secret", "test");
		return conn;
	}

	static android.content.Context desktopContext() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private String signInChat() throws Exception {
		desktop.appBar.qqStatus.getChildAt(0).performClick();
		await(() -> Setting.isQQActive());
		return QQMainWnd.myAccound;
	}

	@Test
	public void sendToAContactWhoReceivesAndAnswers() throws Exception {
		String account = signInChat();
		String bob = "b" + System.nanoTime();
		org.jivesoftware.smack.XMPPConnection other = otherUser(bob);
		org.jivesoftware.smack.PacketCollector inbox = other.createPacketCollector(
				new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		desktop.ShowQQChatWnd(account, bob + "@" + Setting.IMServer);
		android.view.View wnd = LockScreenTest.first(desktop.al, QQChatWnd.class);
		LockScreenTest.first(wnd, android.widget.EditText.class).setText("hello bob");
		LockScreenTest.first(wnd, com.velneno.control.WindowButton.class).performClick();
		org.jivesoftware.smack.packet.Message got = (org.jivesoftware.smack.packet.Message) inbox.nextResult(5000);
		assertTrue(got != null && got.getBody().equals("hello bob"));

		org.jivesoftware.smack.packet.Message answer = new org.jivesoftware.smack.packet.Message(account,
				org.jivesoftware.smack.packet.Message.Type.chat);
		answer.setBody("hi Ann");
		other.sendPacket(answer);
		await(() -> com.xabber.android.data.message.MessageManager.getInstance()
				.getChat(account, bob + "@" + Setting.IMServer).lines.contains(bob + ": hi Ann"));
		other.disconnect();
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
