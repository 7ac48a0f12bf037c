/*
 * Drives the cloud-PC SDK under Robolectric through DLPcProviderApi, its screens and the
 * in-process CloudPcServer. Before each test, fresh() resets the server, clears the user type and
 * request data, and moves the main looper's clock forward. Each test then signs in or opens a
 * screen, types and taps, and checks views, toasts, dialogs and the next started activity.
 * Callback results land in the shared result array and are asserted right after the call, so the
 * SDK must report them before that call returns.
 */
package com.lornelia.cloudpcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.cloudpcsdk.cloudpc.activity.HomeActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.LoginActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.RegisterActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.ServiceInfoActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.ServiceListActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.SettingActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.TestServerListActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.UserInfoActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WaitActivity;
import com.lornelia.cloudpcsdk.cloudpc.activity.WebViewActivity;
import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.api.callback.DLPcCallBack;
import com.lornelia.cloudpcsdk.cloudpc.api.utils.DLPartnerUserInfo;
import com.lornelia.cloudpcsdk.cloudpc.bean.UserDetail;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.lornelia.cloudpcsdk.cloudpc.utils.UserUtils;
import com.lornelia.cloudpcsdk.cloudpc.wiget.dialog.HintDialog;
import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.newmobiletool.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.shadows.ShadowHttpWebView;

/** The cloud-PC SDK's jobs, from its entry DLPcProviderApi (as AppUtils calls it) and its screens. */
@RunWith(RobolectricTestRunner.class)
public class CloudPcSdkTest {
	/**
	 * Counts the tests run in this JVM; fresh() idles ++runs hours, so the first test jumps 1
	 * hour, the next 2 more, and so on.
	 */
	private static int runs;
	/**
	 * Slots filled by callbacks: [0] a login or dialog result, [1] the user detail and later a
	 * connect status, [2] a connect outcome as "isSuc:code".
	 */
	private final Object[] result = new Object[3];

	@Before
	public void fresh() {
		// The reset runs before every test, so each test starts from the same server state
		// whatever order JUnit picks.
		CloudPcServer.reset();
		UserUtils.setUserType(null);
		// Without this, a user type or request data set by an earlier test would carry over into
		// the next.
		ConfigUtils.setRequestData(null);
		// each test's clock starts over: move it past the last test's clicks
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
	}

	/**
	 * Advances the main looper's clock by one second and runs every task that falls due by then,
	 * delayed ones included.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A user's tap: a second later than the last, so the fast-click check lets it through. */
	private static void tap(View v) {
		idle();
		v.performClick();
		// The idle after the click runs what the click posted, such as an activity start or a
		// toast, before the caller checks it.
		idle();
	}

