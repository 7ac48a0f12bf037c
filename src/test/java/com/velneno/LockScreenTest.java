/*
 * Tests of what the desktop shows before and around its main screen: the lock screen, first-run
 * slides, sidebars, the wallpaper slider, the note widget and the memory bubble service. Before
 * each test, reset() clears the login fields and the start-sound flag. desktopStarts() then uses
 * the HasLoadFlashWindow config to decide which screen the desktop opens first. Interaction goes
 * through touch(), which sends single synthetic motion events. idle() drains the main looper so
 * that posted UI work has run before each check.
 */
package com.velneno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.control.*;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.ThemeCenterBarService;
import com.velneno.mobiletool.ThemeCenterBarWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubs.shadows.ShadowHttpWebView;

/** Lock screen, first-run slides, sidebars and the wallpaper slider, from the desktop. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// The chained assignment blanks the user, password and nickname together.
		Setting.LoginUser = Setting.LoginPass = Setting.LoginNick = "";
		Setting.HasPlayStartSound = false;
	}

	private static void idle() {
		// Runs every task already posted to the main looper, so layout and posted updates are
		// applied before the assertions read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the desktop with that first-run flag and returns the screen it opened first. */
	private Intent desktopStarts(String hasLoadFlashWindow) {
		Setting.SetConfig(app, "HasLoadFlashWindow", hasLoadFlashWindow);
		// ReSet makes the next App.desktop() read the flag just stored. The method returns the
		// first activity the desktop starts.
		Setting.ReSet(app);
		return shadowOf(App.desktop()).getNextStartedActivity();
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0. Each call delivers
		// exactly one event with the given action.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private FlashWnd lockScreen() {
		Intent i = desktopStarts("true");
		// With HasLoadFlashWindow "true", the first screen is the FlashWnd lock screen.
		assertEquals(FlashWnd.class.getName(), i.getComponent().getClassName());
		FlashWnd w = Robolectric.buildActivity(FlashWnd.class, i).setup().get();
		idle();
		return w;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void lockScreenShowsClockAndSlidesOpen() throws Exception {
		FlashWnd w = lockScreen();
		LEDClock clock = App.first(root(w), LEDClock.class);
		// Reads the clock's private res array of digit bitmaps, so the test can compare exact
		// bitmap instances.
		Field res = LEDClock.class.getDeclaredField("res");
		res.setAccessible(true);
		// For example, at 09:30 hm is "0930". The first ImageView must show res[0] for the hour's
		// first digit, and the fifth must show res[0] for the minute's last digit.
		String hm = new SimpleDateFormat("HHmm").format(new Date());
		List<ImageView> digits = App.find(clock, ImageView.class);
		assertSame(((Bitmap[]) res.get(clock))[hm.charAt(0) - '0'],
				((BitmapDrawable) digits.get(0).getDrawable()).getBitmap());
		assertSame(((Bitmap[]) res.get(clock))[hm.charAt(3) - '0'],
				((BitmapDrawable) digits.get(4).getDrawable()).getBitmap());

		LockerByDrag drag = App.first(root(w), LockerByDrag.class);
		int width = drag.getLayoutParams().width;
		// A drag from x=5 to x=10 is too short to unlock. A drag to width − 5 reaches the end and
		// finishes the activity.
		touch(drag, MotionEvent.ACTION_DOWN, 5, 10);
		touch(drag, MotionEvent.ACTION_UP, 10, 10);
		assertFalse(w.isFinishing());
		touch(drag, MotionEvent.ACTION_DOWN, 5, 10);
		touch(drag, MotionEvent.ACTION_UP, width - 5, 10);
		assertTrue(w.isFinishing());
	}

	private void typePassword(LockerByPass pass, String text) {
		App.first(pass, EditText.class).performLongClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dlg).getView()).setText(text);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		App.first(pass, ImageButtonEx.class).performClick();
		idle();
	}

	@Test
	public void menuSwitchesToPasswordWhichRefusesWrongOne() {
		FlashWnd w = lockScreen();
		LockerByDrag drag = App.first(root(w), LockerByDrag.class);
		LockerByPass pass = App.first(root(w), LockerByPass.class);
		assertEquals(View.INVISIBLE, pass.getVisibility());

		List<ImageView> images = App.find(root(w), ImageView.class);
		// Clicks each clickable image that shares the drag locker's parent. This opens the
		// MenuPanel that holds UnlockByPass.
		for (ImageView img : images)
			if (img.hasOnClickListeners() && img.getParent() == drag.getParent())
				img.performClick();
		MenuPanel menu = App.first(root(w), MenuPanel.class);
		menu.findViewWithTag("UnlockByPass").performClick();
		assertEquals(View.VISIBLE, pass.getVisibility());
		assertEquals(View.INVISIBLE, drag.getVisibility());
		assertEquals("UnlockByPass", Setting.GetConfig(w, "UnlockType", ""));

		// Typing goes through the dialog that a long press on the field opens, followed by the
		// ImageButtonEx. "000" is refused with the failure toast, while "123456" unlocks.
		typePassword(pass, "000");
		assertEquals(w.getString(R.string.UnlockFailureTips), ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		typePassword(pass, "123456");
		assertTrue(w.isFinishing());
		// Puts UnlockType back to drag, because the stored value would otherwise keep password
		// mode.
		Setting.SetConfig(app, "UnlockType", "UnlockByDrag");
	}

	@Test
	public void firstRunSlidesPageThroughAndApplyStyle() {
		// A theme package is set first, so the test can see the style button clear it.
		Setting.SetConfig(app, "ThemePackage", "some.theme");
		// With HasLoadFlashWindow "false", the first screen is the FlashWindow first-run slides.
		Intent i = desktopStarts("false");
		assertEquals(FlashWindow.class.getName(), i.getComponent().getClassName());
		FlashWindow fw = Robolectric.buildActivity(FlashWindow.class, i).setup().get();
		idle();
		ScrollLayout slides = App.first(root(fw), ScrollLayout.class);
		int w = slides.getWidth();
		// Each pass swipes right to left from 90% to 10% of the width. It runs one more pass than
		// there are pages, to show that the slides stop at the last page.
		for (int n = 0; n < slides.getChildCount() + 1; n++) {
			touch(slides, MotionEvent.ACTION_DOWN, w * 0.9f, 100);
			touch(slides, MotionEvent.ACTION_MOVE, w * 0.5f, 100);
			touch(slides, MotionEvent.ACTION_UP, w * 0.1f, 100);
		}
		int last = slides.getChildCount() - 1;
		// The final scroll is the last page's index times the width; for example, with 4 pages at
		// width 480, scrollX is 3 × 480 = 1440.
		assertEquals(last * w, slides.getScrollX());

		// The last page's button sets the Windows7 style, blanks ThemePackage (read with default
		// "x" to prove it is stored empty), marks the first run done and moves on to ScreenLoader.
		App.first(slides.getChildAt(last), ImageButtonEx.class).performClick();
		assertEquals("Windows7", Setting.GetConfig(fw, "SystemStyle", ""));
		assertEquals("", Setting.GetConfig(fw, "ThemePackage", "x"));
		assertEquals("true", Setting.GetConfig(fw, "HasLoadFlashWindow", ""));
		assertTrue(fw.isFinishing());
		assertEquals(ScreenLoader.class.getName(), shadowOf(fw).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sidebarsShowToolBarsWidgetsAndUserPictureAndNickname() throws Exception {
		Setting.InitSettingPara(app);
		Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// A red thumbnail saved as userthumb_id0.png under CurrentAppPath is what the user-status
		// sidebar must show, checked at pixel (1, 1).
		FileOutputStream out = new FileOutputStream(Setting.CurrentAppPath + "userthumb_id0.png");
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Setting.LoginNick = "Tom";
		Launcher l = App.desktop();
		assertTrue(l.sideBars.GetSideBar("SideBarNotesStyle1") instanceof SideBarNotesStyle1);
		WeatherPanel weather = (WeatherPanel) l.sideBars.GetSideBar("WeatherPanel");
		assertTrue(weather.getChildAt(0) instanceof com.velneno.favorstyle.weather.WeatherFrameLayout);
		View bar = l.sideBars.GetSideBar("SideBarUserStatus");
		Bitmap shown = ((BitmapDrawable) App.find(bar, ImageView.class).get(0).getDrawable())
				.getBitmap();
		assertEquals(Color.RED, shown.getPixel(1, 1));
		assertEquals("Tom", App.first(bar, TextView.class).getText().toString());
	}

	@Test
	public void wallpaperSliderPansPreview() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		android.widget.LinearLayout box = new android.widget.LinearLayout(a);
		box.setOrientation(android.widget.LinearLayout.VERTICAL);
		final WallpaperImage image = new WallpaperImage(a, null);
		// The 400-wide wallpaper in a 200-wide view leaves room to pan. The slider's listener
		// forwards each offset to the image.
		image.setWallpaper(new BitmapDrawable(a.getResources(), Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
		WallpaperSlider slider = new WallpaperSlider(a, null);
		slider.setSliderListener(new WallpaperSlider.SliderListener() {
			public void onStart() {
			}

			public void onEnd() {
			}

			public void onChange(float offset) {
				image.setCurrentOffset(offset);
			}
		});
		box.addView(image, 200, 100);
		box.addView(slider, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
		a.setContentView(box);
		idle();
		View cursor = slider.findViewById(R.id.iv_switch_cursor);
		touch(cursor, MotionEvent.ACTION_DOWN, 0, 5);
		// Moving the cursor 60 px gives a partial offset between 0 and 0.5. Moving it to 1000 px,
		// past the slider's end, stops at 1.
		touch(cursor, MotionEvent.ACTION_MOVE, 60, 5);
		// currentOffset is private, so reflection reads it back.
		Field f = WallpaperImage.class.getDeclaredField("currentOffset");
		f.setAccessible(true);
		float offset = f.getFloat(image);
		assertTrue(offset > 0 && offset < 0.5f);
		touch(cursor, MotionEvent.ACTION_MOVE, 1000, 5);
		assertEquals(1f, f.getFloat(image), 0.01f);
	}

	private AlertDialog widgetMenu(Launcher l, String code) {
		// Clicking the notes sidebar opens MenuPanel_1 in the desktop's al. The code picks the
		// item, and the test returns the dialog that item opened.
		l.sideBars.GetSideBar("SideBarNotesStyle1").performClick();
		l.al.findViewWithTag("MenuPanel_1").findViewWithTag(code).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void noteWidgetSavesTextAndTakesStyleFromServerPage() throws Exception {
		String root = AppServer.start();
		AlertDialog dlg = widgetMenu(App.desktop(), "SetContent");
		((EditText) shadowOf(dlg).getView()).setText("Buy milk");
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Launcher l = App.desktop();
		View notes = l.sideBars.GetSideBar("SideBarNotesStyle1");
		final TextView text = App.first(notes, TextView.class);
		assertEquals("Buy milk", text.getText().toString());
		dlg = widgetMenu(l, "NotesStyles");
		WebControl page = (WebControl) shadowOf(dlg).getView();
		// The style page loads from the stub server. finishLoads completes it before the positive
		// button applies the style.
		page.GotoUrl(root + "Tools/GetClassicNotes.aspx?style=Yellow");
		ShadowHttpWebView.finishLoads();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> text.getCurrentTextColor() == Color.parseColor("#333333"));
		Bitmap bg = ((BitmapDrawable) App.first(notes, ImageView.class).getDrawable()).getBitmap();
		// The yellow style must give grey #333333 text and a background whose pixel is 0xFFFFEE88.
		assertEquals(0xFFFFEE88, bg.getPixel(1, 1));
	}

	@Test
	public void bubbleShowsMemoryUseOpensCentresClearsMemoryAndMoves() throws Exception {
		Launcher l = App.desktop();
		Intent start = null;
		// Drains every started service and keeps the last intent for ThemeCenterBarService. That
		// intent is used to start the service by hand.
		for (Intent i; (i = shadowOf((android.app.Application) app).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(ThemeCenterBarService.class.getName()))
				start = i;
		assertNotNull(start);
		BufferedReader in = new BufferedReader(new FileReader("/proc/meminfo"));
		// The first line of /proc/meminfo is MemTotal. Stripping non-digits leaves the total in
		// kB.
		long totalKb = Long.parseLong(in.readLine().replaceAll("\\D+", ""));
		in.close();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = l.getComponentName();
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// Available memory is a quarter of the total, so the bubble should read 75% used.
		mem.availMem = totalKb * 1024 / 4;
		ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("game", 9, new String[] { "com.example.game" });
		game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// Both the context's ActivityManager and Setting.am get the same fake tasks, memory and
		// one cached process, so the service sees the same state from either.
		for (ActivityManager a : new ActivityManager[] { am, Setting.am }) {
			shadowOf(a).setTasks(Collections.singletonList(top));
			shadowOf(a).setMemoryInfo(mem);
			shadowOf(a).setProcesses(Collections.singletonList(game));
		}
		ServiceController<ThemeCenterBarService> service = Robolectric.buildService(ThemeCenterBarService.class, start)
				.create().startCommand(0, 1);
		Field f = ThemeCenterBarWindowManager.class.getDeclaredField("themeCenterBar");
		f.setAccessible(true);
		// Polls for up to 10 seconds, idling the looper every 20 ms. It stops once the static
		// themeCenterBar exists and shows 75%.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (f.get(null) == null
				|| !App.first((View) f.get(null), TextView.class).getText().toString().equals("75%"))) {
			idle();
			Thread.sleep(20);
		}
		ThemeCenterBar bar = (ThemeCenterBar) f.get(null);
		assertEquals("75%", App.first(bar, TextView.class).getText().toString());

		WindowManager.LayoutParams place = (WindowManager.LayoutParams) bar.getLayoutParams();
		int x = place.x, y = place.y;
		ViewGroup ball = (ViewGroup) App.first(bar, TextView.class).getParent();
		View mask = ball.getChildAt(ball.getChildCount() - 1);
		touch(mask, MotionEvent.ACTION_DOWN, 10, 10);
		// A finger moving from (10,10) to (0,30) must shift the bubble's window position to x+10
		// and y+20.
		touch(mask, MotionEvent.ACTION_MOVE, 0, 30);
		assertEquals(x + 10, place.x);
		assertEquals(y + 20, place.y);
		// Available memory rises to 95% of the total, so the text should drop to 5%, with a
		// two-frame animation on the ball.
		mem.availMem = totalKb * 1024 * 19 / 20;
		App.waitFor(() -> App.first(bar, TextView.class).getText().toString().equals("5%"));
		assertEquals(2, ((AnimationDrawable) App.first(ball, ImageView.class).getDrawable()).getNumberOfFrames());

		// Clicking the mask expands the bar to Setting.Ratio(240) wide. Taps are then placed as
		// fractions of that width w.
		mask.performClick();
		idle();
		int w = Setting.Ratio(240);
		assertEquals(w, place.width);
		// A tap at the horizontal centre, 15% down, opens DecorCenter. A tap at 25% across and 75%
		// down kills the cached com.example.game process.
		touch(bar, MotionEvent.ACTION_DOWN, w / 2, w * 0.15f);
		touch(bar, MotionEvent.ACTION_UP, w / 2, w * 0.15f);
		assertEquals(DecorCenter.class.getName(), shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
		touch(bar, MotionEvent.ACTION_DOWN, w * 0.25f, w * 0.75f);
		touch(bar, MotionEvent.ACTION_UP, w * 0.25f, w * 0.75f);
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
		service.destroy();
	}

}
