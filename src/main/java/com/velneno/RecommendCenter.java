package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;

/** The recommendation centre: hosts the recommended-apps page. */
public class RecommendCenter extends FragmentActivity {

	public static final String KEY_WHICH = "RECOMMENDCENTER_WHICH";

	RecommendAppFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content);
		setContentView(content);
		if (savedInstanceState == null) {
			fragment = new RecommendAppFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		} else {
			fragment = (RecommendAppFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		}
	}

	@Override
	public void onBackPressed() {
		if (!fragment.backPressed())
			super.onBackPressed();
	}

	public static void go_Center(Context context) {
		go_Center(context, 0);
	}

	public static void go_Center(Context context, int which) {
		Intent intent = new Intent(context, RecommendCenter.class);
		intent.putExtra(KEY_WHICH, which);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** A recommended app, as the server's app list gives it. */
	public static class AppInfoEx {
		public String appname, pname, group, iconURL, tag;
	}

	public static class RecommendTool {
		public static String getSearchWebURL(String key) {
			return Setting.WebRoot + "Tools/AppsFrame.aspx?key=" + Setting.UrlEncode(key);
		}

		/** The server's page of recommended apps of a group (and of a search key, when one is given). */
		public static String getAppList(String group, String key, int pageSize, int page) {
			return Setting.WebRoot + "tools/GetAppList.aspx?group=" + Setting.UrlEncode(group)
					+ (key == null ? "" : "&key=" + Setting.UrlEncode(key)) + "&pagesize=" + pageSize + "&page=" + page;
		}

		/** Adds the list's apps, each an app element with name, package and icon attributes. */
		public static void parserAppList(XmlDom xml, ArrayList<AppInfoEx> infos, String group) {
			for (XmlDom app : xml.tags("app")) {
				AppInfoEx info = new AppInfoEx();
				info.appname = app.attr("name");
				info.pname = app.attr("package");
				info.iconURL = app.attr("icon");
				info.group = group;
				infos.add(info);
			}
		}
	}
}
