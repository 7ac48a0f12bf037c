package com.velneno.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.SearchPaths;

/** The coin exchange window and the golden-member plans, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	private Launcher launcher;
	private String user;

	@Before
	public void setUp() {
		AppServer.start();
		launcher = App.desktop();
		user = "x" + System.nanoTime();
		Setting.getUserInfo(launcher).mUserName = user;
		Setting.getUserInfo(launcher).mPhone = "13800000000";
	}

	private ExchangViewControl open() throws Exception {
		final ExchangViewControl wnd = new ExchangViewControl(launcher, launcher.getWindowLp());
		launcher.CreateWindow(wnd, "Exchange", "Exchange", "");
		final GridView grid = (GridView) wnd.findViewById(R.id.gv);
		App.waitFor(() -> grid.getAdapter().getCount() == 3);
		return wnd;
	}

	@Test
	public void thePriceGridLoads() throws Exception {
		SearchPaths.setWallet(user, 25.5, "ann@pay.example", "");
		ExchangViewControl wnd = open();
		GridView grid = (GridView) wnd.findViewById(R.id.gv);
		assertEquals("10", ((com.velneno.mobilecircle.entity.NewExchangeInfo.PriceInfo) grid.getAdapter().getItem(0)).getMoney());
		assertEquals("Coins: 25.50", ((android.widget.TextView) wnd.findViewById(R.id.tv_account_money)).getText().toString());
		assertEquals("ann@pay.example", ((android.widget.TextView) wnd.findViewById(R.id.tv_pay_account)).getText().toString());
	}

	@Test
	public void exchangingWithTooFewCoinsOrNoBoundAccountIsRefused() throws Exception {
		SearchPaths.setWallet(user, 15, "", "");
		ExchangViewControl wnd = open();
		wnd.findViewById(R.id.tv_exchange).performClick();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(launcher.getString(R.string.exchange_unbind_dialog_tips), shadowOf(dlg).getMessage().toString());
		dlg.dismiss();

		SearchPaths.setWallet(user, 15, "ann@pay.example", "");
		wnd = open();
		GridView grid = (GridView) wnd.findViewById(R.id.gv);
		grid.performItemClick(null, 1, 1);
		wnd.findViewById(R.id.tv_exchange).performClick();
		assertEquals(launcher.getString(R.string.exchenge_tip2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGoldenMemberPlanListShowsItsPlansWithNonePaid() {
		com.velneno.newmobiletool.AppUtils.showRechargeWindow(launcher);
		ListView list = App.first(launcher.al, ListView.class);
		PayListAdapter plans = (PayListAdapter) list.getAdapter();
		assertEquals(6, plans.getCount());
		assertEquals("Month", ((Map<?, ?>) plans.getItem(3)).get("code"));
		list.performItemClick(null, 3, 3);
		assertEquals(launcher.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
		assertTrue(!Setting.getUserInfo(launcher).isGoldenMember);
		assertTrue(PayListAdapter.isSelected.get(3));
	}
}
