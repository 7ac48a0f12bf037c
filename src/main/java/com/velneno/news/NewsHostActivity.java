package com.velneno.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.gx.dfttsdk.sdk.news.business.gallery.ui.GalleryFragment;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsFragment;
import com.gx.dfttsdk.sdk.news.business.news.ui.NewsWithoutChannelFragment;
import com.gx.dfttsdk.sdk.news.business.search.ui.SearchFragment;
import com.gx.dfttsdk.sdk.news.business.video.ui.VideoNewsFragment;
import com.gx.dfttsdk.sdk.news.global.DFTTSdkNews;
import com.velneno.Setting;

/**
 * Example host of the news SDK, as an app embedding it would be: it points the SDK at the news
 * server under the app's WebRoot and shows one of its screens, chosen by the extra "page"
 * (news, channel, gallery, video or search; news by default).
 */
public class NewsHostActivity extends FragmentActivity {
	public static final String EXTRA_PAGE = "page";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DFTTSdkNews.getInstance().init(this, Setting.GetConfig(this, "WebRoot", "") + "news/");
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.content + 1);
		setContentView(root);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(root.getId(), page(getIntent().getStringExtra(EXTRA_PAGE))).commit();
	}

	static Fragment page(String name) {
		if ("channel".equals(name)) {
			NewsWithoutChannelFragment channel = new NewsWithoutChannelFragment();
			channel.setNewsType("toutiao");
			return channel;
		}
		if ("gallery".equals(name))
			return new GalleryFragment();
		if ("video".equals(name))
			return new VideoNewsFragment();
		if ("search".equals(name))
			return new SearchFragment();
		return new NewsFragment();
	}
}
