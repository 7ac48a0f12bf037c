/*
 * Second-level settings activity that reads the static Type and Title set by the caller, builds
 * the one SettingGroup subclass matching Type over its layout section, then calls init and show.
 * Each group builds its SettingItem rows inside its own section view and acts as their click
 * listener. Checkbox rows forward row taps to the checkbox, whose listener updates a static
 * Setting flag and writes it back to the box. The backup group copies the "Setting" shared
 * preferences to and from a properties file under Setting.SDCardDir, or wipes the app's files and
 * databases folders. The wallpaper, ring and theme groups only build rows and attach no listeners.
 */
package com.velneno.favorstyle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.favorstyle.LauncherSetting.SettingItem;
import com.velneno.control.CommonDialog;
import com.velneno.mobiletool.FileOperate;
import com.velneno.Setting;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

public class LauncherSettingSec extends Activity {
	/**
	 * Section ids, matched against Type in onCreate. LauncherSetting passes FONT, ICON and ABOUT.
	 */
	static final int SETTING_SEC_WALLPAPER = 0;
	static final int SETTING_SEC_ICON = 1;
	static final int SETTING_SEC_FONT = 2;
	static final int SETTING_SEC_RING = 3;
	static final int SETTING_SEC_THEME = 4;
	static final int SETTING_SEC_BACKUP = 5;
	static final int SETTING_SEC_ABOUT = 6;

	/**
	 * Static hand-off from the caller. The values stay set after a launch, so starting this
	 * activity without writing them again reopens the last section. The default 0 selects the
	 * wallpaper group.
	 */
	public static int Type = 0;
	public static CharSequence Title = "";

	Context context;

