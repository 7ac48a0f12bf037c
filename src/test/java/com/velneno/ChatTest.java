/*
 * Runs the desktop's chat against a local XMPP server that ChatServer starts and the stub web
 * server, with the other party played by a plain Smack connection. A test signs a fresh user in
 * through the web sign-in window that the taskbar's chat icon opens, clicks the icon again and
 * waits until the chat reports itself active; QQMainWnd.myAccound then holds the account.
 * Messages, rooms, invitations and friend requests go through the real server, so outcomes are
 * polled with App.waitFor. After each test, signOut resets the chat's static state so the next one
 * starts signed out.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.control.ImageButtonEx;
import com.velneno.control.StartmenuButton;
import com.velneno.control.TextEditView;
import com.velneno.launcher.Launcher;
import com.xabber.android.data.extension.muc.MUCManager;
import com.xabber.android.data.roster.RosterManager;
import com.xabber.android.ui.widget.PageSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubs.shadows.ShadowHttpWebView;

/** Chat over XMPP, with the local chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private Launcher desktop;

	@Before
	public void setUp() throws Exception {
		ChatServer.start();
		// Blanking the static sign-in fields makes the chat icon offer the sign-in window first.
		Setting.LoginUser = Setting.LoginPass = Setting.LoginNick = "";
		desktop = App.desktop();
	}

	/** Ann, a user of the web server, signs in through the sign-in window that the chat icon opens. */
	private void signIn(String name) throws Exception {
		// Every user is registered with password secret and nickname Ann, which is why the chat
		// labels the account's lines with Ann.
		new java.net.URL(Setting.WebRoot + "Tools/RegUser.aspx?sex=Mr&email=a@mail.example&nick=Ann&pass="
				+ com.miraria.mobiletool.Base64.encode("secret".getBytes()) + "&user=" + name).openStream().close();
		// With no user signed in, the chat icon opens the sign-in window.
		icon().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View login = App.window(desktop, "UserLogin");
		java.util.List<TextEditView> f = App.find(login, TextEditView.class);
		f.get(0).SetText(name);
		f.get(1).SetText("secret");
		// Copies the shown check code into the entry field, so the server judges only name and
		// password.
		f.get(3).SetText(f.get(2).GetText());
		App.first(login, com.velneno.control.WindowButton.class).performClick();
		ShadowHttpWebView.finishLoads();
	}

	@After
	public void signOut() {
		// Resets the chat session, the signed-in user, the IsShowQQ flag and the shared
		// connection, all static, which would otherwise carry over into the next test.
		com.xabber.xmpp.Setting.SignOut();
		Setting.LoginUser = "";
		Setting.IsShowQQ = true;
		QQMainWnd.conn = null;
	}

	/** The other chat user: a plain Smack client on the same server, registered anew. */
	static org.jivesoftware.smack.XMPPConnection otherUser(String name) throws Exception {
		// The server's host also serves as the service name; the port is the IMPort setting that
		// ChatServer writes, 5222 by default.
		org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(
				Setting.IMServer, Integer.parseInt(Setting.GetConfig(desktopContext(), "IMPort", "5222")), Setting.IMServer);
		// The local server is reached without TLS.
		config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled);
		org.jivesoftware.smack.XMPPConnection conn = new org.jivesoftware.smack.XMPPConnection(config);
		conn.connect();
		// Creates a new account on each call, so callers pass names made unique with nanoTime.
		conn.getAccountManager().createAccount(name, "secret");
		conn.login(name, "secret", "test");
		return conn;
	}

	static android.content.Context desktopContext() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	/** Signs in, then opens the chat's main panel from the taskbar's chat icon. */
	private String signInChat() throws Exception {
		return signInChat("u" + System.nanoTime());
	}

	private String signInChat(String name) throws Exception {
		signIn(name);
		icon().performClick();
		// The chat connects in the background; Setting.isQQActive turns true once it is up.
		App.waitFor(() -> Setting.isQQActive());
		return QQMainWnd.myAccound;
	}

	@Test
	public void sendToAContactWhoReceivesAndAnswers() throws Exception {
		String account = signInChat();
		String bob = "b" + System.nanoTime();
		org.jivesoftware.smack.XMPPConnection other = otherUser(bob);
		org.jivesoftware.smack.PacketCollector inbox = other.createPacketCollector(
				new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		// Opens a one-to-one chat window between the account and Bob's bare address.
		desktop.ShowQQChatWnd(account, bob + "@" + Setting.IMServer);
		android.view.View wnd = App.first(desktop.al, QQChatWnd.class);
		say(wnd, "hello bob");
		// The visible page of the window's PageSwitcher lists the conversation; its last item is
		// the newest line.
		android.widget.ListView page = (android.widget.ListView) App.first(wnd, PageSwitcher.class).getVisibleView()
				.findViewById(android.R.id.list);
		assertEquals("Ann: hello bob", page.getItemAtPosition(page.getCount() - 1)); // shown at once
		// Waits up to 5 s for the message at Bob's end; null means it never arrived.
		org.jivesoftware.smack.packet.Message got = (org.jivesoftware.smack.packet.Message) inbox.nextResult(5000);
		assertTrue(got != null && got.getBody().equals("hello bob"));

		// Bob's reply is addressed to the account, and the chat's MessageManager must log it under
		// Bob's name.
		org.jivesoftware.smack.packet.Message answer = new org.jivesoftware.smack.packet.Message(account,
				org.jivesoftware.smack.packet.Message.Type.chat);
		answer.setBody("hi Ann");
		other.sendPacket(answer);
		App.waitFor(() -> com.xabber.android.data.message.MessageManager.getInstance()
				.getChat(account, bob + "@" + Setting.IMServer).lines.contains(bob + ": hi Ann"));
		other.disconnect();
	}

	/** The taskbar's chat icon. */
	private ImageView icon() {
		return (ImageView) desktop.appBar.qqStatus.getChildAt(0);
	}

	/**
	 * Compares pixels with the resource's bitmap rather than drawable objects; false while the
	 * icon shows an animation.
	 */
	private boolean iconShows(int res) {
		return icon().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon().getDrawable()).getBitmap().sameAs(Setting.readBitMap(desktop, res));
	}

	/** The chat icon and the chat window refresh every 10 s: the looper's clock moves on a second a round. */
	private void waitForRefresh(java.util.concurrent.Callable<Boolean> done) throws Exception {
		App.waitFor(Duration.ofSeconds(1), done);
	}

	@Test
	public void theTaskbarIconFollowsTheSignInTheChatSignOutAndTheSignOff() throws Exception {
		signIn("u" + System.nanoTime());
		// Signing in on the web also signs the chat in; the icon changes at the next refresh.
		waitForRefresh(() -> iconShows(R.drawable.qq_login));
		// Signing the chat out changes the icon at once; a click opens the main panel on the
		// desktop and signs in again; the desktop's log-off ends both.
		desktop.SignOutQQ();
		assertTrue(iconShows(R.drawable.qq_unlogin));
		icon().performClick();
		assertTrue(desktop.viewQQList != null && desktop.viewQQList.getParent() == desktop.al);
		waitForRefresh(() -> iconShows(R.drawable.qq_login));
		desktop.executeDesktopMenu("LogoffForum", false);
		waitForRefresh(() -> iconShows(R.drawable.qq_unlogin) && !Setting.isQQActive());
	}

	private AlertDialog confirm() {
		// Returns the dialog so callers can read its message after accepting it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private static void say(View wnd, String text) {
		App.first(wnd, EditText.class).setText(text);
		App.first(wnd, com.velneno.control.WindowButton.class).performClick();
	}

	/** The window's buttons, in the order it adds them. */
	private static java.util.List<ImageButtonEx> buttons(View wnd) {
		return App.find(wnd, ImageButtonEx.class);
	}

	/** Also a user of the app's web server, signed in there: the friend search lists such users. */
	private static void webUser(String name) throws Exception {
		// Two GETs to the web server: registration with password x and nickname N plus the name,
		// then sign-in with the same name and password.
		for (String page : new String[] { "RegUser.aspx?sex=Mr&pass=x&nick=N" + name + "&user=", "Login.aspx?pass=x&user=" })
			new java.net.URL(Setting.WebRoot + "Tools/" + page + name).openStream().close();
	}

	/** A room that a new user made, public (listed) and open. */
	private static MultiUserChat room() throws Exception {
		// The owner is a fresh user and the room sits under the muc subdomain with a nanoTime
		// name, so each call gets a new room.
		MultiUserChat muc = new MultiUserChat(otherUser("o" + System.nanoTime()), "r" + System.nanoTime() + "@muc." + Setting.IMServer);
		muc.create("owner");
		// A created room stays locked until a configuration is sent; the answer form keeps the
		// defaults apart from listing the room publicly.
		Form form = muc.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_publicroom", true);
		muc.sendConfigurationForm(form);
		return muc;
	}

	/** The main panel's room tab, listing the server's rooms. */
	private GridView roomTab() {
		// The tab switch posts its work, so the looper runs 100 ms of tasks before the grid is
		// looked for.
		desktop.viewQQList.findViewWithTag("TabButton_qqmaingroup").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The room grid is the GridView directly under the panel; other grids lie deeper.
		for (GridView g : App.find(desktop.viewQQList, GridView.class))
			if (g.getParent() == desktop.viewQQList)
				return g;
		throw new AssertionError();
	}

	/** Opens the room from the room tab: the account joins it and its chat window shows. */
	private QQChatWnd openRoom(GridView rooms, String jid) throws Exception {
		// If no row's HostedRoom has the jid, nothing is clicked and the wait below times out.
		for (int i = 0; i < rooms.getCount(); i++)
			if (((HostedRoom) rooms.getItemAtPosition(i)).getJid().equals(jid))
				rooms.performItemClick(null, i, i);
		// Joining is asynchronous: waits until MUCManager knows the room for the account and
		// reports it joined.
		App.waitFor(() -> MUCManager.getInstance().hasRoom(QQMainWnd.myAccound, jid)
				&& MUCManager.getInstance().getRoom(QQMainWnd.myAccound, jid).isJoined());
		return App.first(desktop.al, QQChatWnd.class);
	}

	@Test
	public void adminCreatesARoomThatTheMainPanelListsAndOpens() throws Exception {
		// Signs in as admin, whose panel must show the create-room button.
		signInChat("admin");
		GridView rooms = roomTab();
		// Finds the button by its label among the TextViews inside each ImageButtonEx; get throws
		// if no button has it.
		ImageButtonEx create = buttons(desktop.viewQQList).stream().filter(b -> App.find(b, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("创建聊天室"))).findFirst().get();
		assertEquals(View.VISIBLE, create.getVisibility());
		create.performClick();
		String name = "r" + System.nanoTime(), jid = name + "@muc." + Setting.IMServer;
		// The dialog's first field is the room name, which with the muc subdomain forms the jid;
		// the second is the description, later listed as the room's name.
		java.util.List<EditText> fields = App.find(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), EditText.class);
		fields.get(0).setText(name);
		fields.get(1).setText("Book club");
		confirm();
		openRoom(rooms, jid);
		for (int i = 0; i < rooms.getCount(); i++)
			if (((HostedRoom) rooms.getItemAtPosition(i)).getJid().equals(jid))
				assertEquals("Book club", ((HostedRoom) rooms.getItemAtPosition(i)).getName());
	}

	@Test
	public void sendToARoomWhereTheOtherUserGetsIt() throws Exception {
		String account = signInChat();
		MultiUserChat other = room();
		say(openRoom(roomTab(), other.getRoom()), "hello room");
		// Messages without a body are skipped until one with a body arrives or 5 s pass.
		Message got;
		do
			got = other.nextMessage(5000);
		while (got != null && got.getBody() == null);
		assertEquals("hello room", got.getBody());
		App.waitFor(() -> com.xabber.android.data.message.MessageManager.getInstance().getChat(account, other.getRoom()).lines
				.contains("Ann: hello room"));
	}

	@Test
	public void theRoomWindowListsTheMembersWhoJoined() throws Exception {
		signInChat();
		MultiUserChat other = room();
		GridView members = (GridView) App.find(openRoom(roomTab(), other.getRoom()), GridView.class).get(0);
		// The member grid fills on the window's refresh, so the clock moves on until the owner and
		// Ann are both listed.
		waitForRefresh(() -> members.getAdapter() != null && members.getCount() == 2);
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < 2; i++)
			names.add(((com.xabber.android.data.extension.muc.Occupant) members.getItemAtPosition(i)).getNickname());
		assertEquals(new java.util.HashSet<String>(Arrays.asList("owner", "Ann")), names);
	}

	@Test
	public void aRoomInvitationShowsOnTheTaskbarIconAndAcceptingJoins() throws Exception {
		String account = signInChat();
		MultiUserChat other = room();
		// The owner invites the account; the chat icon turns into an animation while the
		// invitation waits.
		other.invite(account, "come in");
		waitForRefresh(() -> icon().getDrawable() instanceof AnimationDrawable);
		icon().performClick();
		// Accepting joins the room, which the owner sees as an occupant named Ann.
		confirm();
		App.waitFor(() -> other.getOccupant(other.getRoom() + "/Ann") != null);
	}

	@Test
	public void findAUserByNameAndAskThemToBeFriends() throws Exception {
		String account = signInChat(), bob = "b" + System.nanoTime();
		webUser(bob);
		// Bob's connection collects presence packets; a friend request arrives as a presence of
		// type subscribe.
		PacketCollector requests = otherUser(bob).createPacketCollector(new PacketTypeFilter(Presence.class));
		App.first(desktop.viewQQList, EditText.class).setText(bob);
		// The search bar's button opens the add-friends window; its own find button then runs the
		// search against the web server.
		buttons(desktop.viewQQList).get(0).performClick(); // the search bar's button
		GridView found = (GridView) App.first(desktop.al, QQAddFriendsWnd.class).findViewWithTag("lvResult");
		shadowOf(Looper.getMainLooper()).idle();
		App.first((View) found.getParent(), com.velneno.control.WindowButton.class).performClick(); // "find"
		App.waitFor(() -> found.getAdapter() != null && found.getCount() == 1);
		// Each result row is a String array: index 0 the user name, index 1 the nickname.
		assertEquals("N" + bob, ((String[]) found.getItemAtPosition(0))[1]);
		// The row's button starts the chat's ContactAdd activity, which is built from the started
		// intent and confirmed with its ok button.
		App.first(found.getAdapter().getView(0, null, found), StartmenuButton.class).performClick();
		com.xabber.android.ui.ContactAdd add = Robolectric
				.buildActivity(com.xabber.android.ui.ContactAdd.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.ok).performClick();
		Presence p;
		// Skips Bob's other presence packets until the subscribe arrives, then checks it came from
		// the account.
		do
			p = (Presence) requests.nextResult(5000);
		while (p != null && p.getType() != Presence.Type.subscribe);
		assertTrue(p != null && p.getFrom().startsWith(account));
	}

	@Test
	public void aFriendRequestShowsOnTheTaskbarIconAndAcceptingAddsBoth() throws Exception {
		String account = signInChat(), bob = "b" + System.nanoTime(), bobJid = bob + "@" + Setting.IMServer;
		webUser(bob);
		XMPPConnection other = otherUser(bob);
		// Bob accepts any request and asks for friendship by adding the account to his roster.
		other.getRoster().setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.accept_all);
		other.getRoster().createEntry(account, "Ann", null);
		waitForRefresh(() -> icon().getDrawable() instanceof AnimationDrawable);
		icon().performClick();
		// The confirmation names Bob; accepting must leave both rosters listing each other with
		// subscription both.
		assertEquals(bob + " asks to be your friend.", shadowOf(confirm()).getMessage().toString());
		App.waitFor(() -> QQMainWnd.conn.getRoster().getEntry(bobJid) != null
				&& QQMainWnd.conn.getRoster().getEntry(bobJid).getType() == ItemType.both
				&& other.getRoster().getEntry(account).getType() == ItemType.both);
	}

	@Test
	public void inviteAFriendToARoomFromItsChatWindow() throws Exception {
		signInChat();
		String bob = "b" + System.nanoTime();
		webUser(bob);
		String[] invited = new String[1];
		// Records the room and reason of any invitation Bob receives; the array carries them out
		// of the lambda.
		MultiUserChat.addInvitationListener(otherUser(bob), (conn, room, inviter, reason, password, message) -> invited[0] = room + " " + reason);
		MultiUserChat room = room();
		// The room window's third button opens the add-friends window for inviting.
		buttons(openRoom(roomTab(), room.getRoom())).get(2).performClick(); // "add to the group"
		GridView found = (GridView) App.first(desktop.al, QQAddFriendsWnd.class).findViewWithTag("lvResult");
		shadowOf(Looper.getMainLooper()).idle();
		App.first((View) found.getParent(), com.velneno.control.WindowButton.class).performClick(); // "find"
		App.waitFor(() -> found.getAdapter() != null && found.getCount() > 0);
		// Clicks Bob's row among possibly many results, then confirms the invitation.
		for (int i = 0; i < found.getCount(); i++)
			if (((String[]) found.getItemAtPosition(i))[0].equals(bob))
				App.first(found.getAdapter().getView(i, null, found), StartmenuButton.class).performClick();
		confirm();
		App.waitFor(() -> invited[0] != null);
		// The reason is the fixed text the chat sends with its invitations.
		assertEquals(room.getRoom() + " 我们一起聊人生，好不好嘛..", invited[0]);
	}

	@Test
	public void exportAChatToAFileFromALongPressOnItsTitle() throws Exception {
		String account = signInChat(), bob = "b" + System.nanoTime();
		otherUser(bob);
		desktop.ShowQQChatWnd(account, bob + "@" + Setting.IMServer);
		QQChatWnd wnd = App.first(desktop.al, QQChatWnd.class);
		say(wnd, "for the record");
		// A long press on the title asks to export; the dialog's field proposes the file name, and
		// accepting writes it as a .txt file to external storage.
		wnd.findViewById(R.id.title).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String name = App.first(shadowOf(dialog).getView(), EditText.class).getText().toString();
		confirm();
		File file = new File(Environment.getExternalStorageDirectory(), name + ".txt");
		App.waitFor(() -> file.exists());
		// The file holds the one line, ending with a newline, in UTF-8.
		assertEquals("Ann: for the record\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void theContactGroupListShowsGroupsAndTheirMembers() throws Exception {
		String account = signInChat(), bob = "b" + System.nanoTime(), bobJid = bob + "@" + Setting.IMServer;
		otherUser(bob);
		// Adds Bob to the group Pals; the contact shows up asynchronously.
		RosterManager.getInstance().createContact(account, bobJid, "Bob", Arrays.asList("Pals"));
		App.waitFor(() -> RosterManager.getInstance().getRosterContact(account, bobJid) != null);
		// Opens the main panel, whose list has one row per group.
		desktop.appBar.qqStatus.getChildAt(0).performClick();
		android.widget.ListView groups = desktop.viewQQList.getListView();
		assertEquals(1, groups.getCount());
		// Builds the group's row from the adapter; its first TextView is the group name and its
		// grid lists the members by name.
		com.velneno.control.QQGroupContact pals = (com.velneno.control.QQGroupContact) groups.getAdapter().getView(0, null, groups);
		assertTrue(App.find(pals, TextView.class).get(0).getText().toString().equals("Pals"));
		GridView members = App.first(pals, GridView.class);
		assertEquals("Bob", App.first(members.getAdapter().getView(0, null, members), TextView.class).getText().toString());
	}
}
