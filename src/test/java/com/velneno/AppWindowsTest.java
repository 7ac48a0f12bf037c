/*
 * Exercises the desktop's built-in windows against the stub web server and Robolectric's shadows:
 * the task manager, the browser's history and offline page, window layout and the back key, the
 * style picker, the downloader and the music player. Each test starts the server and a fresh
 * desktop, opens windows by name through CreateWindow or by tapping a desktop icon, and finds them
 * by tag. Page loads are completed with ShadowHttpWebView.finishLoads, while background work is
 * awaited with App.waitFor, which idles the main looper and polls for up to ten seconds.
 */
package com.velneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.velneno.control.BaseWindow;
import com.velneno.control.Download;
import com.velneno.control.EventPool;
import com.velneno.control.MusicSearchFiles;
import com.velneno.control.SearchSong;
import com.velneno.control.TextEditView;
import com.velneno.control.WebControl;
import com.velneno.control.WindowButton;
import com.velneno.control.taskmanage.TaskManagerCtrl;
import com.velneno.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.shadows.ShadowHttpWebView;

@RunWith(RobolectricTestRunner.class)
public class AppWindowsTest {
	String root;
	Launcher desktop;

	@Before
	public void start() {
		root = AppServer.start();
		desktop = App.desktop();
	}

	/**
	 * The name serves as both window name and title; the result is null if no window with that tag
	 * appeared.
	 */
	View open(String name) {
		desktop.CreateWindow(name, name, "");
		return App.window(desktop, name);
	}

	View tap(String label, String name) {
		App.tapIcon(desktop, label);
		return App.window(desktop, name);
	}

