/*
 * Starts the whole program once instead of testing it. The test brings up the stub server and, if
 * it can, the chat server. It then starts the launch intent's activity and builds each activity
 * that one starts in turn, until it reaches the Launcher or nothing more starts. Finally it saves
 * the final screen as a PNG and prints the tag of each tagged window on the desktop.
 */
package com.velneno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velneno.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric (the
 * Android host here), follows it to the desktop, writes a PNG of the screen to target/screen.png
 * and prints a line per window shown. Not a test (Surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + AppServer.start());
		// A failed chat server start is only reported, and the start still goes on without chat.
		try {
			ChatServer.start();
			System.out.println("chat server: prosody on 127.0.0.1");
		} catch (Exception e) {
			System.out.println("chat server: not started (" + e.getMessage() + "); install prosody, see README");
		}
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velneno");
		Activity activity = Robolectric.buildActivity(ScreenLoader.class, intent).setup().get();
		// Builds each activity the previous one started, following the chain. It stops at the
		// Launcher, or at the last activity if the chain ends earlier.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			Class<?> cls = Class.forName(next.getComponent().getClassName());
			activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup().get();
			if (activity instanceof Launcher)
				break;
		}
		System.out.println("shown: " + activity.getClass().getName());

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and drawing the view into it captures
		// the whole screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

		if (activity instanceof Launcher) {
			Launcher desktop = (Launcher) activity;
			// Only the al's children that carry a tag are printed; the tag serves as the window's
			// name.
			for (int i = 0; i < desktop.al.getChildCount(); i++)
				if (desktop.al.getChildAt(i).getTag() != null)
					System.out.println("window: " + desktop.al.getChildAt(i).getTag());
		}
	}
}
