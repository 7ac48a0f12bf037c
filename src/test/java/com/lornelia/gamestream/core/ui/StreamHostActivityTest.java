/*
 * Opens StreamHostActivity under Robolectric and exercises the game-stream widgets it hosts: the
 * control panel, speed overlay, message banner, number pad, ratio frame, keyboard guides, office
 * keyboard and saved keyboard configs. host() builds and sets up the activity, then idles the main
 * looper so posted layout and loading work has run before any check. Some tests seed or read
 * shared state in SiteApi, SPController or the default EventBus rather than going through the
 * views.
 */
package com.lornelia.gamestream.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.widget.NetworkSpeedView;
import com.lornelia.gamestream.core.widget.NotificationMessageView;
import com.lornelia.gamestream.core.widget.NumberPadPickerView;
import com.lornelia.gamestream.core.widget.RatioFrameLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainVPAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/** The game-stream widgets in their example host. */
@RunWith(RobolectricTestRunner.class)
public class StreamHostActivityTest {
	private StreamHostActivity host(Intent intent) {
		StreamHostActivity host = Robolectric.buildActivity(StreamHostActivity.class, intent).setup().get();
		idle();
		return host;
	}

	/**
	 * Runs main-looper work that falls due within the next 500 ms of looper time.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Searches the tree for views by their text and returns the first match in search order;
		// no match makes get(0) throw.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void controlPanelSendsActionsAndShowsUsage() {
		// Seeds the used points of session c1 before the activity reads them, so the usage tab
		// later shows 12.
		SiteApi.getInstance().session("c1").usedIntegral = 12;
		ActivityController<StreamHostActivity> controller = Robolectric.buildActivity(StreamHostActivity.class,
				new Intent().putExtra("com.lornelia.gamestream.KEY_SESSION_CID", "c1")
						.putExtra("com.lornelia.gamestream.KEY_SESSION_CTYPE", "1")).setup();
		StreamHostActivity host = controller.get();
		idle();
		// A tap on the speed overlay opens the control panel, which is found below under the tag
		// ControlPanelDialog.
		host.findViewById(R.id.stream_speed_view).performClick();
		idle();
		// A pause and resume cycle runs before the panel is looked up, so the panel has to outlast
		// it.
		controller.pause().resume();
		idle();
		Dialog panel = ((DialogFragment) host.getFragmentManager().findFragmentByTag("ControlPanelDialog")).getDialog();
		View content = panel.findViewById(R.id.ll_hung_up).getRootView();
		// Hang up and Alt+Tab each report their action in the host's message banner.
		content.findViewById(R.id.ll_hung_up).performClick();
		assertEquals("Hang up", text(host.findViewById(R.id.stream_message), R.id.tv_notifycation_msg));
		content.findViewById(R.id.iv_at_combination_key).performClick();
		assertEquals("Alt+Tab", text(host.findViewById(R.id.stream_message), R.id.tv_notifycation_msg));

		// The usage tab shows online time 0:00, the 12 seeded points and a cloud-bean balance of
		// 0.
		content.findViewById(R.id.rbtn_use_situation).performClick();
		idle();
		assertEquals(View.VISIBLE, content.findViewById(R.id.ll_user_situtation).getVisibility());
		assertEquals("0:00", text(content, R.id.tv_online_time_value));
		assertEquals("12", text(content, R.id.tv_has_been_consumed_integral_value));
		assertEquals("0" + host.getString(R.string.dl_cloud_beans), text(content, R.id.tv_cloud_beans_balance_value));
	}

	@Test
	public void speedOverlayShowsThroughputAndWarnsOnSlowDelay() throws Exception {
		StreamHostActivity host = host(new Intent());
		NetworkSpeedView speed = host.findViewById(R.id.stream_speed_view);
		// A 150 ms delay counts as slow, so the delay label turns red.
		speed.setNetworkDealy(150);
		TextView delay = (TextView) speed.getChildAt(1);
		// The overlay refreshes on its own timer, so this waits up to 60 rounds of 100 ms real
		// sleep plus an idle until the label reads 150ms.
		for (int i = 0; i < 60 && !"150ms".contentEquals(delay.getText()); i++) {
			Thread.sleep(100);
			idle();
		}
		// Child 0 shows the throughput in K/s, and child 1 shows the delay.
		assertTrue(((TextView) speed.getChildAt(0)).getText().toString().endsWith("K/s"));
		assertEquals("150ms", delay.getText().toString());
		assertEquals(Color.RED, delay.getCurrentTextColor());
	}

	@Test
	public void messageBannerShowsAndCloses() {
		NotificationMessageView banner = host(new Intent()).findViewById(R.id.stream_message);
		// The banner stays hidden until show() is called, and its close button hides it again.
		assertEquals(View.GONE, banner.getVisibility());
		banner.show("Connected");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Connected", text(banner, R.id.tv_notifycation_msg));
		banner.findViewById(R.id.iv_close_notification_msg).performClick();
		idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void numberPadEntersUpToTwoDigits() {
		NumberPadPickerView pad = host(new Intent()).findViewById(R.id.stream_number_pad);
		// Starting from empty, keys 0, 4, 2, 7 give 42: the leading 0 is dropped and the digit
		// after the second is ignored.
		pad.startBumberPadPickerView("");
		for (String key : new String[] { "0", "4", "2", "7" })
			withText(pad, key).performClick();
		assertEquals("42", pad.getIime());
		pad.findViewById(R.id.ibtn_grid_picker_header_backspace).performClick();
		assertEquals("4", text(pad, R.id.tv_grid_picker_header_input));
		// Starting again at "0" and pressing 0 must leave backspace disabled.
		pad.startBumberPadPickerView("0");
		withText(pad.findViewById(R.id.npv_timer_picker_view), "0").performClick();
		assertFalse(pad.findViewById(R.id.ibtn_grid_picker_header_backspace).isEnabled());
	}

	@Test
	public void ratioLayoutKeepsItsRatio() {
		RatioFrameLayout frame = host(new Intent()).findViewById(R.id.stream_ratio_frame);
		assertTrue(frame.getMeasuredWidth() > 0);
		// Height is width times 9/16, rounded: a width of 1080 gives 607.5, which rounds to 608.
		assertEquals(Math.round(frame.getMeasuredWidth() * 9 / 16f), frame.getMeasuredHeight());
	}

	@Test
	public void keyboardGuidesPageThroughAndClearTheirFlags() {
		StreamHostActivity host = host(new Intent());
		// Clicks each step of the use guide (four) and the edit guide (five) in order; finishing a
		// guide clears its first-time flag.
		for (int id : new int[] { R.id.dl_gkeyboard_use_step_1, R.id.dl_gkeyboard_use_step_2,
				R.id.dl_gkeyboard_use_step_3, R.id.dl_gkeyboard_use_step_4, R.id.dl_gkeyboard_edit_step_1,
				R.id.dl_gkeyboard_edit_step_2, R.id.dl_gkeyboard_edit_step_3, R.id.dl_gkeyboard_edit_step_4,
				R.id.dl_gkeyboard_edit_step_5 }) {
			host.findViewById(id).performClick();
			idle();
		}
		assertFalse(SPController.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true));
		assertFalse(SPController.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true));
		assertEquals(0, ((ViewGroup) host.findViewById(R.id.stream_guide)).getChildCount());
		// A second host, opened after both flags were cleared, shows no guide at all.
		assertNull(host(new Intent()).findViewById(R.id.dl_gkeyboard_use_step_1));
	}

	/**
	 * Subscriber that keeps the last KeyboardEvent the default bus delivers to it.
	 */
	public static class Received {
		KeyboardEvent event;

