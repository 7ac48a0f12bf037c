package com.velneno;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velneno.control.ImageButtonEx;
import com.velneno.launcher.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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

	/** Runs the main looper until the condition holds (background threads, the servers' replies, need real time). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		waitFor(Duration.ZERO, done);
	}

	/** The same, moving the looper's clock on by the step each round, for work posted with a delay. */
	public static void waitFor(Duration step, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		for (;;) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (done.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The views of that type under v, v included, in order. */
	public static <T> List<T> find(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	public static <T> T first(View v, Class<T> type) {
		return find(v, type).get(0);
	}

	/** Taps the desktop icon with that label. */
	public static void tapIcon(Launcher desktop, String label) {
		for (ImageButtonEx icon : find(desktop.desktopIcons, ImageButtonEx.class))
			if (label.equals(icon.GetTextView().getText().toString()))
				icon.performClick();
	}

	/** The desktop's window of that name, or null (the taskbar's button has the name too). */
	public static View window(Launcher desktop, String name) {
		for (int i = 0; i < desktop.al.getChildCount(); i++)
			if (name.equals(desktop.al.getChildAt(i).getTag()))
				return desktop.al.getChildAt(i);
		return null;
	}
}
