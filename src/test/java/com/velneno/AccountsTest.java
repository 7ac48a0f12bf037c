/*
 * Drives the desktop's account windows end to end against the stub web server: sign-in,
 * registration, password change, password recovery by e-mail and profile editing. Each test starts
 * the server and a fresh desktop, blanks the static sign-in fields of Setting, and builds a new
 * user name. Helpers look a window up by tag, fill its TextEditView fields by position, click its
 * first WindowButton, let ShadowHttpWebView finish the page loads this starts, and read the latest
 * toast as the window's verdict. The helpers depend on the order in which each window adds its
 * fields and buttons.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velneno.control.CalendarPicker;
import com.velneno.control.CheckBoxGroup;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.StartMenu;
import com.velneno.control.TextEditView;
import com.velneno.control.UserCenterTopMenuBar;
import com.velneno.control.WindowButton;
import com.velneno.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.shadows.ShadowHttpWebView;

/** The account jobs, from the desktop's menus and the user centre, against the stub server's account pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Static so it keeps rising across the separate instances JUnit creates for each test;
	 * appended to the name, it keeps two names apart even when the nanoTime digits coincide.
	 */
	private static int count;
	private Launcher launcher;
	private String root;
	private String user;

	@Before
	public void setUp() {
		root = AppServer.start();
		// Setting keeps the signed-in user in static fields that outlive a test, so blanking them
		// makes each test start signed out.
		Setting.LoginUser = Setting.LoginPass = Setting.LoginNick = "";
		launcher = App.desktop();
		// The last eight digits of nanoTime followed by the counter, e.g. 12345678 and 3 give
		// u123456783, so a name left on the shared server by an earlier run is unlikely to come
		// back.
		user = "u" + System.nanoTime() % 100000000 + (count++);
	}

	@Test
	public void logInWithARegisteredUserAndRefuseEmptyOrWrongPassword() throws Exception {
		// Registers straight through the server, so only the sign-in window is exercised here.
		register(user, "secret", "Ann", "ann@mail.example");
		launcher.ShowUserLoginDlg();
		View login = window("UserLogin");
		// An empty name is refused, a wrong password comes back as a failed sign-in, and the right
		// one closes the window and sets the nickname.
		assertEquals("Please enter your user name.", logIn(login, "", "secret"));
		assertEquals("Wrong password. Sign-in failed.", logIn(login, user, "wrong"));
		assertEquals("Welcome, Ann!", logIn(login, user, "secret"));
		assertNull(window("UserLogin"));
		assertTrue(Setting.IsLogin());
		assertEquals("Ann", Setting.LoginNick);
		// the desktop shows the signed-in user: the sidebar's nickname, the start menu's reboot in place of login
		ViewGroup bar = launcher.sideBars.GetSideBar("SideBarUserStatus");
		// The nickname is shown by the sidebar widget's last child.
		assertEquals("Ann", ((TextView) bar.getChildAt(bar.getChildCount() - 1)).getText().toString());
		launcher.appBar.startButton.performClick();
		String shown = "";
		// Hidden start-menu buttons are still children, so only visible ones are collected to tell
		// reboot from login.
		for (ImageButtonEx b : find(find(launcher.al, StartMenu.class).get(0), ImageButtonEx.class))
			if (b.getVisibility() == View.VISIBLE)
				shown += b.GetTextView().getText() + ",";
		assertTrue(shown.contains(Setting.GetText(launcher, "MenuReboot")));
		assertFalse(shown.contains(Setting.GetText(launcher, "BtnLogin")));
	}

	@Test
	public void registerANewUserWhoCanThenLogIn() {
		launcher.ShowUserLoginDlg();
		// The sign-in window's second button opens registration.
		buttons(window("UserLogin")).get(1).performClick();
		View reg = window("UserReg");
		// Registration fields by position: 0 name, 1 password, 2 nickname, 3 e-mail.
		List<TextEditView> f = edits(reg);
		// An empty form stops at the name check; with everything but the password filled, it stops
		// at the password check.
		buttons(reg).get(0).performClick();
		assertEquals("Please enter a user name.", ShadowToast.getTextOfLatestToast());
		f.get(0).SetText(user);
		f.get(2).SetText("Bob");
		f.get(3).SetText("bob@mail.example");
		buttons(reg).get(0).performClick();
		assertEquals("Please enter a password.", ShadowToast.getTextOfLatestToast());
		f.get(1).SetText("pw1");
		buttons(reg).get(0).performClick();
		// Only the complete form sends a request, so its load is finished before the toast is
		// read.
		ShadowHttpWebView.finishLoads();
		assertEquals("Registered. You can sign in now.", ShadowToast.getTextOfLatestToast());
		assertNull(window("UserReg"));

		// Signing in with the new account proves the registration reached the server.
		launcher.ShowUserLoginDlg();
		assertEquals("Welcome, Bob!", logIn(window("UserLogin"), user, "pw1"));
	}

	@Test
	public void changeThePasswordWhenTheOldOneIsRight() throws Exception {
		register(user, "old", "Cy", "cy@mail.example");
		signIn("old");
		View pass = userCentre("UpdatePass");
		// Different new passwords are refused before anything else.
		assertEquals("The two passwords differ.", changePass(pass, "new1", "new2"));
		// Replacing Setting.LoginPass makes the window send a wrong old password, which the server
		// refuses; restoring it lets the change through.
		Setting.LoginPass = "notold";
		assertEquals("The password could not be changed.", changePass(pass, "new1", "new1"));
		Setting.LoginPass = "old";
		assertEquals("The password of " + user + " is changed.", changePass(pass, "new1", "new1"));
		assertNull(window("UpdatePass"));

		launcher.ShowUserLoginDlg();
		// The old password must now fail and the new one succeed; a failed sign-in leaves the
		// window open, so it is looked up again.
		assertEquals("Wrong password. Sign-in failed.", logIn(window("UserLogin"), user, "old"));
		assertEquals("Welcome, Cy!", logIn(window("UserLogin"), user, "new1"));
	}

	@Test
	public void recoverThePasswordByEmail() throws Exception {
		// The e-mail is built from the user name, so on the shared server it belongs to this
		// account alone.
		register(user, "pw", "Di", user + "@mail.example");
		// Password recovery is reached without signing in.
		View find = userCentre("FindPass");
		List<TextEditView> f = edits(find);
		f.get(0).SetText(user + "@mail.example");
		// Field 2 takes the check code; an arbitrary code is refused even with the right address.
		f.get(2).SetText("x");
		buttons(find).get(0).performClick();
		assertEquals("The check code is wrong.", ShadowToast.getTextOfLatestToast());
		// findPass copies the shown code into the entry field, so each case is judged on the
		// address: a malformed one, an unknown one, then the account's own.
		assertEquals("Please enter a valid e-mail address.", findPass(find, "not-an-email"));
		assertEquals("No account has this e-mail address.", findPass(find, "nobody" + user + "@mail.example"));
		assertEquals("The password was sent to " + user + "@mail.example.", findPass(find, user + "@mail.example"));
		assertNull(window("FindPass"));
	}

	@Test
	public void editTheProfileAndSeeItSaved() throws Exception {
		register(user, "pw", "Ed", "ed@mail.example");
		signIn("pw");
		// The profile window loads the current profile from the server, so the load is finished
		// before its fields are read.
		userCentre("UpdateInfo");
		ShadowHttpWebView.finishLoads();
		View info = window("UpdateInfo");
		List<TextEditView> f = edits(info);
		// Field 1 holds the nickname and field 2 the description.
		assertEquals("Ed", f.get(1).GetText());
		f.get(1).SetText("Eddie");
		f.get(2).SetText("Likes tea");
		find(info, CalendarPicker.class).get(0).SetText("1990/05/20");
		((CheckBox) find(info, CheckBoxGroup.class).get(0).getChildAt(1)).setChecked(true);
		// Copies the shown check code into its entry field, as the other helpers do.
		f.get(4).SetText(f.get(3).GetText());
		buttons(info).get(0).performClick();
		ShadowHttpWebView.finishLoads();
		assertEquals("Profile of Eddie saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("Eddie", Setting.LoginNick);

		// Reopening through the desktop menu reloads the profile, so each edited value is checked
		// as the server stored it.
		launcher.executeDesktopMenu("UpdateInfo", false);
		ShadowHttpWebView.finishLoads();
		info = window("UpdateInfo");
		assertEquals("Eddie", edits(info).get(1).GetText());
		assertEquals("Likes tea", edits(info).get(2).GetText());
		assertEquals("1990/05/20", find(info, CalendarPicker.class).get(0).GetText());
		assertEquals("Ms", find(info, CheckBoxGroup.class).get(0).GetValue().get(0));
	}

	/** Registers through the server's own pages, as the registration window does. */
	private void register(String name, String pass, String nick, String email) throws Exception {
		// Only the password is Base64-encoded; the other values go into the query unencoded, so
		// they must stay URL-safe, as the generated names and plain test values are.
		String q = "user=" + name + "&pass=" + com.miraria.mobiletool.Base64.encode(pass.getBytes()) + "&nick=" + nick
				+ "&sex=Mr&email=" + email;
		// Opening and closing the stream sends the GET; the reply is not read.
		new URL(root + "Tools/RegUser.aspx?" + q).openStream().close();
	}

	/** Opens the user centre from the sidebar's user widget and picks the item of its user menu. */
	private View userCentre(String code) {
		// The sidebar's user widget opens a menu panel tagged MenuPanel_1 that holds the user
		// centre item.
		launcher.sideBars.GetSideBar("SideBarUserStatus").performClick();
		launcher.al.findViewWithTag("MenuPanel_1").findViewWithTag("UserCenter").performClick();
		// The user centre's top bar's second child opens its user menu, also tagged MenuPanel_1;
		// the item tagged with the code opens the window of that name.
		App.first(window("UserCenter"), UserCenterTopMenuBar.class).getChildAt(1).performClick();
		launcher.al.findViewWithTag("MenuPanel_1").findViewWithTag(code).performClick();
		return window(code);
	}

	private void signIn(String pass) {
		launcher.ShowUserLoginDlg();
		// The verdict is dropped; callers check the result through later steps.
		logIn(window("UserLogin"), user, pass);
	}

	private String logIn(View login, String name, String pass) {
		List<TextEditView> f = edits(login);
		f.get(0).SetText(name);
		f.get(1).SetText(pass);
		// Field 2 shows the check code and field 3 takes it, so the result depends on name and
		// password alone.
		f.get(3).SetText(f.get(2).GetText());
		return click(login);
	}

	private String changePass(View pass, String p1, String p2) {
		List<TextEditView> f = edits(pass);
		f.get(1).SetText(p1);
		f.get(2).SetText(p2);
		// Field 3 shows the check code and field 4 takes it; field 0 is left as the window filled
		// it.
		f.get(4).SetText(f.get(3).GetText());
		return click(pass);
	}

	private String findPass(View find, String email) {
		List<TextEditView> f = edits(find);
		f.get(0).SetText(email);
		// Field 1 shows the check code and field 2 takes it.
		f.get(2).SetText(f.get(1).GetText());
		return click(find);
	}

	/** Clicks the window's first button and returns the message it ends with. */
	private String click(View wnd) {
		// The first button submits and finishLoads completes the request it starts; if the click
		// shows no toast, an earlier toast's text comes back.
		buttons(wnd).get(0).performClick();
		ShadowHttpWebView.finishLoads();
		return ShadowToast.getTextOfLatestToast();
	}

	private View window(String name) {
		// Idling the main looper first runs posted work, so windows opened or closed by posted
		// tasks are already in place.
		shadowOf(Looper.getMainLooper()).idle();
		return App.window(launcher, name);
	}

	private static List<TextEditView> edits(View wnd) {
		return find(wnd, TextEditView.class);
	}

	private static List<WindowButton> buttons(View wnd) {
		return find(wnd, WindowButton.class);
	}

	/**
	 * Looks at direct children only, unlike App.find, which descends; the list keeps the order of
	 * the children, which the helpers' field positions rely on.
	 */
	private static <T> List<T> find(View wnd, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < ((ViewGroup) wnd).getChildCount(); i++)
			if (type.isInstance(((ViewGroup) wnd).getChildAt(i)))
				found.add(type.cast(((ViewGroup) wnd).getChildAt(i)));
		return found;
	}
}
