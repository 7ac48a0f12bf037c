/*
 * Checks the golden-member recharge window on the desktop. setUp gives the launcher's user a fresh
 * name and a phone number; the test opens the plan list, taps one plan, and checks that nothing
 * was bought.
 */
package com.velneno.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.launcher.catalogue.PayListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The golden-member plans, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	private Launcher launcher;
	private String user;

	@Before
	public void setUp() {
		AppServer.start();
		launcher = App.desktop();
		// A nanoTime suffix keeps each run's user name distinct.
		user = "x" + System.nanoTime();
		Setting.getUserInfo(launcher).mUserName = user;
		Setting.getUserInfo(launcher).mPhone = "13800000000";
	}

	@Test
	public void theGoldenMemberPlanListShowsItsPlansWithNonePaid() {
		com.velneno.newmobiletool.AppUtils.showRechargeWindow(launcher);
		// The recharge list is taken as the first ListView under launcher.al.
		ListView list = App.first(launcher.al, ListView.class);
		PayListAdapter plans = (PayListAdapter) list.getAdapter();
		assertEquals(6, plans.getCount());
		assertEquals("Month", ((Map<?, ?>) plans.getItem(3)).get("code"));
		// With no payment made, tapping a plan only marks its row selected and shows the unpaid
		// toast; membership stays off.
		list.performItemClick(null, 3, 3);
		assertEquals(launcher.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
		assertTrue(!Setting.getUserInfo(launcher).isGoldenMember);
		assertTrue(PayListAdapter.isSelected.get(3));
	}
}
