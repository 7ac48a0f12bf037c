/*
 * Drives the desktop's chat features end to end against the stub server: the friend-group tree, a
 * friend request, joining a room, chat font settings, and message rows with file download. Each
 * test sets the login user, opens or builds a window on the launcher, then clicks its views and
 * dialogs directly. Network replies arrive off the main thread, so every step that depends on the
 * server waits with App.waitFor before it asserts. Results are checked in refreshed views, toasts,
 * saved config, broadcasts, or the stub server's state file. The private helpers reopen the panel
 * tree, fire long presses and menu clicks, and collect callback results into lists that the tests
 * poll.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.velneno.control.QQNetworkAccess;
import com.velneno.launcher.Launcher;
import com.velneno.launcher.QQMsg;
import com.velneno.launcher.catalogue.QQMsgAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat jobs over the web API (QQNetworkAccess), from the desktop, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWebTest {
	/**
	 * The desktop activity for the current test, fetched again in setUp before each test.
	 */
	private Launcher launcher;

	/**
	 * The stub server is started before the desktop is fetched because the desktop's loading talks
	 * to it. Golden membership is reset to false because the user info outlives a single test, so
	 * the download gate always starts closed.
	 */
	@Before
	public void setUp() {
		AppServer.start();
		launcher = App.desktop();
		Setting.getUserInfo(launcher).isGoldenMember = false;
	}

	/**
	 * Moves a friend into the second group, renames a friend, and deletes a member of the second
	 * group, then reloads the tree from the server to prove that all three changes were kept there
	 * and not only in local lists.
	 */
	@Test
	public void friendTreeListsGroupsAndKeepsMoveRenameAndDelete() throws Exception {
		Setting.LoginUser = "alice";
		ExpandableListViewAdapter tree = panelTree();
		assertEquals("Friends(1/2)", ((TextView) tree.getGroupView(0, true, null, null).findViewById(R.id.item_text)).getText().toString());
		assertEquals("Family(0/1)", ((TextView) tree.getGroupView(1, false, null, null).findViewById(R.id.item_text)).getText().toString());
		// A group's child view at position 0 holds the whole member list as one ListView, so
		// members are reached through that list's adapter rather than one child per friend.
		ListView friends = (ListView) tree.getChildView(0, 0, true, null, null).findViewById(R.id.GridView_toolbar);
		assertEquals("Bob", ((QQUserInfo) friends.getAdapter().getItem(0)).getNickName());

		longPress(friends, 0);
		menu("Family");
		// After the move, the first member of the second group carries that group's id, which
		// shows the move was applied to the local model.
		QQGroupListInfo familyGroup = tree.getGroup(1);
		assertEquals(familyGroup.getGroupID(), ((QQUserInfo) familyGroup.getUserInfos().get(0)).getGroupID());
		// The same row position is long-pressed again; after the move it names a different friend,
		// and that friend is renamed through the dialog's text field.
		longPress(friends, 0);
		menu("Rename");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Caz");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the dialog to close gives the rename time to round-trip before the second
		// group's list is read.
		App.waitFor(() -> !dialog.isShowing());
		ListView family = (ListView) tree.getChildView(1, 0, true, null, null).findViewById(R.id.GridView_toolbar);
		// The moved friend sits at index 0 of the second group, so the original member is now at
		// index 1; that member is the one deleted next.
		assertEquals("dave", ((QQUserInfo) family.getAdapter().getItem(1)).getUserName());
		longPress(family, 1);
		menu("Delete friend");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> !confirm.isShowing());

		// The tree is rebuilt from a fresh server fetch, so the assertions below describe the
		// server's state.
		tree = panelTree();
		List<QQBaseInfo> f = tree.getGroup(0).getUserInfos(), fam = tree.getGroup(1).getUserInfos();
		assertEquals(1, f.size());
		assertEquals("Caz", ((QQUserInfo) f.get(0)).getNickName());
		assertEquals(1, fam.size());
		assertEquals("bob", ((QQUserInfo) fam.get(0)).getUserName());
	}

	@Test
	public void friendRequestWithAGroupCreatedOnTheWay() throws Exception {
		Setting.LoginUser = "carol";
		// The detail window loads the requested user's profile asynchronously, so the nickname is
		// polled before the region line is checked.
		QQAddFriendDetailWnd wnd = new QQAddFriendDetailWnd(launcher, "dave", launcher.getWindowLp());
		launcher.al.addView(wnd);
		App.waitFor(() -> text(wnd, R.id.tv_nickname).equals("Dave"));
		assertEquals("Region: Hangzhou", text(wnd, R.id.tv_address));

		// Creating a group from inside the request flow opens a name dialog; the window's group
		// field shows the new name once the server has created the group.
		wnd.findViewById(R.id.text_create_group).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Hikers");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> text(wnd, R.id.group_edit).equals("Hikers"));

		((EditText) wnd.findViewById(R.id.msg_edit)).setText("hi Dave");
		// Two clicks on the next button are needed before the result text reports that the request
		// was sent.
		wnd.findViewById(R.id.button_next).performClick();
		wnd.findViewById(R.id.button_next).performClick();
		App.waitFor(() -> text(wnd, R.id.text_result).equals("The request was sent."));
		// The stub server records the request as an id, a '|' separator and the message; the id
		// captured by the regex must also key the new group's name. For example, a request line
		// ending "=7|hi Dave" requires "group.7=Hikers" to be present.
		String state = new String(Files.readAllBytes(new File(stubs.server.StubServer.get().stateDir, "chat/chat.properties").toPath()));
		assertTrue(state, state.matches("(?s).*request\\.dave\\.carol=(\\d+)\\|hi Dave.*"));
		String id = state.replaceAll("(?s).*request\\.dave\\.carol=(\\d+)\\|.*", "$1");
		assertTrue(state.contains("group." + id + "=Hikers"));
	}

	@Test
	public void roomListAndJoin() throws Exception {
		Setting.LoginUser = "dave";
		// The room window starts its own fetch when it is constructed, so it is never added to the
		// layout; the test only polls its grid.
		QQAddRoomsWnd wnd = new QQAddRoomsWnd(launcher, "", launcher.getWindowLp());
		GridView grid = (GridView) wnd.findViewWithTag("lvResult");
		App.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The stub's two rooms may come back in either order, so the Travel row's index is found
		// first.
		int travel = ((QQGroupListInfo) grid.getAdapter().getItem(0)).getTitle().equals("Travel") ? 0 : 1;
		ViewGroup row = (ViewGroup) grid.getAdapter().getView(travel, null, grid);
		((ViewGroup) row.getChildAt(1)).getChildAt(2).performClick();
		App.waitFor(() -> launcher.roomListInfos.size() == 1);
		assertEquals("Travel", launcher.roomListInfos.get(0).getTitle());
		assertEquals("You joined the room.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());

		final List<Object> joined = new ArrayList<Object>();
		// Asking the server directly for the user's room list confirms that the join was stored
		// there; the callback receives the list itself as its data.
		QQNetworkAccess.getRoomList(launcher, 2, false, callback(joined));
		App.waitFor(() -> !joined.isEmpty());
		assertEquals("Travel", ((List<QQGroupListInfo>) joined.get(0)).get(0).getTitle());
	}

	@Test
	public void chatFontColourAndSizeAreKeptAndUsed() throws Exception {
		launcher.ShowQQChatWnd("", "bob@" + Setting.IMServer);
		QQChatWnd chat = App.first(launcher.al, QQChatWnd.class);
		// The font button is private, so reflection reaches it. It only shows the
		// function-not-open toast, so the font window is then built directly.
		Field font = QQChatWnd.class.getDeclaredField("btnFont");
		font.setAccessible(true);
		((View) font.get(chat)).performClick(); // like the window's other unused buttons
		assertEquals(Setting.GetText(launcher, "FunctionNotOpen"), ShadowToast.getTextOfLatestToast());
		QQFontWnd wnd = new QQFontWnd(chat, launcher, "", launcher.getWindowLp());
		launcher.al.addView(wnd);
		wnd.findViewById(R.id.qq_text_color).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		GridView colours = (GridView) shadowOf(dialog).getView();
		// Choosing grid position 3 and confirming saves that colour; the following idle runs the
		// dialog's posted handling before the config is read.
		colours.performItemClick(null, 3, 3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("#F5DEB3", Setting.GetConfig(launcher, "text_color", ""));
		wnd.findViewById(R.id.qq_font_size).performClick();
		// Choosing size index 7 sets the label and the saved size to 26, and sends the font-change
		// broadcast as the last broadcast.
		wnd.onItemClick(7);
		assertEquals("26", text(wnd, R.id.qq_font_size));
		assertEquals("26", Setting.GetConfig(launcher, "text_size", ""));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.font.color.change", sent.get(sent.size() - 1).getAction());

		// The message markup is built from the saved config. The row must strip the font tag,
		// leaving only "hello", and apply the size as sp: 26 times scaledDensity in pixels.
		String markup = "<font color=\"" + Setting.GetConfig(launcher, "text_color", "") + "\" size=\""
				+ Setting.GetConfig(launcher, "text_size", "") + "\">hello</font>";
		View row = rows(new QQMsg("bob_alice", "Bob", markup, "1700000000000", 0, 0)).getView(0, null, null);
		TextView msg = (TextView) row.findViewById(R.id.qq_msg);
		assertEquals("hello", msg.getText().toString());
		assertEquals(26 * launcher.getResources().getDisplayMetrics().scaledDensity, msg.getTextSize(), 0.01);
	}

	@Test
	public void messageRowsShowTextAndDownloadFilesForGoldenMembersOnly() throws Exception {
		Setting.LoginUser = "alice";
		// The nano-time suffix gives every run a new file name, so a download left from an earlier
		// run cannot make the later existence checks pass or fail.
		String name = "report" + System.nanoTime() + ".txt";
		File doc = new File(launcher.getCacheDir(), name);
		Files.write(doc.toPath(), "minutes".getBytes());
		List<Object> sent = new ArrayList<Object>();
		// The upload reports "onSuccess" as its first callback value, which the test waits for
		// before building rows.
		QQNetworkAccess.sendFileMessage(launcher, "bob", "", doc, false, callback(sent));
		App.waitFor(() -> !sent.isEmpty());
		assertEquals("onSuccess", sent.get(0));

		// The second message's text is the uploaded file's download address, and its row gets a
		// Download control and a visible hint.
		QQMsgAdapter rows = rows(new QQMsg("bob_alice", "Bob", "see you", "1700000000000", 0, 3),
				new QQMsg("bob_alice", "Bob", "http://down.vendor.example/files/" + name, "1700000001000", 0, 2));
		View text = rows.getView(0, null, null);
		assertEquals("see you", ((TextView) text.findViewById(R.id.qq_msg)).getText().toString());
		assertEquals("Bob", ((TextView) text.findViewById(R.id.qq_user)).getText().toString());
		View file = rows.getView(1, null, null);
		TextView download = (TextView) file.findViewById(R.id.file_download);
		assertEquals("Download", download.getText().toString());
		assertEquals(View.VISIBLE, file.findViewById(R.id.qq_hint).getVisibility());

		// A non-golden user only sees a toast. The sleep and idle give any stray download time to
		// finish, so the file's absence is meaningful.
		download.performClick();
		assertEquals("Golden members only.", ShadowToast.getTextOfLatestToast());
		File local = new File(Setting.SDCardDir + "velneno/files/" + name);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(local.exists());

		// only the test's own call makes the user a paid member
		Setting.getUserInfo(launcher).isGoldenMember = true;
		download.performClick();
		// With membership granted, the download finishes by showing a dialog; its positive button
		// opens the local file with ACTION_VIEW.
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("minutes", new String(Files.readAllBytes(local.toPath())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(local.getPath(), open.getData().getPath());
	}

	/**
	 * Wraps the given messages in a row adapter whose chat peer has a fixed username and nickname.
	 * The list is copied into an ArrayList because the one from Arrays.asList cannot grow or
	 * shrink.
	 */
	private QQMsgAdapter rows(QQMsg... msgs) {
		QQUserInfo bob = new QQUserInfo();
		bob.setUserName("bob");
		bob.setNickName("Bob");
		return new QQMsgAdapter(null, launcher, new ArrayList<QQMsg>(Arrays.asList(msgs)), bob);
	}

	/** Opens the chat's main panel anew from the taskbar's chat icon; its last row, once loaded, is the friend-group tree. */
	private ExpandableListViewAdapter panelTree() throws Exception {
		// Closing the panel and clearing the cached groups forces the taskbar click to fetch the
		// tree again instead of reusing stale groups.
		launcher.CloseQQPanel();
		launcher.getGroupListInfos().clear();
		launcher.appBar.qqStatus.getChildAt(0).performClick();
		ListView panel = launcher.viewQQList.getListView();
		// The tree is the panel's last adapter item, but only after loading, so the test waits
		// until that item is an ExpandableListView.
		App.waitFor(() -> panel.getAdapter().getCount() > 0
				&& panel.getAdapter().getItem(panel.getAdapter().getCount() - 1) instanceof ExpandableListView);
		return (ExpandableListViewAdapter) ((ExpandableListView) panel.getAdapter().getItem(panel.getAdapter().getCount() - 1))
				.getExpandableListAdapter();
	}

	private static void longPress(ListView list, int position) {
		// The listener is called with a null row view and an id equal to the position, so it must
		// work from the position alone.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** Clicks the item of the open menu panel whose label ends with the text, and waits for the server. */
	private void menu(String label) throws Exception {
		// The menu is found by its tag. Because findViewsWithText returns every match and the
		// first is taken, the label must be unique within the panel.
		View panel = launcher.al.findViewWithTag("MenuPanel_1");
		assertNotNull(panel);
		ArrayList<View> items = new ArrayList<View>();
		panel.findViewsWithText(items, label, View.FIND_VIEWS_WITH_TEXT);
		items.get(0).performClick();
		// The panel is removed after the click so that the next long press's panel is the one
		// found by tag; the sleep and idle let the server call finish.
		launcher.al.removeView(panel);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Each result passed to getData is appended to the list, which the tests poll until it is
	 * non-empty; the XmlDom hook is ignored.
	 */
	private static QQNetworkAccess.XmlCallback callback(final List<Object> into) {
		return new QQNetworkAccess.XmlCallback() {
			public void getData(Object data) {
				into.add(data);
			}

			public void params(XmlDom data) {
			}
		};
	}
}