		@Subscribe
		public void onEvent(KeyboardEvent event) {
			this.event = event;
		}
	}

	@Test
	public void officeKeyboardTapPostsTheKeyboardEvent() {
		StreamHostActivity host = host(new Intent());
		ViewGroup office = host.findViewById(R.id.stream_keyboard_office);
		Received received = new Received();
		// Registered only around the click and unregistered in finally, so a failure never leaves
		// it on the shared default bus.
		EventBus.getDefault().register(received);
		try {
			((View) withText(office, "Ctrl+V").getParent()).performClick();
		} finally {
			EventBus.getDefault().unregister(received);
		}
		// A tap on the Ctrl+V cell posts a type 3 event carrying the key's label and its position
		// 1.
		assertEquals(3, received.event.getType());
		assertEquals("Ctrl+V", received.event.getObject());
		assertEquals(1, received.event.getPosition());
	}

	private RecyclerView savedConfigList() {
		// Moves a fresh host's keyboard pager to page 2 and idles so that page's fragment view
		// exists before its recycler is read.
		ViewPager pager = host(new Intent()).findViewById(R.id.stream_keyboard_pager);
		pager.setCurrentItem(2);
		idle();
		return ((VirtualKeyboardMainVPAdapter) pager.getAdapter()).getFragments().get(2).getView()
				.findViewById(R.id.dl_virtual_keyboard_recycler);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listDividerPaintsTheGapBelowEachRow() {
		RecyclerView list = savedConfigList();
		Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the list with native graphics and samples the middle pixel on the first row's
		// bottom edge, which must be the divider color.
		list.draw(new Canvas(bitmap));
		assertEquals(0xFF80C0FF, bitmap.getPixel(list.getWidth() / 2, list.getChildAt(0).getBottom()));
	}

	@Test
	public void savedConfigListSelectsAndDeletes() {
		RecyclerView list = savedConfigList();
		list.getChildAt(0).performClick();
		idle();
		assertTrue(list.getChildAt(0).isSelected());
		// Deleting row 1 after selecting row 0 leaves one row on screen and one saved config for
		// type 1 in SiteApi.
		list.getChildAt(1).findViewById(R.id.dl_gkeyboard_saveconfig_delete).performClick();
		idle();
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(1, SiteApi.getInstance().getKeyboardConfigs(1).size());
	}
}
