/*
 * Checks the two picture pickers against a local app server that is started before each test. Each
 * test builds a picker control on the desktop, and pick() then steers the embedded WebControl of
 * the newest dialog to a server page and presses the dialog's positive button. The cursor test
 * waits until the chosen cursor's path is saved in config, then checks that the file has content,
 * that the dialog has closed and that a drawable is shown on the desktop. The effect test checks
 * that a page with no icon leaves the dialog open, and that choosing "noeffect" stores that name
 * and adds no view.
 */
package com.velneno.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.shadows.ShadowHttpWebView;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	String root;
	Launcher desktop;

	@Before
	public void start() {
		// The server root is the URL prefix that pick() puts in front of each page path.
		root = AppServer.start();
		desktop = App.desktop();
	}

	/** Picks the picture in the picker dialog's page, as a click on its link does, and confirms. */
	AlertDialog pick(String page) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		WebControl wc = dialog.getWindow().getDecorView().findViewWithTag("WebControl");
		// finishLoads runs on both sides of GotoUrl, so the page is settled before the confirm
		// button is pressed.
		ShadowHttpWebView.finishLoads();
		wc.GotoUrl(root + page);
		ShadowHttpWebView.finishLoads();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void cursorPickerDownloadsTheChosenCursorAndShowsItOnTheDesktop() throws Exception {
		new MouseCursorControl(desktop);
		AlertDialog dialog = pick("Tools/GetMouseIcon.aspx?icon=arrow.png");
		final File cursor = new File(Setting.CurrentAppPath, "mouse_cursor.png");
		// The cursor download ends asynchronously, so the loop polls every 10 ms for up to 10
		// seconds, settling web loads on each pass; if time runs out, the assert below reports it.
		long end = System.currentTimeMillis() + 10000;
		while (!cursor.getPath().equals(Setting.GetConfig(desktop, "MouseCursorPath", "")) && System.currentTimeMillis() < end) {
			ShadowHttpWebView.finishLoads();
			Thread.sleep(10);
		}
		assertEquals(cursor.getPath(), Setting.GetConfig(desktop, "MouseCursorPath", ""));
		assertTrue(cursor.length() > 0);
		assertFalse(dialog.isShowing());
		// The cursor view is expected to be the last child added to the desktop layout.
		ImageView shown = (ImageView) desktop.al.getChildAt(desktop.al.getChildCount() - 1);
		assertNotNull(shown.getDrawable());
	}

	@Test
	public void effectPickerStaysOpenUntilAPictureIsChosenAndNoEffectShowsNone() {
		// The count is taken before the picker exists, so an equal count at the end shows that
		// "noeffect" added no view.
		int views = desktop.al.getChildCount();
		new MobileEffect(desktop);
		// The page URL has no icon parameter, so nothing is chosen and the dialog must still be
		// showing.
		AlertDialog dialog = pick("Tools/GetEffectIcon.aspx");
		assertTrue(dialog.isShowing());

		pick("Tools/GetEffectIcon.aspx?icon=noeffect.png");
		assertEquals("noeffect", Setting.GetConfig(desktop, "MobileEffectPath", ""));
		assertFalse(dialog.isShowing());
		assertEquals(views, desktop.al.getChildCount());
	}
}
