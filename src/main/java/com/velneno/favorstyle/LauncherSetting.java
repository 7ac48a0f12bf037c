/*
 * Activity for the top-level settings list, which wraps five layout rows in SettingItem objects
 * and sends each row tap through a single onClick. Three rows open a LauncherSettingSec page
 * through gotoSec. gotoSec hands over the section and title through that class's static Type and
 * Title fields, so they have to be set before startActivity. The style row's checkbox opens the
 * style-switch dialog. The restart row asks to reboot. SettingItem gathers one row's child views
 * and shows its icon, cue, checkbox or arrow mask depending on the constructor arguments.
 */
package com.velneno.favorstyle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.velneno.Setting;
import com.velneno.mobiletool.SystemInfo;

public class LauncherSetting extends Activity implements View.OnClickListener {
	Context context;

	SettingItem normalStyle;
	SettingItem screenFont;
	SettingItem screenIcon;
	SettingItem otherAbout;
	SettingItem otherRestart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.fos_setting_main);
		context = getApplicationContext();

		((TextView) findViewById(R.id.title)).setText(R.string.setting_title);

		// Only this row passes a cue id. The others pass -1, which fails the cueId > 0 test in
		// SettingItem, so their cue text stays unset and keeps its layout visibility.
		normalStyle = new SettingItem(context,
				findViewById(R.id.setting_normal_style), R.drawable.fos_setting0,
				R.string.setting_normal_style, R.string.setting_normal_style_cue,
				SettingItem.SETTING_ITEM_TYPE_ARROW);
		screenFont = new SettingItem(context,
				findViewById(R.id.setting_screen_font),
				R.drawable.fos_setting10, R.string.setting_screen_font, -1,
				SettingItem.SETTING_ITEM_TYPE_ARROW);
		screenIcon = new SettingItem(context,
				findViewById(R.id.setting_screen_icon),
				R.drawable.fos_setting9, R.string.setting_screen_icon, -1,
				SettingItem.SETTING_ITEM_TYPE_ARROW);
		otherAbout = new SettingItem(context,
				findViewById(R.id.setting_other_about),
				R.drawable.fos_setting16, R.string.setting_other_about, -1,
				SettingItem.SETTING_ITEM_TYPE_ARROW);
		// The NRMAL type shows neither the checkbox nor the arrow mask, so this row is plain text
		// with an icon.
		otherRestart = new SettingItem(context,
				findViewById(R.id.setting_other_restart),
				R.drawable.fos_setting17, R.string.setting_other_restart, -1,
				SettingItem.SETTING_ITEM_TYPE_NRMAL);

		normalStyle.view.setOnClickListener(this);
		// The checkbox starts from the current style as SystemInfo reports it.
		normalStyle.check.setChecked(SystemInfo.isFavorStyle());
		// A tap only opens the switch dialog. If the dialog runs the callback, this screen closes
		// and the launcher is notified with code 8.
		normalStyle.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Setting.showSwitchStyleDialog(LauncherSetting.this, true,
						R.drawable.comm_switch_windows,
						new Setting.SwitchCallback() {
							@Override
							public void callback() {
								LauncherSetting.this.finish();
								// notify the launcher that the style was switched
								Launcher.notifyUpdateData(LauncherSetting.this.getApplicationContext(),8);	
							}
						});

			}
		});
		screenFont.view.setOnClickListener(this);
		screenIcon.view.setOnClickListener(this);
		otherAbout.view.setOnClickListener(this);
		otherRestart.view.setOnClickListener(this);

		// Registers this activity in the shared Setting instance, next to the LauncherSettingSec
		// pages, which register the same way.
		Setting.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View view) {
		// A tap anywhere on the style row is turned into a click on its checkbox, so row and
		// checkbox both go through the dialog listener above.
		if (view == normalStyle.view)
			normalStyle.check.performClick();
		else if (view == screenFont.view)
			gotoSec(LauncherSettingSec.SETTING_SEC_FONT, screenFont.title.getText());
		else if (view == screenIcon.view)
			gotoSec(LauncherSettingSec.SETTING_SEC_ICON, screenIcon.title.getText());
		else if (view == otherAbout.view)
			gotoSec(LauncherSettingSec.SETTING_SEC_ABOUT, otherAbout.title.getText());
		else if (view == otherRestart.view)
			Setting.RebootWithDialog(this);
	}

	/**
	 * Writes the static fields that LauncherSettingSec.onCreate reads, then starts that activity.
	 * If the fields were not written first, the page would show the previous section and title.
	 */
	private void gotoSec(int sec, CharSequence title) {
		LauncherSettingSec.Type = sec;
		// Copies the row's title into a standalone String, so the static field keeps its own copy
		// of the text rather than the object returned by getText().
		LauncherSettingSec.Title = new String(title.toString());
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LauncherSettingSec.class);
		startActivity(intent);
	}

	/**
	 * View holder for one settings row. The constructor looks up the icon, title, cue, checkbox
	 * and mask children by id inside the given row view.
	 */
	public static class SettingItem {
		static final int SETTING_ITEM_TYPE_NRMAL = 0;
		static final int SETTING_ITEM_TYPE_CHECKBOX = 1;
		static final int SETTING_ITEM_TYPE_ARROW = 2;

		Context context;
		Resources resource;

		View view;
		ImageView icon;
		TextView title;
		TextView cue;
		CheckBox check;
		ImageView mask;

		/**
		 * Any id of 0 or below is skipped. For example, picId -1 leaves the icon without a bitmap
		 * and with its visibility unchanged from the layout.
		 */
		public SettingItem(Context context, View item, int picId, int titleId, int cueId, int type) {
			super();

			this.context = context;
			view = item;
			resource = context.getResources();

			icon = (ImageView) view.findViewById(R.id.setting_icon);
			title = (TextView) view.findViewById(R.id.setting_item_title);
			cue = (TextView) view.findViewById(R.id.setting_item_cue);
			check = (CheckBox) view.findViewById(R.id.setting_select);
			mask = (ImageView) view.findViewById(R.id.setting_mask);

			if (picId > 0) {
				icon.setImageBitmap(Setting.readBitMap(context, picId));
				icon.setVisibility(View.VISIBLE);
			}
			if (titleId > 0)
				title.setText(resource.getText(titleId));
			if (cueId > 0) {
				cue.setText(resource.getText(cueId));
				cue.setVisibility(View.VISIBLE);
			}

			// CHECKBOX shows the checkbox and ARROW shows the mask. NRMAL, or any other value,
			// shows neither.
			if (type == SETTING_ITEM_TYPE_CHECKBOX)
				check.setVisibility(View.VISIBLE);
			else if (type == SETTING_ITEM_TYPE_ARROW)
				mask.setVisibility(View.VISIBLE);
		}

		public void hide() {
			view.setVisibility(View.GONE);
		}

		/**
		 * Makes the cue visible even for rows built with cueId -1, as the About page does for its
		 * version text.
		 */
		public void setCue(CharSequence content) {
			cue.setText(content);
			cue.setVisibility(View.VISIBLE);
		}
	}
}
