/*
 * One tab in a tab strip, built in one of two looks chosen by the title. The title qqflag gives a
 * qqmaintab background with a centered square icon. Any other title gives a stretchable tab made
 * of left, middle and right slices, with an optional icon at the left and white centered text.
 * SetPressed swaps each image for its pressed or normal drawable by building the resource name.
 * wndName is what the owning TabPage reports when the tab is picked.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;

public class TabButton extends AbsoluteLayout {

	private Context context;
	public String wndName;
	public String wndTitle;
	private String btnImg;
	private ImageView imgMid;
	private ImageView imgRight;
	private ImageView imgLeft;
	private ImageView btnIcon;
	private TextView btnText;

	/**
	 * Expects the three-slice form built for titles other than qqflag, because only that form
	 * creates imgLeft and btnText.
	 */
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);

		Setting.Rect rcWnd = Setting.GetRect(lp);

		imgLeft.setLayoutParams(Setting.CreateLayoutParams(0, 0, Setting.int10,
				lp.height));
		imgMid.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, 0,
				rcWnd.width - Setting.int10 * 2, lp.height));
		imgRight.setLayoutParams(Setting.CreateLayoutParams(rcWnd.width
				- Setting.int10, 0, Setting.int10, lp.height));

		int txtLeft = 0;
		if (!btnImg.equals("")) {
			btnIcon.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.height,lp.height));
			txtLeft = lp.height - Setting.int4;
		}
		btnText.setLayoutParams(Setting.CreateLayoutParams(txtLeft, 0,lp.width - txtLeft, lp.height));
	}

	public TabButton(Context context, String _img, final String _title,final String _wndName, LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);

		Setting.Rect rcWnd = Setting.GetRect(lp);
		wndName = _wndName;
		wndTitle = _title;
		btnImg = _img;
		if(_title.equals("qqflag")){
			imgMid = Setting.AddImageView(context, this, Setting.GetDrawableId(context, "qqmaintab"), 0, 0, lp.width, lp.height);
			// A square icon Setting.Ratio(22) on a side, centered both ways.
			imgRight = Setting.AddImageView(context, this, Setting.GetDrawableId(context, _img),
					(lp.width - Setting.Ratio(22)) / 2,(lp.height - Setting.Ratio(22)) / 2, Setting.Ratio(22),Setting.Ratio(22));
		}else{
	
			imgLeft = Setting.AddImageView(context, this, R.drawable.tab_normal_left,0, 0, Setting.int10, lp.height);
			// The middle slice fills the space the two end slices leave. A 100 px wide tab with
			// Setting.int10 at 10 gets a middle slice at x 10 that is 80 wide, and a right slice
			// at x 90.
			imgMid = Setting.AddImageView(context, this, R.drawable.tab_normal_middle, Setting.int10, 0, rcWnd.width - Setting.int10 * 2, lp.height);
			imgRight = Setting.AddImageView(context, this, R.drawable.tab_normal_right, rcWnd.width - Setting.int10,0, Setting.int10, lp.height);
	
			int txtLeft = 0;
			if (!_img.equals("")) {
				btnIcon = Setting.AddImageView(context, this, Setting.GetDrawableId(context, _img), 0, 0, lp.height, lp.height);
				btnIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				btnIcon.setSoundEffectsEnabled(true);
				// The icon is a square at the tab's height, and the text starts Setting.int4
				// before the icon's right edge. With height 40 and int4 at 4, the text starts at x
				// 36.
				txtLeft = lp.height - Setting.int4;
			}
	
			btnText = Setting.AddTextView(context, this, _title, txtLeft, 0,lp.width - txtLeft, lp.height);
			btnText.setTextSize(Setting.RatioFont(14));
			btnText.setSingleLine();
			btnText.setGravity(Gravity.CENTER);
			btnText.setTextColor(Color.WHITE);
		}
	}

	public void SetPressed(boolean isPressed) {
		if (wndTitle.equals("qqflag")) {
			imgMid.setImageBitmap(Setting.readBitMap(
					context,
					Setting.GetDrawableId(context, "qqmaintab"
							+ (isPressed ? "_over" : ""))));
			imgRight.setImageBitmap(Setting.readBitMap(
					context,
					Setting.GetDrawableId(context, btnImg
							+ (isPressed ? "_over" : ""))));
		} else {
			// The icon uses the plain drawable when pressed and the _invert drawable otherwise.
			// The qqflag form instead appends _over when pressed.
			if (btnIcon != null)
				btnIcon.setImageBitmap(Setting.readBitMap(
						context,
						Setting.GetDrawableId(context, btnImg
								+ (isPressed ? "" : "_invert"))));
	
			imgLeft.setImageBitmap(Setting.readBitMap(
					context,
					Setting.GetDrawableId(context, "tab_"
							+ (isPressed ? "pressed" : "normal") + "_left")));
			imgMid.setImageBitmap(Setting.readBitMap(
					context,
					Setting.GetDrawableId(context, "tab_"
							+ (isPressed ? "pressed" : "normal") + "_middle")));
			imgRight.setImageBitmap(Setting.readBitMap(
					context,
					Setting.GetDrawableId(context, "tab_"
							+ (isPressed ? "pressed" : "normal") + "_right")));
	
			btnText.setTextColor(isPressed ? Color.DKGRAY : Color.WHITE);
		}
	}
}
