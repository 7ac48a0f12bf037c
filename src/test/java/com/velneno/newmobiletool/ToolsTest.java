/*
 * Covers four desktop tools: cloud-PC game launch through AppUtils.openGameApp, each WebService
 * call, CopyAssets, and MediaRecorderManager recording. setUp starts AppServer, takes the desktop
 * launcher and makes a fresh user name. The web-service test registers that user through the
 * RegUser page before making the calls that need an account. dialogMessage idles the looper, reads
 * the newest alert's message and dismisses it, so each check sees only the dialog its own launch
 * raised.
 */
package com.velneno.newmobiletool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.lornelia.cloudpcsdk.cloudpc.api.DLPcProviderApi;
import com.lornelia.cloudpcsdk.cloudpc.server.CloudPcServer;
import com.lornelia.cloudpcsdk.cloudpc.utils.ConfigUtils;
import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.content.MediaRecorderManager;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.CopyAssets;
import com.velneno.mobiletool.WebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Cloud-PC game launch, the SOAP web service, asset copy and video recording. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private Launcher launcher;
	private String user;

	@Before
	public void setUp() {
		AppServer.start();
		launcher = App.desktop();
		user = "g" + System.nanoTime();
	}

	private String dialogMessage() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		String msg = shadowOf(dlg).getMessage().toString();
		dlg.dismiss();
		return msg;
	}

	@Test
	public void launchingACloudPcGameSignsInAndConnectsOrAsksForPhoneOrRecharge() {
		// Request data and the server's sessions are reset, so no sign-in left over from another
		// test counts here.
		ConfigUtils.setRequestData(null);
		CloudPcServer.reset();
		Setting.LoginUser = user;
		Setting.getUserInfo(launcher).mUserName = user;
		Setting.getUserInfo(launcher).mPhone = "";
		Setting.getUserInfo(launcher).mCurrentModou = 100;
		AppUtils.openGameApp(launcher, 0, "1");
		// With no phone number, the launch stops at the bind-phone dialog even though the balance
		// is 100.
		assertEquals(launcher.getString(R.string.bind_phone_tips), dialogMessage());

		Setting.getUserInfo(launcher).mPhone = "13800000000";
		Setting.getUserInfo(launcher).mCurrentModou = 10;
		AppUtils.openGameApp(launcher, 0, "1");
		// With a phone number but a balance of 10, the launch stops at the not-enough dialog and
		// never signs in.
		assertEquals(launcher.getString(R.string.mobi_not_enough), dialogMessage());
		assertTrue(!DLPcProviderApi.getInstance().isLogin());

		Setting.getUserInfo(launcher).mCurrentModou = 100;
		// Set to false so the last assert shows that the successful launch set it.
		AppUtils.sRefreshUserInfo = false;
		AppUtils.openGameApp(launcher, 0, "1");
		assertTrue(DLPcProviderApi.getInstance().isLogin());
		// The server must record the user as using the service named by Marking_service_code.
		assertTrue(CloudPcServer.get().inUse(user, AppUtils.Marking_service_code));
		assertTrue(AppUtils.sRefreshUserInfo);
		// LoginUser is static and is cleared so that later tests do not start signed in.
		Setting.LoginUser = "";
	}

	@Test
	public void eachWebServiceCallReachesTheServerAndReturnsItsAnswer() throws Exception {
		String root = AppServer.start();
		// Registers the user with password pw directly through the server page, before the calls
		// that need an account.
		new URL(root + "Tools/RegUser.aspx?user=" + user + "&pass=pw&nick=Al&sex=Mr&email=" + user + "@mail.example")
				.openStream().close();
		WebService ws = new WebService();
		// The server time comes back as epoch milliseconds in a string and must be within one
		// minute of the local clock.
		assertTrue(Math.abs(Long.parseLong(ws.GetServerTime(launcher)) - System.currentTimeMillis()) < 60000);
		assertEquals("2.0", ws.GetVersion());
		assertEquals("1", ws.UpdateSystemInfo(launcher, "info"));
		// GetUserInfo returns 0 for a wrong password and 1 for the right one.
		assertEquals("0", ws.GetUserInfo(launcher, user, "wrong"));
		assertEquals("1", ws.GetUserInfo(launcher, user, "pw"));
		assertEquals("Mon,,Sunny,N 2,10~18℃,today|Tue,,Cloudy,NE 2,9~16℃,nexttoday|Wed,,Shower,W 3,8~14℃,aftertoday",
				ws.GetWeather(launcher, "Paris"));
		assertEquals("1", ws.UpdateActiveStatus(launcher));
		// After UpdatePassword only pw2 is accepted, which the next line checks.
		assertEquals(1, ws.UpdatePassword(launcher, user, "pw", "pw2"));
		assertEquals("1", ws.GetUserInfo(launcher, user, "pw2"));
		assertEquals(1, ws.FindPassword(user + "@mail.example"));
		// FindPassword returns 1 for a registered email and 2 for an unknown one.
		assertEquals(2, ws.FindPassword("nobody@mail.example"));
		assertEquals(1, ws.UpdateInfomation(launcher, user, "pw2", "Ms", "Ann", "2000-01-01", "hi"));
		// Reads the profile straight from the server to confirm the fields that UpdateInfomation
		// sent.
		try (InputStream in = new URL(root + "Tools/GetUserInfo.aspx?user=" + user + "&pass=pw2").openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("cmd:Ann|1|2000-01-01|hi|Ms"));
		}
	}

	@Test
	public void copyAssetsCopiesAnAssetToStorage() throws Exception {
		File dir = Files.createTempDirectory("assets").toFile();
		// Copies the 404.html asset into a new temp directory, and the file must then hold HTML.
		assertTrue(CopyAssets.copyAssets(launcher, "404.html", dir + "/"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "404.html").toPath()), "UTF-8").contains("<html"));
	}

	@Test
	public void cameraVideoRecordingStartsAndStops() {
		File dir = launcher.getExternalFilesDir("video");
		MediaRecorderManager rec = MediaRecorderManager.getInstance(dir.getPath());
		// Preparing with an opened camera picks an .mp4 path; after release and cancel there is no
		// current path.
		rec.prepare(new SurfaceView(launcher).getHolder(), Camera.open());
		assertTrue(rec.getCurrentPath().endsWith(".mp4"));
		rec.release();
		rec.cancel();
		assertEquals(null, rec.getCurrentPath());
	}
}
