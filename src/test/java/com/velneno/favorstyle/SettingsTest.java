/*
 * Checks the launcher settings of this package. The tests cover the application's start-up values
 * and weather service, the style switch, the icon mask and workspace text options, restoring
 * defaults, backing up and restoring, the update check, the auto-alert option and the theme
 * typeface. confirm() presses the positive button of the newest dialog and idles the main looper;
 * section() sets the static section type and then builds a LauncherSettingSec. Results are read
 * from the config store through config() and from Setting's static fields.
 */
package com.velneno.favorstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import com.velneno.AppServer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.favorstyle.weather.WeatherUpdateService;
import com.velneno.mobiletool.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Any work posted by the button is run by the idle that follows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String config(String key) {
		return Setting.GetConfig(RuntimeEnvironment.getApplication(), key, "");
	}

	static LauncherSettingSec section(int type) {
		// The static type is set before the activity is built, so the new activity opens that
		// section.
		LauncherSettingSec.Type = type;
		return Robolectric.buildActivity(LauncherSettingSec.class).setup().get();
	}

	@Test
	public void startUpLoadsSettingsAndStartsWeather() {
		// The application under test must be LauncherApplication, whose start-up sets these
		// Setting values and starts the weather update service.
		assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
		assertEquals("favorstyle", Setting.DefaultScreenLoader);
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/", Setting.CurrentAppPath);
		assertEquals(Integer.valueOf(R.drawable.icon), Setting.DrawableRes.get("icon"));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(WeatherUpdateService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void styleSwitchMakesTheDesktopWindowsStyle() {
		com.velneno.App.desktop();
		LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
		// The normal style starts out checked; picking it and confirming must store windowsstyle
		// and finish the settings screen.
		assertTrue(setting.normalStyle.check.isChecked());
		setting.normalStyle.view.performClick();
		confirm();
		assertFalse(SystemInfo.isFavorStyle());
		assertEquals("windowsstyle", config("DefaultScreenLoader"));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void iconMaskAndWorkspaceTextAreStoredAndTheDesktopRestarts() {
		LauncherSettingSec icon = section(LauncherSettingSec.SETTING_SEC_ICON);
		((LauncherSettingSec.SettingGroupIcon) icon.curGroup).hideBG.view.performClick();
		confirm();
		assertEquals("false", config("isShowIconMask"));
		assertFalse(Setting.isShowIconMask);
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Calls the nested App class at the end of this file, which shadows com.velneno.App here;
		// that is why other calls in this class use the full name.
		assertEquals(App.launcherClass(), restart.getComponent().getClassName());

		LauncherSettingSec font = section(LauncherSettingSec.SETTING_SEC_FONT);
		((LauncherSettingSec.SettingGroupFont) font.curGroup).hideFont.view.performClick();
		confirm();
		assertEquals("false", config("isShowWorkspaceText"));
		assertFalse(Setting.isShowWorkspaceText);
	}

	@Test
	public void restoreDefaultsDeletesTheFiles() throws Exception {
		// A file placed under files/icons must be deleted by the restore; the second confirm
		// answers a following dialog, after which an activity must be started.
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icons/a.png");
		saved.getParentFile().mkdirs();
		assertTrue(saved.createNewFile());
		LauncherSettingSec backup = section(LauncherSettingSec.SETTING_SEC_BACKUP);
		((LauncherSettingSec.SettingGroupBackup) backup.curGroup).reDefault.view.performClick();
		confirm();
		assertFalse(saved.exists());
		confirm();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void backupToAFileThenRestoreFromIt() {
		// "Clock" is saved to the backup file, then overwritten with "Note", so reading "Clock"
		// back proves that the restore read the file.
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "ToolBars", "Clock");
		LauncherSettingSec backup = section(LauncherSettingSec.SETTING_SEC_BACKUP);
		LauncherSettingSec.SettingGroupBackup group = (LauncherSettingSec.SettingGroupBackup) backup.curGroup;
		group.save.view.performClick();
		assertTrue(new File(Setting.SDCardDir + "SettingBackup.txt").exists());
		Setting.SetConfig(RuntimeEnvironment.getApplication(), "ToolBars", "Note");
		group.reset.view.performClick();
		assertEquals("Clock", config("ToolBars"));
	}

	@Test
	public void updateCheckOffersTheServersNewerVersion() throws Exception {
		AppServer.start();
		Setting.InitSettingPara(RuntimeEnvironment.getApplication());
		LauncherSettingSec about = section(LauncherSettingSec.SETTING_SEC_ABOUT);
		LauncherSettingSec.SettingGroupAbout group = (LauncherSettingSec.SettingGroupAbout) about.curGroup;
		// The cue combines the version name and the build number.
		assertEquals("1.0version Build 1", group.update.cue.getText().toString());
		group.update.view.performClick();
		com.velneno.App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("2.0"));

		// A version code of 2 matches the server's version, so the check must report that this is
		// the newest version.
		Setting.VersionCode = 2;
		group.update.view.performClick();
		com.velneno.App.waitFor(() -> "This is the newest version".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void autoAlertIsStored() {
		LauncherSettingSec about = section(LauncherSettingSec.SETTING_SEC_ABOUT);
		LauncherSettingSec.SettingGroupAbout group = (LauncherSettingSec.SettingGroupAbout) about.curGroup;
		// The auto alert starts out checked; one click must store "false" and clear the static
		// flag.
		assertTrue(group.auto.check.isChecked());
		group.auto.check.performClick();
		assertEquals("false", config("AutoAlertNewVersion"));
		assertFalse(Setting.IsAutoAlertNewVersion);
	}

	@Test
	public void textViewsTakeTheThemesFont() throws Exception {
		// The typeface is set globally before the activity is built, so views created afterwards,
		// from the layout or in code, must take it.
		Typeface typeface = Typeface.create("serif", Typeface.ITALIC);
		Setting.ThemeFontTypeface = typeface;
		LauncherSetting setting = Robolectric.buildActivity(LauncherSetting.class).setup().get();
		assertEquals(typeface, ((TextView) setting.findViewById(R.id.title)).getTypeface());
		assertEquals(typeface, new FontedEditText(setting).getTypeface());
		assertEquals(typeface, new FontedRadioGroup(setting).getTypeface());
	}

	static class App {
		static String launcherClass() {
			return com.velneno.ScreenLoader.class.getName();
		}
	}
}
