/*
 * A SuperWindow that stacks a title bar, an embedded web page and a pair of buttons, and switches
 * the desktop style from the page. When the page reports a link, or Confirm is pressed, download()
 * takes an archive address and a style name from it and asks the user to confirm. It then
 * downloads the zip into the cache directory under a full-window progress overlay, unzips it into
 * Setting.CurrentAppPath and fires the style name to the listener held in mic. Closing the window
 * fires "CloseEvent" to that same listener, so setOnGetStyleCompleteListener should be called
 * before the user can act.
 */
package com.velneno.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.mobiletool.ZipToFile;

import java.io.File;

public class SearchCustomStyle extends SuperWindow {

	private Context context;
	private Setting.Rect rcWnd;
	private TextView txtTips;
	private WindowButton buttonConfirm;
	private WindowButton buttonCancel;
	private WebControl wc;
	/**
	 * Last link the web page reported; the Confirm button passes it to download() again, and it
	 * stays empty until the page reports one.
	 */
	private String url = "";
	private String iconPath = "";
	private Bitmap bmp;
	private ImageButton windowBg;
	/**
	 * Receives the style name after a successful unzip, or "CloseEvent" when the close button is
	 * pressed.
	 */
	private EventPool.OperateEventListener mic;

	public SearchCustomStyle(Context context, String title, String iconPath,
			String webUrl, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.iconPath = iconPath;
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width,
				rcWnd.height);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		txtTips = Setting.AddTextView(context, this, title, 0, 0, rcWnd.width,
				Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(17);
		txtTips.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTips = Setting.GetRect(txtTips);
		// Placed first at x 10 near the bottom; its real position is set below once the close
		// button's size is known.
		buttonConfirm = Setting.AddWindowButton(context, this,
				R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10,
				rcWnd.height - Setting.int70);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm
				.getLayoutParams());
		buttonConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				download(SearchCustomStyle.this.url);
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close,
				Setting.GetText(context, "ButtonClose"),
				rcConfirm.width + 10, rcConfirm.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh manager is built on each click and given the current mic, so a listener
				// set after construction is still used.
				EventPool.OperateManager m = new EventPool().new OperateManager();
				m.addOperateListener(mic);
				m.fireOperate("CloseEvent");
				if (bmp != null)
					bmp.recycle();
			}
		});
		// With zero width the confirm button is placed at (window width - close width - 10) / 2; a
		// 400-wide window with a 100-wide close button gives x 145, and the close button then sits
		// 10 px right of its right edge.
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcConfirm.width, rcConfirm.height, (lp.width - rcCancel.width
						- rcConfirm.width - 10) / 2, rcWnd.height
						- rcConfirm.height));

		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());

		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcCancel.height, rcConfirm.right + 10,
				rcConfirm.top));

		// Fills the gap between the title's bottom and the buttons' top, leaving 10 px above the
		// buttons.
		wc = new WebControl(context, new AbsoluteLayout.LayoutParams(
				rcWnd.width, rcConfirm.top - rcTips.bottom - 10, 0,
				rcTips.bottom), Setting.GetUrl(context, webUrl));
		wc.bringToFront();
		wc.setTag("WebControl");
		// The page hands back a link string that is stored for Confirm and sent straight to
		// download().
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent event) {
				SearchCustomStyle.this.url = event.getPara().toString();
				download(SearchCustomStyle.this.url);
			}
		});
		wc.setBackgroundColor(0);
		wc.wv.setBackgroundColor(0);
		addView(wc);
		SetBackground();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				rcWnd.height));

		txtTips.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				Setting.int60));

		Setting.Rect rcTips = Setting.GetRect(txtTips);

		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm
				.getLayoutParams());
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcConfirm.width, rcConfirm.height, (lp.width - rcCancel.width
						- rcConfirm.width - 10) / 2, rcWnd.height
						- rcConfirm.height));

		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());

		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
				rcCancel.width, rcCancel.height, rcConfirm.right + 10,
				rcConfirm.top));

		wc.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcConfirm.top - rcTips.bottom - 10, 0, rcTips.bottom));

		// A download overlay added by download() is resized to cover the whole window again, found
		// by its tag prefix.
		for (int ctrlIndex = 0; ctrlIndex < getChildCount(); ctrlIndex++) {

			if (getChildAt(ctrlIndex).getTag() != null
					&& getChildAt(ctrlIndex).getTag().toString()
							.startsWith("DownloadProcessBar")) {
				((DownloadProcessBar) getChildAt(ctrlIndex))
						.AdjustPosition(new AbsoluteLayout.LayoutParams(
								rcWnd.width, rcWnd.height, 0, 0));

			}
		}
	}

	private void SetBackground() {
		// The previous bitmap is recycled before a new one sized to the current window is loaded
		// from the "AppListBg"/"wndbg" config entry.
		if (bmp != null)
			bmp.recycle();
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg", "wndbg",
				rcWnd.width, rcWnd.height);
		if (windowBg != null)
			windowBg.setImageBitmap(bmp);
	}

	private void download(String url) {
		// After the first four characters: archive path and style name, separated by '|'
		url = url.substring(4);
		// Input without '|' is ignored; otherwise only the first two '|' parts are used, and input
		// shorter than four characters makes substring throw.
		if (url.contains("|")) {
			String sUrl = url.split("\\|")[0];
			final String sName = url.split("\\|")[1];
			final CommonDialog dialog = new CommonDialog(context);
			// The message asks the user to confirm switching the desktop style to sName.
			dialog.setTitle(Setting.GetText(context, "Tips"))
					.setMessage("您确定要将桌面风格切换为“" + sName + "”吗？")
					.setIconId(R.drawable.icon_question)
					.setPositiveButton(Setting.GetText(context, "Confirm"),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The zip is saved in the app cache directory, named by
									// Setting.GenerateCheckCode(6) with a .zip suffix.
									File dir = context.getCacheDir();
									String sSaveFilePath = dir.getAbsolutePath()
											+ "/"
											+ Setting.GenerateCheckCode(6)
											+ ".zip";

									final DownloadProcessBar dpb = new DownloadProcessBar(
											context, sUrl, sSaveFilePath,
											new AbsoluteLayout.LayoutParams(
													rcWnd.width, rcWnd.height, 0,
													0));
									dpb.setTag("DownloadProcessBar");
									dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {

										@Override
										public void Operate(EventPool.OperateEvent event) {
											// The completion parameter is either the saved file
											// path or "CloseEvent"; the overlay is removed in both
											// cases, but only a real path is unzipped.
											String sFilePath = event.getPara()
													.toString();

											CloseWindow("DownloadProcessBar");
											if (!sFilePath
													.equals("CloseEvent"))
												try {
													// If unzipping throws, the exception is swallowed,
													// so mic is not notified and the bitmap is kept.
													ZipToFile.upZipFile(
															sFilePath,
															Setting.CurrentAppPath);
													EventPool.OperateManager m = new EventPool().new OperateManager();
													m.addOperateListener(mic);
													m.fireOperate(sName);
													if (bmp != null)
														bmp.recycle();
												} catch (Exception e) {
												}

										}
									});
									addView(dpb);
									dpb.bringToFront();
								}
							})
					.setNegativeButton(Setting.GetText(context, "Cancel"),
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	/**
	 * Stores the single listener used for both the style-name and "CloseEvent" notifications; a
	 * later call replaces the earlier one.
	 */
	public void setOnGetStyleCompleteListener(EventPool.OperateEventListener mic) {
		this.mic = mic;

	}

}
