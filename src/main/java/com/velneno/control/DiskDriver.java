/*
 * A disk row: an icon at the left, a usage bar to its right, the disk name above the bar and its
 * size along the bottom. The icon depends on whether the name contains "C:", and the bar's blue
 * fill covers percent of the background's inner width. The constructor creates the child views;
 * AdjustPosition recomputes the same geometry for new layout params, reusing the percent stored at
 * construction, so the formulas in both must be kept in step.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.Setting;

public class DiskDriver extends AbsoluteLayout {
	private ImageView imgDriver;
	private ImageView imgBg;
	private ImageView imgProcess;
	private TextView txtDiskName;
	private TextView txtDiskSize;
	/**
	 * Set only in the constructor; values from 0 to 100 keep the fill inside the bar.
	 */
	private int percent;
	private Setting.Rect rcWnd;

	/**
	 * Must follow the constructor, as it moves the child views it created.
	 */
	public void AdjustPosition(LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		imgDriver
				.setLayoutParams(Setting.CreateLayoutParams(
						0,
						(rcWnd.height - Setting.Ratio(48)) / 2,
						Setting.Ratio(48), Setting.Ratio(48)));

		// Read after the icon is moved so the bar starts to the right of its new position.
		Setting.Rect rcDriver = Setting.GetRect(imgDriver);
		imgBg.setLayoutParams(Setting.CreateLayoutParams(rcDriver.right
				+ Setting.Ratio(8), (rcWnd.height - Setting.Ratio(17)) / 2,
				rcWnd.width - (rcDriver.right + Setting.Ratio(8)),
				Setting.Ratio(17)));

		Setting.Rect rcBg = Setting.GetRect(imgBg);
		// Fill starts 2 scaled units inside the background; multiplying before dividing matters:
		// width 204 at 50 percent gives 200 * 50 / 100 = 100, not 0.
		imgProcess.setLayoutParams(Setting.CreateLayoutParams(
				rcBg.left + Setting.Ratio(2), (rcWnd.height - Setting.Ratio(13)) / 2,
				(rcBg.width - 4) * percent / 100, Setting.Ratio(13)));

		// The name spans the bar's left edge to 30 scaled units past the bar's width, at the top.
		txtDiskName.setLayoutParams(Setting.CreateLayoutParams(rcBg.left, 0,
				rcBg.width + Setting.Ratio(30), Setting.Ratio(30)));

		Setting.Rect rcDiskName = Setting.GetRect(txtDiskName);

		// Size text sits at the bottom: its top is the window height minus the name's height, with
		// the name's left, width and height.
		txtDiskSize.setLayoutParams(Setting.CreateLayoutParams(
				rcDiskName.left,
				rcWnd.height
						- rcDiskName.height
						+ (Setting.IsQVGA ? 0 : 0),
				rcDiskName.width, rcDiskName.height));

	}

	public DiskDriver(Context context, String diskName, String diskSize,
			int percent, String path, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		this.percent = percent;

		rcWnd = Setting.GetRect(lp);

		// Icons are looked up by name through Setting.GetWindowsDrawableId.
		imgDriver = Setting.AddImageView(
				context,
				this,
				diskName.contains("C:") ? Setting.GetWindowsDrawableId(context,"mycomputer_sysdisk") : Setting.GetWindowsDrawableId(context,"mycomputer_nosysdisk"),
				 0,
				(rcWnd.height - Setting.Ratio(48)) / 2,
				Setting.Ratio(48), Setting.Ratio(48));

		Setting.Rect rcDriver = Setting.GetRect(imgDriver);
		imgBg = Setting.AddImageView(context, this,  Setting.GetWindowsDrawableId(context,"mycomputer_diskbg"),  rcDriver.right + Setting.Ratio(8),
				(rcWnd.height - Setting.Ratio(17)) / 2,
				rcWnd.width - (rcDriver.right + Setting.Ratio(8)), Setting.Ratio(17));

		Setting.Rect rcBg = Setting.GetRect(imgBg);
		imgProcess = Setting.AddImageView(context, this,  Setting.GetWindowsDrawableId(context,"mycomputer_diskbgblue"), rcBg.left + Setting.Ratio(2),
				(rcWnd.height - Setting.Ratio(13)) / 2,
				(rcBg.width - 4) * percent / 100, 
				Setting.Ratio(13));

		txtDiskName = Setting.AddTextView(context, this, diskName, rcBg.left, 0,
				rcBg.width + Setting.Ratio(30), Setting.Ratio(30));
		txtDiskName.setTextColor(Color.BLACK);
		txtDiskName.setSingleLine();
		
		
		txtDiskName.setTextSize(Setting.RatioFont(14));

		Setting.Rect rcDiskName = Setting.GetRect(txtDiskName);

		txtDiskSize = Setting.AddTextView(
				context,
				this,
				diskSize,
				rcDiskName.left,
				rcWnd.height
						- rcDiskName.height
						+ (Setting.IsQVGA ? 0 : 0),
				rcDiskName.width, rcDiskName.height);
		txtDiskSize.setSingleLine();
		txtDiskSize.setTextSize(Setting.RatioFont(14));
		txtDiskSize
				.setTextColor(Color.BLACK);

		// The row does not take focus, by touch or otherwise.
		setFocusableInTouchMode(false);
		setFocusable(false);
	}
}
