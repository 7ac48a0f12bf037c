/*
 * Shows a font by the name and sample image URL that go_Detail passes in. The font's file is
 * decorFontPath, then the name, then ".ttf", and whether that file exists decides the button. If
 * it exists, the button applies the font; otherwise it downloads it. After a download succeeds,
 * the font is added to the local font list and the button is refreshed so it offers apply.
 */
package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velneno.DecorCenter.DecorWallpaperInfo;
import com.velneno.mobiletool.Execute;

import java.io.File;

/**
 * A font's detail: its sample picture; the button downloads the font into the local fonts, and
 * on a downloaded font makes it the program's font.
 */
public class DecorFontDetail extends FragmentActivity {

	public static final String KEY_NAME = "DECORFONTDETAIL_NAME";
	public static final String KEY_IMAGE = "DECORFONTDETAIL_IMAGE";

	AQuery aq;
	String name, imgUrl;
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fos_decor_detail);
		// GetScreenSize is called while decorFontPath is still empty, before the path below is
		// built from it.
		if (Setting.decorFontPath.equals(""))
			Setting.GetScreenSize(this);
		name = getIntent().getStringExtra(KEY_NAME);
		imgUrl = getIntent().getStringExtra(KEY_IMAGE);
		// The path is fixed here, so showButton and download look for the same file.
		file = new File(Setting.decorFontPath + name + ".ttf");
		aq = new AQuery(this);
		aq.id(R.id.title).text(name);
		aq.id(R.id.theme_name).text(name);
		aq.id(R.id.title_left).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		aq.id(R.id.image).image(imgUrl);
		aq.id(R.id.detail_download).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				download();
			}
		});
		showButton();
	}

	void showButton() {
		aq.id(R.id.detail_download).text(file.exists() ? R.string.decor_theme_apply : R.string.decor_theme_download);
	}

	void download() {
		if (file.exists()) {
			// Applies the downloaded font, passing its name and sample image URL.
			Execute.SetFont(this, name, imgUrl);
			return;
		}
		// The name is put through Setting.UrlEncode before it goes into the download address.
		aq.progress(R.id.progress).download(DecorCenter.DectorTool.getFontTTFURL(Setting.UrlEncode(name)), file,
				new AjaxCallback<File>() {
					@Override
					public void callback(String url, File font, AjaxStatus status) {
						// A failed download gives a null file; the toast is shown and the button
						// keeps its download label.
						if (font == null) {
							Setting.ShowFosToast(DecorFontDetail.this, R.string.decor_theme_download_fail);
							return;
						}
						// The wallpaper record carries the font: photoName holds its name, dirName
						// its file path and sImageUrl its sample image.
						DecorWallpaperInfo info = new DecorWallpaperInfo();
						info.photoName = name;
						info.dirName = font.getAbsolutePath();
						info.sImageUrl = imgUrl;
						DecorFontLocalFragment.addlist(DecorFontDetail.this, info);
						showButton();
					}
				});
	}

	public static void go_Detail(Context context, String name, String imgUrl) {
		Intent intent = new Intent(context, DecorFontDetail.class);
		intent.putExtra(KEY_NAME, name);
		intent.putExtra(KEY_IMAGE, imgUrl);
		// The Context may not be an activity, so the detail page is started in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