	/**
	 * The latest dialog must be an AlertDialog; it is accepted through its positive button.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void taskManagerListsTasksAndEndsTheChosenOne() {
		// Two fake running services stand for tasks; the shadow ActivityManager hands them to the
		// task manager.
		List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
		for (String p : new String[] { "com.example.mail", "com.example.maps" }) {
			ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
			s.service = new ComponentName(p, p + ".SyncService");
			s.process = p;
			services.add(s);
		}
		ActivityManager am = (ActivityManager) desktop.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(services);

		TaskManagerCtrl ctrl = App.find(tap("Task manager", "TaskManager"), TaskManagerCtrl.class).get(0);
		ListView list = App.find(ctrl, ListView.class).get(0);
		assertEquals(2, list.getAdapter().getCount());
		// Choosing the second entry means ending it must kill the maps package's background
		// processes.
		shadowOf(list).performItemClick(1);
		App.find(ctrl, WindowButton.class).get(0).performClick();
		assertEquals("com.example.maps", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void browserGoesBackAndForwardAndShowsTheOfflinePage() throws Exception {
		View frame = open("PayBrowser");
		assertTrue(frame instanceof BaseWindow);
		PayBrowser browser = App.find(frame, PayBrowser.class).get(0);
		final WebControl wc = App.find(browser, WebControl.class).get(0);
		// Two loads give a history of two pages for back and forward to move between; each move is
		// a load that must finish before the title is read.
		browser.GotoUrl(root + "apps/page.aspx?n=1");
		ShadowHttpWebView.finishLoads();
		browser.GotoUrl(root + "apps/page.aspx?n=2");
		ShadowHttpWebView.finishLoads();
		assertEquals("Page 2", wc.wv.getTitle());
		wc.GoBack();
		ShadowHttpWebView.finishLoads();
		assertEquals("Page 1", wc.wv.getTitle());
		wc.GoForward();
		ShadowHttpWebView.finishLoads();
		assertEquals("Page 2", wc.wv.getTitle());

		// The host cannot resolve; the browser must swap the failure for the bundled 404 asset
		// page, which takes real time, hence waitFor.
		browser.GotoUrl("http://no-such-host.invalid/");
		App.waitFor(() -> "file:///android_asset/404.html".equals(wc.wv.getUrl()) && "404".equals(wc.wv.getTitle()));

		// A good page first, so the second failure starts from a page other than the 404 page.
		browser.GotoUrl(root + "apps/page.aspx?n=1");
		ShadowHttpWebView.finishLoads();
		int closedPort;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the connection to it is refused.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		browser.GotoUrl("http://" + new java.net.URL(root).getHost() + ":" + closedPort + "/");
		App.waitFor(() -> "file:///android_asset/404.html".equals(wc.wv.getUrl()) && "404".equals(wc.wv.getTitle()));
	}

	/**
	 * A full key press: down, then up.
	 */
	void back() {
		desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void windowsEndAboveTheTaskbarAndBackStepsTheFrontOne() throws Exception {
		View tasks = tap("Task manager", "TaskManager");
		View music = tap("Music player", "MusicPlayer");
		View frame = open("PayBrowser");
		// Runs posted layout work so the bounds are final before being compared with the taskbar's
		// top.
		shadowOf(Looper.getMainLooper()).idle();
		for (View wnd : new View[] { tasks, music, frame })
			assertTrue(wnd.getBottom() <= desktop.appBar.getTop());

		PayBrowser browser = App.first(frame, PayBrowser.class);
		WebControl wc = App.first(browser, WebControl.class);
		browser.GotoUrl(root + "apps/page.aspx?n=1");
		ShadowHttpWebView.finishLoads();
		browser.GotoUrl(root + "apps/page.aspx?n=2");
		ShadowHttpWebView.finishLoads();
		// The first back goes back in the browser's history; the second closes the browser and its
		// taskbar button; the third closes the music player and leaves the task manager, the
		// earliest window, open.
		back();
		ShadowHttpWebView.finishLoads();
		assertEquals("Page 1", wc.wv.getTitle());
		back();
		assertNull(App.window(desktop, "PayBrowser"));
		assertNull(desktop.appBar.getWindowButton("PayBrowser"));
		back();
		assertNull(App.window(desktop, "MusicPlayer"));
		assertNotNull(App.window(desktop, "TaskManager"));
	}

	@Test
	public void stylePickerDownloadsAndUnpacksTheChosenStyle() throws Exception {
		View wnd = open("SearchCustomStyle");
		// Loading the style page brings up a confirmation; accepting it downloads and unpacks in
		// the background, ending with the style folder in the app path and the picker closed.
		App.find(wnd, WebControl.class).get(0).GotoUrl(root + "tools/CustomStyle.aspx?style=Blue");
		ShadowHttpWebView.finishLoads();
		confirm();
		final File unpacked = new File(Setting.CurrentAppPath, "Blue/style.txt");
		App.waitFor(() -> unpacked.exists() && desktop.al.findViewWithTag("SearchCustomStyle") == null);
	}

	@Test
	public void downloadShowsProgressAndSavesInTheCacheFolder() throws Exception {
		// An array element lets the anonymous listener hand the path back, since a captured local
		// must be effectively final.
		final String[] saved = new String[1];
		new Download(desktop, root + "tools/StyleZip.aspx?style=Blue&f=.zip", "Style").setOnDownloadedListener(
				new EventPool().new OperateEventListener() {
					public void Operate(EventPool.OperateEvent e) {
						saved[0] = e.getPara().toString();
					}
				});
		App.waitFor(() -> saved[0] != null);
		assertEquals(desktop.getCacheDir(), new File(saved[0]).getParentFile());
		assertTrue(new File(saved[0]).length() > 0);
		// The progress dialog's last message must have reached 100%.
		assertTrue(shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("100%"));
	}

	@Test
	public void musicPlayerFindsPlaysAndFetchesSongsAndLyrics() throws Exception {
		File dir = new File(desktop.getFilesDir(), "songs");
		dir.mkdirs();
		// Three files of 2 << 20 = 2,097,152 bytes each, two with the mp3 extension; each is
		// registered as 1000 ms of media so the shadow player can prepare it.
		for (String name : new String[] { "Artist-Song.mp3", "Other.mp3", "notes.txt" }) {
			File f = new File(dir, name);
			try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
				r.setLength(2 << 20);
			}
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		final MusicPlayer mp = (MusicPlayer) tap("Music player", "MusicPlayer");
		mp.ResetSongList();
		MusicSearchFiles sf = App.find(mp, MusicSearchFiles.class).get(0);
		List<TextEditView> boxes = App.find(sf, TextEditView.class);
		// Field 0 takes the folder (with a trailing space) and field 1 the extension; the second
		// button starts the search, which asks for a confirmation.
		boxes.get(0).SetText(dir.getPath() + " ");
		boxes.get(1).SetText("mp3");
		App.find(sf, WindowButton.class).get(1).performClick();
		confirm();
		// The play list is one config string split on semicolons; two entries means only the two
		// mp3 files were added.
		App.waitFor(() -> Setting.GetConfig(desktop, "PlayList", "").split(";").length == 2);

		mp.Play(0);
		DataSource first = shadowOf(mp.player).getDataSource();
		assertTrue(mp.player.isPlaying());
		mp.StopPlay();
		assertFalse(mp.player.isPlaying());
		// Moving to the next song must change the player's data source.
		mp.PlayNextSong();
		assertTrue(mp.player.isPlaying());
		assertFalse(first.equals(shadowOf(mp.player).getDataSource()));

		// Plays Artist-Song so the lyric search has that song to look up; its index comes from the
		// stored list.
		mp.Play(Arrays.asList(Setting.GetConfig(desktop, "PlayList", "").split(";")).indexOf(dir + "/Artist-Song.mp3"));
		mp.SearchSongWord();
		((SearchSong) mp.findViewWithTag("SearchWord")).Find();
		App.waitFor(() -> mp.arrSongWord != null);
		// The lyrics arrive in the background; the second line carries the stub server's timestamp
		// and text.
		assertEquals("[00:05.00]Second line of the song", mp.arrSongWord[1]);

		// The song search saves into the music folder under the SD card directory; registering
		// that path first lets the player start the file once it is downloaded.
		final File song = new File(Setting.SDCardDir + "music/Song.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		mp.SearchSong();
		((SearchSong) mp.findViewWithTag("SearchSong")).Find();
		App.waitFor(() -> DataSource.toDataSource(song.getPath()).equals(shadowOf(mp.player).getDataSource()));
		assertNotNull(mp.findViewWithTag("MusicPlayView"));
	}
}