	SettingGroup curGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.fos_setting_sec);
		// The group code casts this context to LauncherSettingSec when showing dialogs, so it must
		// be the activity rather than the application context.
		context = this;

		((TextView) findViewById(R.id.title)).setText(Title);

		// There is no default branch. Type must be one of the seven constants, because curGroup is
		// dereferenced right after the switch.
		switch (Type) {
		case SETTING_SEC_WALLPAPER:
			curGroup = new SettingGroupWallpaper(context, findViewById(R.id.setting_screen_group_wallpaper));
			break;
		case SETTING_SEC_ICON:
			curGroup = new SettingGroupIcon(context, findViewById(R.id.setting_screen_group_icon));
			break;
		case SETTING_SEC_FONT:
			curGroup = new SettingGroupFont(context, findViewById(R.id.setting_screen_group_font));
			break;
		case SETTING_SEC_RING:
			curGroup = new SettingGroupRing(context, findViewById(R.id.setting_screen_group_ring));
			break;
		case SETTING_SEC_THEME:
			curGroup = new SettingGroupTheme(context, findViewById(R.id.setting_screen_group_theme));
			break;
		case SETTING_SEC_BACKUP:
			curGroup = new SettingGroupBackup(context, findViewById(R.id.setting_screen_group_backup));
			break;
		case SETTING_SEC_ABOUT:
			curGroup = new SettingGroupAbout(context, findViewById(R.id.setting_screen_group_about));
			break;
		}

		// init builds the rows and their listeners before show makes the chosen section visible.
		// No other section is shown here.
		curGroup.init();
		curGroup.show();

		Setting.getInstance().addActivity(this);
	}

	/**
	 * Base group with no-op init and onClick. A subclass that attaches no listeners, like the
	 * wallpaper group, can leave onClick as it is.
	 */
	public static class SettingGroup implements View.OnClickListener {
		Context context;
		View view;
		public SettingGroup(Context context, View group){
			this.context = context;
			view = group;
		}
		public void init(){

		}
		public void hide(){
			view.setVisibility(View.GONE);
		}
		public void show(){
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClick(View view) {
		}
	}
	public static class SettingGroupWallpaper extends SettingGroup {
		SettingItem slip;
		SettingItem local;
		SettingItem net;
		SettingItem reDefault;
		public SettingGroupWallpaper(Context context, View group) {
			super(context, group);
		}

		@Override
		public void init(){
			// None of these rows gets a click listener, so tapping them does nothing on this page.
			slip = new SettingItem(context, view.findViewById(R.id.setting_screen_wallpaper_slip), -1, R.string.setting_screen_wallpaper_slip, -1, SettingItem.SETTING_ITEM_TYPE_CHECKBOX);
			local = new SettingItem(context, view.findViewById(R.id.setting_screen_wallpaper_local), -1, R.string.setting_screen_wallpaper_local, -1, SettingItem.SETTING_ITEM_TYPE_ARROW);
			net = new SettingItem(context, view.findViewById(R.id.setting_screen_wallpaper_net), -1, R.string.setting_screen_wallpaper_net, -1, SettingItem.SETTING_ITEM_TYPE_ARROW);
			reDefault = new SettingItem(context, view.findViewById(R.id.setting_screen_wallpaper_default), -1, R.string.setting_screen_wallpaper_default, -1, SettingItem.SETTING_ITEM_TYPE_NRMAL);
		}
	}

	public static class SettingGroupIcon extends SettingGroup {
		SettingItem layout;
		SettingItem hideBG;
		SettingItem iconSize;
		public SettingGroupIcon(Context context, View group) {
			super(context, group);
		}

		@Override
		public void init(){
			hideBG = new SettingItem(context, view.findViewById(R.id.setting_screen_icon_hidebg), -1, R.string.setting_screen_icon_hidebg, -1, SettingItem.SETTING_ITEM_TYPE_CHECKBOX);
			// Row taps are handled by this group's onClick, which forwards them to the checkbox.
			hideBG.view.setOnClickListener(this);

			// The checkbox starts from the static Setting.isShowIconMask flag.
			hideBG.check.setChecked(Setting.isShowIconMask);
			hideBG.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes this activity and a positive-button listener that calls
					// Setting.ReSet.
					Setting.isShowIconMask((LauncherSettingSec)context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Setting.ReSet(context);
						}
					}, null);
					// Right after the call, the checkbox is set back to the flag. The CheckBox's
					// own toggle therefore sticks only if the flag changed during the call.
					hideBG.check.setChecked(Setting.isShowIconMask);
				}
			});
		}

		@Override
		public void onClick(View view) {
			if (view == hideBG.view)
				hideBG.check.performClick();
		}
	}

	public static class SettingGroupFont extends SettingGroup {
		SettingItem hideFont;
		SettingItem size;
		SettingItem color;
		SettingItem useShadow;
		SettingItem shadowColor;
		SettingItem reDefault;
		public SettingGroupFont(Context context, View group) {
			super(context, group);
		}

		@Override
		public void onClick(View view) {
			if (view == hideFont.view)
				hideFont.check.performClick();
		}

		@Override
		public void init(){
			hideFont = new SettingItem(context, view.findViewById(R.id.setting_screen_font_hidefont), -1, R.string.setting_screen_font_hidefont, -1, SettingItem.SETTING_ITEM_TYPE_CHECKBOX);
			hideFont.view.setOnClickListener(this);

			// Same pattern as the icon group, using the isShowWorkspaceText flag.
			hideFont.check.setChecked(Setting.isShowWorkspaceText);
			hideFont.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Setting.isShowWorkspaceText((LauncherSettingSec)context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Setting.ReSet(context);
						}
					}, null);
					// Sets the checkbox to the flag after the call, so the box shows the flag
					// rather than its own automatic toggle.
					hideFont.check.setChecked(Setting.isShowWorkspaceText);

				}
			});
		}
	}

	public static class SettingGroupRing extends SettingGroup {

		SettingItem net;
		SettingItem reset;
		public SettingGroupRing(Context context, View group) {
			super(context, group);
		}

		@Override
		public void init(){
			// Display-only rows. No listener is attached, so the reset row's checkbox toggles
			// without any handler in this code.
			net = new SettingItem(context, view.findViewById(R.id.setting_voice_ring_net), -1, R.string.setting_voice_ring_net, -1, SettingItem.SETTING_ITEM_TYPE_ARROW);
			reset = new SettingItem(context, view.findViewById(R.id.setting_voice_ring_reset), -1, R.string.setting_voice_ring_reset, -1, SettingItem.SETTING_ITEM_TYPE_CHECKBOX);
		}
	}

	public static class SettingGroupTheme extends SettingGroup {

		SettingItem net;
		SettingItem local;
		public SettingGroupTheme(Context context, View group) {
			super(context, group);
		}

		@Override
		public void init(){
			net = new SettingItem(context, view.findViewById(R.id.setting_screen_theme_net), -1, R.string.setting_screen_theme_net, -1, SettingItem.SETTING_ITEM_TYPE_ARROW);
			local = new SettingItem(context, view.findViewById(R.id.setting_screen_theme_local), -1, R.string.setting_screen_theme_local, -1, SettingItem.SETTING_ITEM_TYPE_ARROW);
		}
	}

	public static class SettingGroupBackup extends SettingGroup {
		/**
		 * Appended to Setting.SDCardDir by plain string concatenation, so that directory string
		 * needs a trailing separator to form a path inside it.
		 */
		static final String BACKUP_FILE = "SettingBackup.txt";

		SettingItem save;
		SettingItem reset;
		SettingItem reDefault;
		public SettingGroupBackup(Context context, View group) {
			super(context, group);
		}

		@Override
		public void init(){
			// All three rows are plain action rows and share this group's onClick.
			save = new SettingItem(context, view.findViewById(R.id.setting_other_backup_save), -1, R.string.setting_other_backup_save, -1, SettingItem.SETTING_ITEM_TYPE_NRMAL);
			reset = new SettingItem(context, view.findViewById(R.id.setting_other_backup_resetcur), -1, R.string.setting_other_backup_resetcur, -1, SettingItem.SETTING_ITEM_TYPE_NRMAL);
			reDefault = new SettingItem(context, view.findViewById(R.id.setting_other_backup_default), -1, R.string.setting_other_backup_default, -1, SettingItem.SETTING_ITEM_TYPE_NRMAL);

			save.view.setOnClickListener(this);
			reset.view.setOnClickListener(this);
			reDefault.view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (view == save.view)
				BackToFile();
			else if (view == reset.view)
				RestoreFromFile();
			else if (view == reDefault.view)
				RestoreToDefault();
		}

		/** Writes every stored setting to SettingBackup.txt on the SD card. */
		private void BackToFile() {
			// Properties holds only strings, so each preference value is written in its
			// String.valueOf form. For example, the Boolean true becomes "true" and an Integer 3
			// becomes "3", and the original types are not recorded in the file.
			Properties p = new Properties();
			for (Map.Entry<String, ?> e : context.getSharedPreferences("Setting", Context.MODE_PRIVATE).getAll().entrySet())
				p.setProperty(e.getKey(), String.valueOf(e.getValue()));
			// The stream is closed by try-with-resources. The success message is shown only after
			// store completes without an exception.
			try (FileOutputStream out = new FileOutputStream(Setting.SDCardDir + BACKUP_FILE)) {
				p.store(out, null);
				Setting.ShowMessage(context, Setting.GetText(context, "BackupSaved") + Setting.SDCardDir + BACKUP_FILE);
			} catch (Exception e) {
				Setting.ShowMessage(context, "Error:" + e.getLocalizedMessage());
			}
		}

		/** Stores the settings of SettingBackup.txt again and restarts the desktop with them. */
		private void RestoreFromFile() {
			// Any failure while opening or loading the file, not only a missing file, shows the
			// BackupMissing text and returns before anything is written.
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(Setting.SDCardDir + BACKUP_FILE)) {
				p.load(in);
			} catch (Exception e) {
				Setting.ShowMessage(context, Setting.GetText(context, "BackupMissing"));
				return;
			}
			// Each key is passed back to SetConfig with the String value read from the file.
			for (String key : p.stringPropertyNames())
				Setting.SetConfig(context, key, p.getProperty(key));
			Setting.ShowMessage(context, Setting.GetText(context, "BackupRestored"));
			// Runs after all keys are stored, so the reset picks up the restored values.
			Setting.ReSet(context);
		}

		/**
		 * Asks for confirmation, then deletes the app's files and databases folders.
		 * The reboot prompt is shown only if both deletions finish without an exception.
		 */
		private void RestoreToDefault() {
			new CommonDialog(context)
					.setTitle(Setting.GetText(context, "Alarm"))
					.setMessage(
							Setting.GetText(context, "RestoreDefaultBackFile"))
					.setIconId(R.drawable.icon_question)
					.setPositiveButton(Setting.GetText(context, "Confirm"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Runs only after the first Confirm. Cancel just dismisses the
									// dialog.
									FileOperate fo = new FileOperate();
									try {
										fo.deleteDir(context.getFilesDir().getAbsolutePath() + "/");
										// getDatabasePath("x") returns a File named x inside the
										// databases folder, so its parent gives that folder's
										// path.
										fo.deleteDir(context.getDatabasePath("x").getParent() + "/");
									} catch (Exception e) {
										Setting.ShowMessage(context,
												"Error:" + e.getLocalizedMessage());
										return;
									}

									new CommonDialog(context)
											.setTitle(
													Setting.GetText(context, "Alarm"))
											.setMessage(
													Setting.GetText(context,
															"RestoreDefaultBackOK"))
											.setIconId(R.drawable.icon_question)
											.setPositiveButton(
													Setting.GetText(context, "Confirm"),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															// Confirming the second prompt calls Setting.Reboot.
															// Cancel dismisses the prompt and does nothing else.
															Setting.Reboot(context);
														}
													})
											.setNegativeButton(
													Setting.GetText(context, "Cancel"),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
														}
													}).show();

								}
							})
					.setNegativeButton(Setting.GetText(context, "Cancel"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
		}
	}

	public static class SettingGroupAbout extends SettingGroup {

		SettingItem update;
		SettingItem auto;
		SettingItem us;
		public SettingGroupAbout(Context context, View group) {
			super(context, group);
		}

		@Override
		public void init(){
			update = new SettingItem(context, view.findViewById(R.id.setting_other_about_update), -1, R.string.setting_other_about_update, -1, SettingItem.SETTING_ITEM_TYPE_NRMAL);
			// The cue is built by concatenation. For example, Version "2.1", a localized "
			// version" and VersionCode 15 give "2.1 version Build 15".
			update.setCue(Setting.Version
					+ Setting.GetText(context, "Version")
					+ " Build " + Setting.VersionCode);
			update.view.setOnClickListener(this);

			// Checkbox row whose state comes from the static IsAutoAlertNewVersion flag.
			auto = new  SettingItem(context, view.findViewById(R.id.setting_other_about_auto), -1, R.string.setting_other_about_auto, -1, SettingItem.SETTING_ITEM_TYPE_CHECKBOX);
			auto.view.setOnClickListener(this);
			auto.check.setChecked(Setting.IsAutoAlertNewVersion);
			auto.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the flag itself instead of reading the checkbox state. Box and flag
					// stay matched because both start equal and every click changes both.
					Setting.IsAutoAlertNewVersion = !Setting.IsAutoAlertNewVersion;
					Setting.SetConfig(context, "AutoAlertNewVersion", Setting.IsAutoAlertNewVersion);
				}
			});
		}

		@Override
		public void onClick(View view) {
			// The update row starts a version check through Setting.checkVersion. The auto row is
			// forwarded to its checkbox.
			if (view == update.view)
				Setting.checkVersion(context, 1, true, true);
			else if (view == auto.view)
				auto.check.performClick();
			else if (view == us.view)
				;
		}
	}
}
