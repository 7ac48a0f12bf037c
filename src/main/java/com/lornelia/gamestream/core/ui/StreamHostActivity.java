/*
 * Activity that wires the stream widgets together. It records the screen size in CoreConfig. A tap
 * on the speed view opens the control panel with the intent extras as its arguments. The panel's
 * callbacks show a label on the message banner, or show or hide the official keyboard. It also
 * fills the keyboard-config pager and adds the use and edit guides while their first-use
 * preferences are true.
 */
package com.lornelia.gamestream.core.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.CoreConfig;
import com.lornelia.gamestream.core.ui.dialog.ControlPanelDialog;
import com.lornelia.gamestream.core.widget.NotificationMessageView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.KeyboardEditGuideFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.KeyboardUseGuideFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.OfficalKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainVPAdapter;

import java.util.Arrays;

/**
 * Example host of the game-stream widgets, as a stream screen holds them: the speed overlay opens
 * the control panel, whose actions show on the message banner; the keyboard lists and, on first
 * use, the keyboard guides. The intent's extras are the panel's session arguments.
 */
public class StreamHostActivity extends FragmentActivity implements ControlPanelDialog.OperateListener {
	private NotificationMessageView message;
	private Fragment officeKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_activity_stream_host);
		// Pixel size is stored in static fields before any widget is built, so widgets can read
		// CoreConfig during creation.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		CoreConfig.screenWidth = metrics.widthPixels;
		CoreConfig.screenHeight = metrics.heightPixels;
		message = findViewById(R.id.stream_message);
		findViewById(R.id.stream_speed_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without extras the panel still gets a non-null, empty Bundle.
				Bundle session = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
				ControlPanelDialog panel = ControlPanelDialog.newInstance(session);
				panel.setOnControlPanelOperateListener(StreamHostActivity.this);
				panel.show(StreamHostActivity.this);
			}
		});
		// After the activity is recreated the fragment manager has already restored the keyboard,
		// so it is looked up first and added only when absent.
		officeKeyboard = getSupportFragmentManager().findFragmentById(R.id.stream_keyboard_office);
		if (officeKeyboard == null) {
			officeKeyboard = new OfficalKeyboardFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.stream_keyboard_office, officeKeyboard).commit();
		}
		ViewPager pager = findViewById(R.id.stream_keyboard_pager);
		VirtualKeyboardMainVPAdapter configs = new VirtualKeyboardMainVPAdapter(this, getSupportFragmentManager());
		pager.setAdapter(configs);
		// Three pages whose titles come from string resources: config list, collect list, mine.
		configs.setData(Arrays.asList(getString(R.string.dl_virtual_keyboard_configlist),
				getString(R.string.dl_virtual_keyboard_collectlist), getString(R.string.dl_virtual_keyboard_mine)));
		// Both preferences default to true, so a key that was never stored means the guide is
		// shown.
		if (SPController.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true)) {
			// Found by tag to reuse a restored guide instead of adding a second one.
			KeyboardUseGuideFragment guide = (KeyboardUseGuideFragment) getSupportFragmentManager().findFragmentByTag("useGuide");
			if (guide == null) {
				guide = KeyboardUseGuideFragment.newInstance();
				getSupportFragmentManager().beginTransaction().add(R.id.stream_guide, guide, "useGuide").commit();
			}
			// Set on both new and restored guides, since a restored fragment has no listener from
			// this activity.
			guide.setGuideExitListener(remover(guide));
		}
		if (SPController.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true)) {
			KeyboardEditGuideFragment guide = (KeyboardEditGuideFragment) getSupportFragmentManager().findFragmentByTag("keyboardEditGuide");
			if (guide == null) {
				guide = KeyboardEditGuideFragment.newInstance("editGuide");
				getSupportFragmentManager().beginTransaction().add(R.id.stream_guide, guide, "keyboardEditGuide").commit();
			}
			guide.setGuideExitListener(remover(guide));
		}
	}

	/**
	 * Builds a listener that removes the given guide fragment when the guide reports its exit.
	 */
	private GuideExitListener remover(final Fragment guide) {
		return new GuideExitListener() {
			@Override
			public void onGuideExit() {
				getSupportFragmentManager().beginTransaction().remove(guide).commit();
			}
		};
	}

	@Override
	public void onClickedShowKeyboard(boolean isShow) {
		// Shows or hides the fragment without removing it, so its state is kept.
		if (isShow)
			getSupportFragmentManager().beginTransaction().show(officeKeyboard).commit();
		else
			getSupportFragmentManager().beginTransaction().hide(officeKeyboard).commit();
	}

	@Override
	public void onClickedHungUp() {
		message.show("Hang up");
	}

	@Override
	public void onCLickedSystemReset() {
		message.show("System reset");
	}

	@Override
	public void onClickedQuality() {
		message.show("Quality");
	}

	@Override
	public void onClickedRestart() {
		message.show("Restart");
	}

	@Override
	public void onCLickedExitUse() {
		message.show("Exit");
	}

	@Override
	public void onClickedScreenCut() {
		message.show("Screenshot");
	}

	@Override
	public void onClickedCseCombinationKey() {
		message.show("Ctrl+Shift+Esc");
	}

	@Override
	public void onClickedAtCombinationKey() {
		message.show("Alt+Tab");
	}

	@Override
	public void onClickedIsMouseMode() {
		message.show("Mouse or touch");
	}

	@Override
	public void onClickedReCharge() {
		message.show("Recharge");
	}
}
