/*
 * Tests the desktop search center. setUp starts AppServer, releases FileScanner, creates one music
 * file on external storage, opens the center through AppUtils.GoWebTask, and picks the
 * NewSearchCenter out of launcher.al's children. The tests read its hot keywords and news, type
 * into its input, and check both the resultList entries, turned into strings by rows(), and the
 * intents that results and submitted searches start.
 */
package com.velneno.mobilecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velneno.App;
import com.velneno.AppServer;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobilecircle.entity.SearchContentEntity;
import com.velneno.newmobiletool.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The search center, opened through AppUtils' "day_search" task, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchCenterTest {
	private Launcher launcher;
	private NewSearchCenter center;

	@Before
	public void setUp() throws Exception {
		AppServer.start();
		launcher = App.desktop();
		FileScanner.release();
		File music = new File(Environment.getExternalStorageDirectory(), "Music/sunny day.mp3");
		music.getParentFile().mkdirs();
		music.createNewFile();
		AppUtils.GoWebTask(launcher, "day_search");
		// Idles the main looper so the view added by GoWebTask is in launcher.al before the
		// search; center stays null if none is found.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < launcher.al.getChildCount(); i++)
			if (launcher.al.getChildAt(i) instanceof NewSearchCenter)
				center = (NewSearchCenter) launcher.al.getChildAt(i);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (SearchContentEntity e : center.resultList)
			rows.add(e.getType() == 2 ? e.getAppInfo().appname : e.getTitle());
		return rows;
	}

	@Test
	public void hotNewsAndKeywordsComeFromTheServer() throws Exception {
		// Polls every 100 ms until ten hot keys and the fourth news line have arrived.
		App.waitFor(java.time.Duration.ofMillis(100), () -> center.hotKeys.size() == 10 && center.newsText4.getText().length() > 0);
		assertEquals("weather", center.hotKeys.get(0));
		assertEquals("New desktop themes this week", center.newsText1.getText().toString());
		assertEquals("Font pack update", center.newsText4.getText().toString());
	}

	@Test
	public void typingFindsInstalledAppsAndFilesAndAResultOpensItsTarget() throws Exception {
		// ListApp holds comma-separated package:activity^label entries, of which only Sunny Notes
		// contains sunny.
		Setting.SetConfig(launcher, "ListApp", "com.example.sunny:com.example.sunny.Main^Sunny Notes,com.b:com.b.M^Maps");
		com.velneno.mobiletool.SystemInfo.InstalledPackages.clear();
		Setting.IsNeedRefreshAppList = Setting.IsNeedCheckAppList = false;
		EditText input = (EditText) center.findViewById(R.id.et_search_input);
		input.setText("sunny");
		App.waitFor(java.time.Duration.ofMillis(100), () -> rows().contains("Sunny Notes") && rows().contains("sunny day.mp3"));
		assertTrue(!rows().contains("Maps"));
		ListView list = (ListView) center.findViewById(R.id.lv_content);
		// The file's position in rows() is used as the adapter position of its row.
		int file = rows().indexOf("sunny day.mp3");
		View row = list.getAdapter().getView(file, null, list);
		row.performClick();
		Intent opened = shadowOf(launcher.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		// Clicking the file row must start ACTION_VIEW on that file's path.
		assertTrue(opened.getData().getPath().endsWith("Music/sunny day.mp3"));
	}

	@Test
	public void aKeywordThatMatchesNoFileSaysSo() throws Exception {
		((EditText) center.findViewById(R.id.et_search_input)).setText("qqzz");
		// The no-file row is the resource string formatted with the typed keyword.
		String none = String.format(launcher.getString(R.string.search_local_no_file), "qqzz");
		App.waitFor(java.time.Duration.ofMillis(100), () -> rows().contains(none));
	}

	@Test
	public void aSubmittedSearchOpensItsPageAndIsKeptInTheHistory() throws Exception {
		EditText input = (EditText) center.findViewById(R.id.et_search_input);
		input.setText("maps");
		// Submitting with the search action opens the server's geturl page for the keyword.
		input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Intent opened = shadowOf(launcher.getApplication()).getNextStartedActivity();
		assertTrue(opened.getDataString().endsWith("tools/geturl.aspx?w=maps"));
		// Clearing the input makes the submitted keyword appear among the rows, and tapping it
		// opens the same page again.
		input.setText("");
		App.waitFor(java.time.Duration.ofMillis(100), () -> rows().contains("maps"));
		ListView list = (ListView) center.findViewById(R.id.lv_content);
		list.performItemClick(null, rows().indexOf("maps"), 0);
		assertTrue(shadowOf(launcher.getApplication()).getNextStartedActivity().getDataString().endsWith("w=maps"));
	}
}
