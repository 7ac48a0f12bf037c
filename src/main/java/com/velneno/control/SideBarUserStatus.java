/*
 * Shows the user in the side bar: a photo sits inside a frame image, with the login nickname or a
 * prompt along the bottom. On attach the widget takes its id from the parent CustomWidgetView and
 * draws itself through ShowLoginInfo, which refresh also calls. The thumbnail file, the chosen
 * frame and the menu state are all keyed by that id. A click opens the launcher's user center menu
 * for this id.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.CustomWidgetView;
import com.velneno.launcher.Launcher;

import java.io.File;

public class SideBarUserStatus extends AbsoluteLayout implements RootWiget {
	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	private Bitmap bmp;
	private String id;
	private ImageView imgThumb, imgFrame;
	private TextView txtInfo;
	private int resUserStatusBg;

	public SideBarUserStatus(Context context,
							 AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.lp = lp;
		this.context = context;
		setLayoutParams(lp);
		// Position and size scale the photo area from a 134-by-268 base to the actual lp. For
		// example, the width becomes Ratio(95) times lp.width over Ratio(134), and the offsets add
		// 2px.
		imgThumb = Setting.AddImageView(context, this, R.drawable.nopic,
				Setting.int15 * lp.width / Setting.Ratio(134) + 2,
				Setting.int15 * lp.height / Setting.Ratio(268) + 2,
				Setting.Ratio(95) * lp.width / Setting.Ratio(134),
				Setting.Ratio(222) * lp.height / Setting.Ratio(268));

		imgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgFrame = Setting.AddImageView(context, this,
				R.drawable.sidebar_frame4, 0, 0, lp.width, lp.height);

		// The text spans the whole widget and is bottom-aligned, so it lies over the lower edge of
		// the frame.
		txtInfo = Setting.AddTextView(context, this, "", 0, 0, lp.width,
				lp.height);

		txtInfo.setTextSize(Setting.RatioFont(12));
		txtInfo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		adjustEffect();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (bmp != null)
			bmp.recycle();
		super.onDetachedFromWindow();
	}

	public String GetControlId() {
		return id;
	}

	@Override
	protected void onAttachedToWindow() {
		id = "_id" + ((CustomWidgetView) getParent()).id;
		ShowLoginInfo();
		super.onAttachedToWindow();
	}

	@Override
	public void onClick() {
		try {
			Launcher.getInstance(context).ShowUserCenterMenu(id);
		} catch (Exception ex) {
			Log.e("SideBarUserStatus", "ShowUserCenterMenu failed", ex);
		}
	}

	public void ShowLoginInfo() {
		String thumbFile = Setting.CurrentAppPath + "userthumb" + id + ".png";
		File fileThumb = new File(thumbFile);
		// The previous bitmap is recycled before a new one is loaded. The fallback nopic bitmap is
		// not stored in bmp, so it is never recycled here.
		if (fileThumb.exists()) {
			if (bmp != null)
				bmp.recycle();
			bmp = Setting.getBmpFromFile(thumbFile, Setting.Ratio(95)
					* lp.width / Setting.Ratio(134), Setting.Ratio(222)
					* lp.height / Setting.Ratio(268));
			imgThumb.setImageBitmap(bmp);
		} else {
			imgThumb.setImageBitmap(Setting.readBitMap(context, R.drawable.nopic));
		}
		// An empty nickname is shown as a prompt text indented by four spaces.
		if ("".equals(Setting.LoginNick)) {
			txtInfo.setText("    " + Setting.GetText(context, "AddUserCenter"));
		} else
			txtInfo.setText(Setting.LoginNick);

		// The saved frame name defaults to sidebar_frame4. It is passed, with the six frame
		// entries for this id, to setMenuStatus.
		String strUserStatusBg = Setting.GetConfig(context, "UserStatusBg" + id, "sidebar_frame4");
		Setting.setMenuStatus(
				"sidebar_frame1" + id + "," + "sidebar_frame2" + id + "," + "sidebar_frame3" + id + "," + "sidebar_frame4" + id + "," + "sidebar_frame5" + id + "," + "sidebar_frame6" + id,
				strUserStatusBg + id);
		resUserStatusBg = Setting.GetDrawableId(context, strUserStatusBg);
		// A name with no matching drawable falls back to sidebar_frame4.
		if (resUserStatusBg <= 0)
			resUserStatusBg = R.drawable.sidebar_frame4;
		imgFrame.setImageBitmap(Setting.readBitMap(context, resUserStatusBg));
	}

	public void refresh() {
		ShowLoginInfo();
	}

	/**
	 * With adjustment on, the photo and the frame both get the app bar alpha and the multiply
	 * tint. Otherwise both are reset to opaque with no filter.
	 */
	public void adjustEffect()
	{
		imgThumb.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);
		imgFrame.setAlpha(Setting.IsAdjustSiderBar?Setting.AppBarAlpha:255);

		PorterDuffColorFilter colorMatrixFilter =new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		imgThumb.setColorFilter(Setting.IsAdjustSiderBar?colorMatrixFilter:null);
		imgFrame.setColorFilter(Setting.IsAdjustSiderBar?colorMatrixFilter:null);
	}
}
