package com.velneno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velneno.launcher.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the program as the home screen does, from the manifest's launcher intent. */
public class App {
	/** The manifest's launcher intent. */
	public static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velneno");
	}

	/** Starts ScreenLoader with the intent and returns the intents it started, in order. */
	public static List<Intent> start(Intent intent) {
		Activity loader = Robolectric.buildActivity(ScreenLoader.class, intent).setup().get();
		List<Intent> started = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(loader).getNextStartedActivity()) != null;)
			started.add(i);
		return started;
	}

	/** Starts the program and the desktop it opens. */
	public static Launcher desktop() {
		Intent first = start(launchIntent()).get(0);
		return Robolectric.buildActivity(Launcher.class, first).setup().get();
	}
}
