/*
 * Checks the three ways EditIconActivity sets an app icon: the apps tab, the online tab and the
 * local tab. Each test opens the activity for this app's ScreenLoader, chooses an icon, and then
 * saveAndShow() confirms, checks that the activity finished with RESULT_OK and that the icon file
 * exists, refreshes the cached icon and returns the bitmap the desktop would show. The tests
 * compare the centre pixel of that bitmap with the source image's centre pixel.
 */
package com.velneno.favorstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.ScreenLoader;
import com.velneno.mobiletool.SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode gives bitmaps real pixel data, so getPixel comparisons are meaningful.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditIconTest {
	static final String PKG = "com.velneno", CLS = ScreenLoader.class.getName();

	static EditIconActivity open() {
		// The activity is told which app to edit as "package:activity class".
		Intent intent = new Intent().putExtra(EditIconActivity.NAME_KEY, PKG + ":" + CLS);
		EditIconActivity activity = Robolectric.buildActivity(EditIconActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Clicks the tab, checks that the pager moved to the expected page, and returns the grid that
	 * is the view of that page's fragment.
	 */
	static GridView tab(EditIconActivity activity, int id, int page) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.editicon_viewpager);
		assertEquals(page, pager.getCurrentItem());
		return (GridView) ((EditIconActivity.TabFragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	/** Confirms, and returns the icon the desktop then shows for the app. */
	static Bitmap saveAndShow(EditIconActivity activity) {
		activity.findViewById(R.id.confirm).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(new File(Setting.getIconPath(PKG, CLS)).exists());
		// Refreshes the cached icon, so GetAppIcon returns the newly saved file rather than the
		// earlier icon.
		SystemInfo.UpdateAppIcon(PKG, CLS);
		return ((BitmapDrawable) SystemInfo.GetAppIcon(activity, PKG, CLS)).getBitmap();
	}

	@Test
	public void appsTabTakesAnInstalledAppsIcon() {
		EditIconActivity activity = open();
		GridView grid = tab(activity, R.id.editicon_appicon, 0);
		assertTrue(grid.getCount() > 0);
		grid.performItemClick(null, 0, 0);
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		// The first app in the grid is expected to use R.drawable.icon, so its centre pixel must
		// carry over into the saved icon.
		int center = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
		Bitmap shown = saveAndShow(activity);
		assertEquals(center, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void onlineTabTakesAServerIcon() throws Exception {
		AppServer.start();
		Setting.InitSettingPara(org.robolectric.RuntimeEnvironment.getApplication());
		EditIconActivity activity = open();
		final GridView grid = tab(activity, R.id.editicon_onlineicon, 1);
		// The server is expected to offer two online icons; the first one has an opaque centre
		// pixel of 0xFF3D85C6.
		App.waitFor(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Bitmap shown = saveAndShow(activity);
		assertEquals(0xFF3D85C6, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		// The temporary download used for the online choice must be gone after saving.
		assertFalse(new File(activity.getOnlineTempIconPath()).exists());
	}

	@Test
	public void localTabTakesAPickedPicture() {
		EditIconActivity activity = open();
		activity.findViewById(R.id.editicon_localicon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.editicon_pick).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The pick result returns the picture as a bitmap in the "data" extra: a 48x48 image
		// filled with red.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		Bitmap shown = saveAndShow(activity);
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}
}
