/*
 * Tests the start path: what the launch intent starts, and how theme and font extras change the
 * config. App.start() returns the activities started from an intent. restartsDesktop() spots a
 * Launcher start with FLAG_ACTIVITY_CLEAR_TASK, which these tests treat as restarting the desktop.
 * A final test checks that HomeNoDisplay forwards to the desktop and finishes.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.ThemeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * THEME is the extra key that carries a ThemeData with a theme name and package.
	 */
	static final String THEME = "{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}";

	/**
	 * Returns true only if some started intent targets Launcher with the CLEAR_TASK flag set. A
	 * plain desktop start does not count.
	 */
	static boolean restartsDesktop(java.util.List<Intent> started) {
		for (Intent i : started)
			if (i.getComponent().getClassName().equals(Launcher.class.getName())
					&& (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
				return true;
		return false;
	}

	@Test
	public void startShowsTheDesktop() {
		java.util.List<Intent> started = App.start(App.launchIntent());
		assertEquals(Launcher.class.getName(), started.get(0).getComponent().getClassName());
		assertTrue(!restartsDesktop(started));

		Launcher desktop = Robolectric.buildActivity(Launcher.class, started.get(0)).setup().get();
		assertNotNull(desktop.al);
		// The desktop's al must be the first child of the content view, so it is what fills the
		// screen.
		assertEquals(desktop.al, ((ViewGroup) desktop.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(desktop, Launcher.getInstance(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void themeIntentSavesThemeResetsFontAndRestartsDesktop() {
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		// Sets a font and turns off both display flags, so the test can see the theme intent reset
		// them.
		Setting.SetConfig(ctx, "DecorCurrentFont", "/fonts/old.ttf");
		Setting.SetConfig(ctx, "isShowIconMask", false);
		Setting.SetConfig(ctx, "isShowWorkspaceText", false);

		Intent intent = App.launchIntent().putExtra(THEME, new ThemeData("Blue", "com.example.theme.blue"));
		assertTrue(restartsDesktop(App.start(intent)));

		assertEquals("Blue", Setting.GetConfig(ctx, "ThemeName", ""));
		assertEquals("com.example.theme.blue", Setting.GetConfig(ctx, "ThemePackage", ""));
		// Reading with default "x" proves the font key is stored as an empty string, not just
		// missing.
		assertEquals("", Setting.GetConfig(ctx, "DecorCurrentFont", "x"));
		assertEquals("true", Setting.GetConfig(ctx, "isShowIconMask", ""));
		assertEquals("true", Setting.GetConfig(ctx, "isShowWorkspaceText", ""));
		assertEquals("com.example.theme.blue", Setting.ThemePackage);
	}

	@Test
	public void themeIntentWithRestartParaStartsDesktopPlainly() {
		// With Para "restart", the theme is still applied (ThemeName "Blue"), but the desktop
		// starts without CLEAR_TASK.
		Intent intent = App.launchIntent().putExtra(THEME, new ThemeData("Blue", "com.example.theme.blue"))
				.putExtra("Para", "restart");
		java.util.List<Intent> started = App.start(intent);
		assertTrue(!restartsDesktop(started));
		assertEquals(Launcher.class.getName(), started.get(0).getComponent().getClassName());
		assertEquals("Blue", Setting.ThemeName);
	}

	@Test
	public void fontParaStoresFontAndRestartsDesktop() {
		// Para "DecorCurrentFont_" followed by a path stores that path as the font and restarts
		// the desktop.
		Intent intent = App.launchIntent().putExtra("Para", "DecorCurrentFont_/fonts/round.ttf");
		assertTrue(restartsDesktop(App.start(intent)));
		assertEquals("/fonts/round.ttf",
				Setting.GetConfig(RuntimeEnvironment.getApplication(), "DecorCurrentFont", ""));
	}

	@Test
	public void homeNoDisplayOpensDesktopAndFinishes() {
		Intent home = new Intent(Intent.ACTION_MAIN).setClassName("com.velneno", HomeNoDisplay.class.getName());
		// The manifest must resolve HomeNoDisplay. Once built, it starts the Launcher and finishes
		// itself.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0));
		HomeNoDisplay activity = Robolectric.buildActivity(HomeNoDisplay.class, home).setup().get();
		assertEquals(Launcher.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
