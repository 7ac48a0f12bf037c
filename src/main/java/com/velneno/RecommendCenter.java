package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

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
		fragment = new RecommendAppFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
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

	public static class RecommendTool {
		public static String getSearchWebURL(String key) {
			return Setting.WebRoot + "Tools/AppsFrame.aspx?key=" + Setting.UrlEncode(key);
		}
	}
}