	private static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/**
	 * Takes the activity through create, start and resume. A null intent becomes an explicit
	 * intent for cls in the test application.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent)
				.setup().get();
	}

	/**
	 * Takes the next recorded activity start off a, or returns null when none is left; each call
	 * consumes one start.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Sets the text directly, without key events, so only the screen's later reads of the field
	 * see it.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void signIn(String name) {
		// Logs in as a partner user with a fixed phone number; the callback stores only the
		// success flag, in result[0].
		DLPcProviderApi.getInstance().loginSdk(RuntimeEnvironment.getApplication(),
				new DLPartnerUserInfo.Builder(name).setUserPhoneNum("13800000000").build(),
				new DLPcCallBack.LoginCallBack() {
					public void onResult(boolean isSuc, String msg) {
						result[0] = isSuc;
					}
				});
	}

	private View item(RecyclerView rv, int position) {
		// A RecyclerView creates no item views until it is measured and laid out, so it first gets
		// a 1000 by 3000 box.
		rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
		rv.layout(0, 0, 1000, 3000);
		// Throws if the row at position falls outside the laid-out box, because no holder exists
		// for it.
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void partnerLoginThenConnectStartsSessionOrJoinsQueue() {
		assertFalse(DLPcProviderApi.getInstance().isLogin());
		signIn("alice");
		// The flag is read right after loginSdk returns, so the login callback must already have
		// run.
		assertEquals(true, result[0]);
		assertTrue(DLPcProviderApi.getInstance().isLogin());
		DLPcProviderApi.getInstance().getPartnerUserInfo(RuntimeEnvironment.getApplication(),
				new DLPcCallBack.PartnerUserInfoCallBack() {
					public void onResult(boolean success, String message, UserDetail detail) {
						result[1] = detail;
					}
				});
		assertNotNull(result[1]);

		Activity host = open(Activity.class, null);
		DLPcCallBack.ConnectServiceCallBack cb = new DLPcCallBack.ConnectServiceCallBack() {
			public void onResult(boolean isSuc, int code, String msg) {
				result[2] = isSuc + ":" + code;
			}
		};
		// PRODUCT103 has a free seat, so connecting succeeds with code 200 and the status query
		// then reports 100.
		DLPcProviderApi.getInstance().connectService(host, "PRODUCT103", "start", cb);
		assertEquals("true:200", result[2]);
		DLPcProviderApi.getInstance().getConnectStatus(host, "PRODUCT103", new DLPcCallBack.ServiceUseStatusCallback() {
			public void onResult(int status, String msg) {
				result[1] = status;
			}
		});
		assertEquals(100, result[1]);

		// PRODUCT104 has one seat, taken by someone else: alice queues and the wait screen opens
		CloudPcServer.get().connect("bob", "PRODUCT104");
		DLPcProviderApi.getInstance().connectService(host, "PRODUCT104", "start", cb);
		// Code 240 with isSuc false is the queued result; the SDK also starts WaitActivity from
		// the host, and next() picks it up.
		assertEquals("false:240", result[2]);
		Intent wait = next(host);
		assertEquals(WaitActivity.class.getName(), wait.getComponent().getClassName());
		WaitActivity w = open(WaitActivity.class, wait);
		// The wait screen shows the product's name, a waiting count containing 1, and one row in
		// its queue list.
		assertEquals("大型单机", ((TextView) w.findViewById(R.id.gameWaitAct_waitHint_ProductName)).getText().toString());
		assertTrue(((TextView) w.findViewById(R.id.gameWaitAct_waitHint_userNum)).getText().toString().contains("1"));
		assertEquals(1, ((RecyclerView) w.findViewById(R.id.gameWaitAct_RecyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void registerWithSmsCodeThenLogin() {
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.registerAct_phoneNum, "13912345678");
		// Requesting a code starts the button's countdown, so its label becomes a number of
		// seconds ending in "s".
		tap(reg, R.id.registerAct_getVerifyCode);
		assertTrue(((TextView) reg.findViewById(R.id.registerAct_getVerifyCode)).getText().toString().endsWith("s"));
		type(reg, R.id.registerAct_userName, "carol");
		type(reg, R.id.registerAct_userPsw, "pw1");
		// Picks a code that surely differs from the one the server sent: 0001 if the sent code is
		// 0000, otherwise 0000.
		type(reg, R.id.registerAct_verifyCode, "0000".equals(CloudPcServer.get().lastSmsCode("13912345678")) ? "0001" : "0000");
		tap(reg, R.id.registerAct_registerBtn);
		assertFalse(reg.isFinishing()); // a wrong code is refused
		type(reg, R.id.registerAct_verifyCode, CloudPcServer.get().lastSmsCode("13912345678"));
		tap(reg, R.id.registerAct_registerBtn);
		// Only the code the server sent for that number lets registration finish and close the
		// screen.
		assertTrue(reg.isFinishing());

		LoginActivity login = open(LoginActivity.class, null);
		// The login screen comes up with the user name that was just registered already filled in.
		assertEquals("carol", ((EditText) login.findViewById(R.id.loginAct_userName)).getText().toString());
		tap(login, R.id.loginAct_loginBtn); // empty password
		assertEquals(login.getString(R.string.dl_login_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		type(login, R.id.loginAct_userPsw, "pw1");
		tap(login, R.id.loginAct_loginBtn);
		// A correct password both starts HomeActivity and leaves the SDK reporting a signed-in
		// user.
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(DLPcProviderApi.getInstance().isLogin());
	}

	@Test
	public void homeShowsBannersMarqueeProductsAndCategories() {
		HomeActivity home = open(HomeActivity.class, null);
		// The expected counts are those of the server's home data: 3 banners, 2 marquee items, 2
		// game kinds, 1 work kind and 3 pages.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.homeFrag_BGABanner)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.homeFrag_MarqueeView)).getChildCount());
		assertEquals("游戏", ((TextView) home.findViewById(R.id.homeFrag_gameKinds_llabel)).getText().toString());
		RecyclerView games = home.findViewById(R.id.homeFrag_recyclerView_gameKinds);
		assertEquals(2, games.getAdapter().getItemCount());
		assertEquals(1, ((RecyclerView) home.findViewById(R.id.homeFrag_recyclerView_workKinds)).getAdapter().getItemCount());
		assertEquals(3, ((ViewPager) home.findViewById(R.id.homeFrag_ViewPager)).getAdapter().getCount());
		// Tapping the first game kind opens the service list, passing that kind's code PRODUCT103
		// as ServiceCode_Key.
		tap(item(games, 0));
		Intent list = next(home);
		assertEquals(ServiceListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("PRODUCT103", list.getStringExtra("ServiceCode_Key"));
	}

	@Test
	public void serviceListOpensProductAndConnectStartsSession() {
		// Opens the list with the same extra that a tap on a game kind would pass.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class).putExtra("ServiceCode_Key", "PRODUCT103");
		ServiceListActivity list = open(ServiceListActivity.class, i);
		RecyclerView rv = list.findViewById(R.id.serviceListAct_RecyclerView);
		assertEquals(3, rv.getAdapter().getItemCount()); // banner header and two products
		// Position 0 is the banner header, so position 1 is the first product; its tap passes
		// product code P10301.
		tap(item(rv, 1));
		Intent info = next(list);
		assertEquals("P10301", info.getStringExtra("ProductCode_Key"));

		ServiceInfoActivity page = open(ServiceInfoActivity.class, info);
		assertEquals("竞技主机", ((TextView) page.findViewById(R.id.serviceInfoAct_mainName)).getText().toString());
		tap(page, R.id.serviceInfoAct_connect); // a visitor is sent to log in
		assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
		signIn("dave");
		// After sign-in, the same button connects, confirms it in a toast, and the server then
		// holds a session for this user on PRODUCT103.
		tap(page, R.id.serviceInfoAct_connect);
		assertEquals(page.getString(R.string.dl_connected), ShadowToast.getTextOfLatestToast());
		assertTrue(CloudPcServer.get().inUse("dave", "PRODUCT103"));
	}

	@Test
	public void settingsAskVisitorsToLogInAndOpenServerTestForMembers() {
		SettingActivity s = open(SettingActivity.class, null);
		ListView list = s.findViewById(R.id.settingAct_ListView);
		// The visitor type is set after the screen opened, so row 0's handler sees a visitor and
		// shows a HintDialog instead of moving on.
		UserUtils.setUserType("visitor");
		idle();
		list.performItemClick(null, 0, 0);
		HintDialog dialog = (HintDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's right button takes the visitor to the login screen.
		tap(dialog.findViewById(R.id.dialog_hint_rightBtn));
		assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());

		signIn("erin");
		// Every performItemClick follows an idle, keeping it at least a second after the previous
		// click.
		idle();
		// For a signed-in user, row 3 opens the server test list and row 5 opens the web screen.
		list.performItemClick(null, 3, 3);
		assertEquals(TestServerListActivity.class.getName(), next(s).getComponent().getClassName());
		idle();
		list.performItemClick(null, 5, 5);
		assertEquals(WebViewActivity.class.getName(), next(s).getComponent().getClassName());
	}

	@Test
	public void serverListTestsDelayAndSwitchesDefault() {
		signIn("frank");
		TestServerListActivity t = open(TestServerListActivity.class, null);
		ListView list = t.findViewById(R.id.testServerAct_listView);
		// The list shows three servers, and row 1's text carries its measured delay of 80ms.
		assertEquals(3, list.getAdapter().getCount());
		TextView second = (TextView) list.getAdapter().getView(1, null, list);
		assertTrue(second.getText().toString().contains("80ms"));
		tap(second);
		HintDialog dialog = (HintDialog) ShadowDialog.getLatestDialog();
		// Confirming the dialog makes row 1 the default on the server, and the refreshed row then
		// shows the default label.
		tap(dialog.findViewById(R.id.dialog_hint_rightBtn));
		assertTrue(CloudPcServer.get().servers("frank").getData().get(1).is_default());
		assertTrue(((TextView) list.getAdapter().getView(1, null, list)).getText().toString()
				.contains(t.getString(R.string.dl_default_server)));
	}

	@Test
	public void userInfoShowsAccountAndBalanceRowOpensRecharge() {
		signIn("grace");
		UserInfoActivity u = open(UserInfoActivity.class, null);
		ListView list = u.findViewById(R.id.userinfoAct_ListView);
		// Row 0 shows the signed-in account name.
		assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().contains("grace"));
		idle();
		// Row 3 is the balance row; it opens the web screen with the charge string as its title.
		list.performItemClick(null, 3, 3);
		Intent web = next(u);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(u.getString(R.string.dl_charge), web.getStringExtra(WebViewActivity.INTENT_TITLE_KEY));
	}

	/** The page that the web screen opened by the intent shows, once loaded (its title; no error view). */
	private static String page(Intent intent) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity w = open(WebViewActivity.class, intent);
		// Finishes the web view's pending loads so its title is set; the error view has to stay
		// hidden for the page to count as loaded.
		ShadowHttpWebView.finishLoads();
		assertEquals(View.GONE, w.findViewById(R.id.webViewAct_errView).getVisibility());
		// Tests compare this title with a request path or with the text the server returned.
		return ((android.webkit.WebView) w.findViewById(R.id.webViewAct_webView)).getTitle();
	}

	@Test
	public void membersBannerHelpAndRechargePagesLoadFromTheStubServer() {
		// AppServer has to be running, or the web screens opened below have nothing to load from.
		AppServer.start();
		signIn("judy");
		HomeActivity home = open(HomeActivity.class, null);
		// The first banner opens the activity page.
		tap(((ViewGroup) home.findViewById(R.id.homeFrag_BGABanner)).getChildAt(0));
		assertEquals("/activity.php", page(next(home)));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceInfoActivity.class).putExtra("ProductCode_Key", "P10301");
		ServiceInfoActivity info = open(ServiceInfoActivity.class, i);
		ListView funs = info.findViewById(R.id.serviceInfoAct_listview);
		// The first function row of the product page opens the help page.
		tap(funs.getAdapter().getView(0, null, funs));
		assertEquals("/help.php", page(next(info)));

		SettingActivity s = open(SettingActivity.class, null);
		idle();
		((ListView) s.findViewById(R.id.settingAct_ListView)).performItemClick(null, 0, 0);
		assertEquals("not paid", page(next(s)));
	}

	@Test
	public void queueTurnAsksWithCountdownAndTakingTheSeatConnects() throws Exception {
		AppServer.start();
		Launcher launcher = App.desktop();
		// The user name is unique to each run, so no queue entry left over from an earlier test
		// shares it.
		String user = "q" + System.nanoTime();
		// Sets up a signed-in launcher user directly in Setting, with a phone and a balance of
		// 100, bypassing the SDK login.
		Setting.LoginUser = user;
		Setting.getUserInfo(launcher).mUserName = user;
		Setting.getUserInfo(launcher).mPhone = "13800000000";
		Setting.getUserInfo(launcher).mCurrentModou = 100;
		CloudPcServer.get().connect("bob", AppUtils.High_service_code); // its one seat, on another device
		while (next(launcher) != null)
			; // what the desktop started
		// The product's only seat is taken, so opening it places this user in the queue and starts
		// the wait screen.
		AppUtils.openGameApp(launcher, 1, "1");
		Intent queued = next(launcher);
		assertEquals(WaitActivity.class.getName(), queued.getComponent().getClassName());
		WaitActivity wait = open(WaitActivity.class, queued);

		// Ending the other session frees the seat. The turn arrives asynchronously, so waitFor
		// polls until the wait screen starts a new activity.
		CloudPcServer.get().endSession("bob");
		Intent[] turn = new Intent[1];
		App.waitFor(() -> (turn[0] = next(wait)) != null);
		// WaitSuccFlag names the user whose turn has come.
		assertEquals(user, turn[0].getStringExtra("WaitSuccFlag"));
		// created only: Robolectric's SystemClock.sleep does not wait, so the countdown's ticks and
		// its time-out would all run at the looper's next idle
		Robolectric.buildActivity(WaitActivity.class, turn[0]).create();
		HintDialog dialog = (HintDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(wait.getString(R.string.dl_wait_success, "大型单机"),
				((TextView) dialog.findViewById(R.id.dialog_hint_content)).getText().toString());
		// Taking the seat with the right button connects this user to the high service product.
		dialog.findViewById(R.id.dialog_hint_rightBtn).performClick();
		assertTrue(CloudPcServer.get().inUse(user, AppUtils.High_service_code));
		// LoginUser is static and fresh() does not reset it, so it is cleared here to keep later
		// tests from running as this user.
		Setting.LoginUser = "";
	}

	@Test
	public void hintDialogCountsDownThenTimesOut() throws Exception {
		HintDialog dialog = new HintDialog(open(Activity.class, null));
		dialog.setListener(new HintDialog.ResultListener() {
			public void onResult(int whichBtn) {
				result[0] = whichBtn;
			}
		});
		// With one second left and the countdown on, the dialog is left to time out untouched.
		dialog.setTimeLeft(1);
		dialog.enableCountdown(true);
		dialog.show();
		// Lets up to 200 rounds of 10 ms pass (2 s of real time), running looper work each round,
		// and stops as soon as the listener fires.
		for (int n = 0; n < 200 && result[0] == null; n++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On time-out the listener receives button code 3 and the dialog closes itself.
		assertEquals(3, result[0]);
		assertFalse(dialog.isShowing());
	}
}
