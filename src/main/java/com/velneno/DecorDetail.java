/*
 * Reads the theme's id, title and package from the extras that go_Detail puts in. It starts two
 * AQuery requests whose replies come back to parserDetail and parserReview by method name. The
 * button's label and action depend on whether the package is installed. onResume checks this
 * again, so coming back from the installer switches the button to apply. Downloading saves the
 * package under Setting.decorThemePath, counts the download on the server, adds the theme to the
 * local list and hands the file to the package installer.
 */
package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.velneno.mobiletool.SystemInfo;
import com.velneno.mobiletool.ThemeData;

import java.io.File;
import java.util.ArrayList;

/**
 * A theme's detail: preview, facts and reviews from the server. Its button downloads the theme's
 * package and opens the installer; once the package is installed it makes it the current theme.
 */
public class DecorDetail extends FragmentActivity {

	/**
	 * Extra keys that go_Detail writes and onCreate reads.
	 */
	public static final String KEY_ID = "DECORDETAIL_ID";
	public static final String KEY_TITLE = "DECORDETAIL_TITLE";
	public static final String KEY_PACKAGE = "DECORDETAIL_PACKAGE";

	AQuery aq;
	String id, title, packageName;
	DecorCenter.DecorDetailInfo detail = new DecorCenter.DecorDetailInfo();
	ArrayList<DecorCenter.DecorReviewInfo> reviews = new ArrayList<DecorCenter.DecorReviewInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fos_decor_detail);
		// GetScreenSize is called while decorThemePath is still empty, before download builds a
		// file path from it.
		if (Setting.decorThemePath.equals(""))
			Setting.GetScreenSize(this);
		id = getIntent().getStringExtra(KEY_ID);
		title = getIntent().getStringExtra(KEY_TITLE);
		packageName = getIntent().getStringExtra(KEY_PACKAGE);
		aq = new AQuery(this);
		aq.id(R.id.title).text(title);
		aq.id(R.id.title_left).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		aq.id(R.id.image).image(DecorCenter.DectorTool.getPreviewImageURL(packageName));
		aq.id(R.id.detail_download).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				download();
			}
		});
		// AQuery calls the named public methods with (String, XmlDom, AjaxStatus), so renaming a
		// method breaks its callback.
		aq.ajax(DecorCenter.DectorTool.getDetailURL(id), XmlDom.class, -1, this, "parserDetail");
		aq.ajax(DecorCenter.DectorTool.getReviewURL(id, 0, 10), XmlDom.class, -1, this, "parserReview");
	}

	@Override
	protected void onResume() {
		super.onResume();
		showButton();
	}

	boolean isInstalled() {
		// A missing package name never counts as installed.
		return !TextUtils.isEmpty(packageName) && SystemInfo.hasInstalled(this, packageName);
	}

	void showButton() {
		aq.id(R.id.detail_download).text(isInstalled() ? R.string.decor_theme_apply : R.string.decor_theme_download);
	}

	public void parserDetail(String url, XmlDom xml, AjaxStatus status) {
		// A failed request gives null XML, and the page then keeps its empty text.
		if (xml == null)
			return;
		DecorCenter.DectorTool.parserDetailList(xml, detail);
		// The title, author, download count, size and date fill the format string; the description
		// follows on its own line.
		aq.id(R.id.theme_name).text(getString(R.string.decor_theme_detail, detail.title, detail.nickName,
				detail.downloadNum, detail.fileSize, detail.publishDate) + "\n" + detail.cue);
	}

	public void parserReview(String url, XmlDom xml, AjaxStatus status) {
		if (xml == null)
			return;
		DecorCenter.DectorTool.parserReviewList(xml, reviews);
		StringBuilder sb = new StringBuilder();
		for (DecorCenter.DecorReviewInfo review : reviews)
			sb.append(review.nickName).append(" ").append(review.commentDate).append("\n").append(review.contentText).append("\n");
		aq.id(R.id.detail_reviewcontent).text(sb.toString());
	}

	void download() {
		if (isInstalled()) {
			applyTheme(this, title, packageName);
			return;
		}
		// The package is saved as the package name plus ".apk" under the theme folder.
		File file = new File(Setting.decorThemePath + packageName + ".apk");
		aq.progress(R.id.progress).download(DecorCenter.DectorTool.getThemeApkURL(packageName), file, new AjaxCallback<File>() {
			@Override
			public void callback(String url, File apk, AjaxStatus status) {
				// A failed download gives a null file and shows a toast; nothing else happens.
				if (apk == null) {
					Setting.ShowFosToast(DecorDetail.this, R.string.decor_theme_download_fail);
					return;
				}
				// Tells the server of the download; the reply is not used.
				aq.ajax(DecorCenter.DectorTool.getFunctionsURL(null, null, null, null),
						DecorCenter.DectorTool.getFunctionsParams(DecorCenter.DectorTool.FUNCTIONS_THEMEDOWNLOADNUM, id, null, null),
						XmlDom.class, new AjaxCallback<XmlDom>());
				// The theme goes into the local list before the installer opens, whatever the user
				// then chooses there.
				DecorThemeLocalFragment.addlist(DecorDetail.this, title, packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This MIME type makes the system open the package installer for the file.
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
	}

	/** Hands the theme to the start screen, which makes it the current theme and restarts the desktop. */
	public static void applyTheme(Context context, String name, String pack) {
		Intent intent = new Intent(context, ScreenLoader.class);
		// The theme's name and package travel as one ThemeData extra under this fixed key.
		intent.putExtra("{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}", new ThemeData(name, pack));
		// The Context may not be an activity, and starting an activity from such a context needs a
		// new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void go_Detail(Context context, DecorCenter.DecorThemeInfo info) {
		Intent intent = new Intent(context, DecorDetail.class);
		intent.putExtra(KEY_ID, info.id);
		intent.putExtra(KEY_TITLE, info.title);
		intent.putExtra(KEY_PACKAGE, info.packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
