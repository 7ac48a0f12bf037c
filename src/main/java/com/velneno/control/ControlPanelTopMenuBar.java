/*
 * Lays out a top menu bar in absolute coordinates: three text buttons in a row, a background image
 * behind them, and a translucent strip with instruction text below. Each button is placed from the
 * rect read back from the previous button with Setting.GetRect, so views must be created and
 * positioned in the order view, tool, file. A click moves Setting.MouseX and Setting.MouseY just
 * below the clicked button and asks the Launcher to show the matching menu. AdjustPosition repeats
 * the same geometry for a new size without recreating any view.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.control.ImageButtonEx;
import com.velneno.Setting.Rect;

public class ControlPanelTopMenuBar extends AbsoluteLayout {
	private ImageView imgBg;
	private ImageButtonEx btnFile;
	private ImageButtonEx btnTool;
	private ImageButtonEx btnView;

	private ImageView imgCtrolTopBg;

	private TextView txtInfo;

	/**
	 * Kept so the click listeners can look up the Launcher instance after construction.
	 */
	private Context context;

	/**
	 * Recomputes every child position in the same chained order as the constructor, since btnTool
	 * depends on btnView's rect and btnFile on btnTool's. For example, with btnView's right edge
	 * at 134 and int4 of 4, btnTool starts at x 138.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
		setLayoutParams(layoutParams);

		btnView.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int130,
				Setting.int32, Setting.int4, Setting.int8));

		Rect rcView = Setting.GetRect(btnView);

		btnTool.setLayoutParams(new AbsoluteLayout.LayoutParams(rcView.width,
				rcView.height, rcView.right + Setting.int4, rcView.top));
		Rect rcTool = Setting.GetRect(btnTool);

		btnFile.setLayoutParams(new AbsoluteLayout.LayoutParams(rcTool.width,
				rcTool.height, rcTool.right + Setting.int4, rcTool.top));

		// The strip and its text start at rcTool.bottom, directly under the button row, and are
		// Ratio(75) tall.
		imgCtrolTopBg.setLayoutParams(Setting.CreateLayoutParams(0, rcTool.bottom, layoutParams.width, Setting.Ratio(75)));

		txtInfo.setLayoutParams(Setting.CreateLayoutParams(Setting.int20, rcTool.bottom, layoutParams.width, Setting.Ratio(75)));

		// The menu background is resized to end exactly at the bottom of the button row.
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, layoutParams.width, rcTool.bottom));
	}

	public ControlPanelTopMenuBar(Context mainContext,
                                  AbsoluteLayout.LayoutParams layoutParams) {
		super(mainContext);

		setLayoutParams(layoutParams);

		context = mainContext;

		// The int56 height is provisional; it is replaced once the button rects are known.
		imgBg = Setting.AddImageView(context, this, R.drawable.menubg, 0, 0,
				layoutParams.width, Setting.int56);

		btnView = new ImageButtonEx(context,
				context.getString(R.string.MenuDesktopSetting) + "(D)",
				R.drawable.clearbg, 0, 0, false);
		btnView.SetTextColor(Color.BLACK);
		this.addView(btnView, new AbsoluteLayout.LayoutParams(Setting.int130,
				Setting.int32, Setting.int4, Setting.int8));

		// Read right after addView so btnTool can be placed int4 to the right of btnView at the
		// same top and size.
		Rect rcView = Setting.GetRect(btnView);
		btnView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				Launcher.getInstance(context).showSystemMenu(
						Launcher.getInstance(context).getSettingMenu());
			}
		});

		btnTool = new ImageButtonEx(context,
				context.getString(R.string.MenuSystemSetting) + "(S)",
				R.drawable.clearbg, 0, 0, false);
		btnTool.SetTextColor(Color.BLACK);
		this.addView(btnTool, new AbsoluteLayout.LayoutParams(rcView.width,
				rcView.height, rcView.right + Setting.int4, rcView.top));
		btnTool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				Launcher.getInstance(context).showSystemMenu(
						Launcher.getInstance(context).getSystemMenu());
			}
		});

		Rect rcTool = Setting.GetRect(btnTool);

		btnFile = new ImageButtonEx(context,
				context.getString(R.string.MenuHelp), R.drawable.clearbg, 0, 0,
				false);

		btnFile.SetTextColor(Color.BLACK);
		this.addView(btnFile, new AbsoluteLayout.LayoutParams(rcTool.width,
				rcTool.height, rcTool.right + Setting.int4, rcTool.top));
		btnFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMousePosition(v);
				// Unlike the other two buttons, the help menu call passes an extra false argument.
				Launcher.getInstance(context).showSystemMenu(
						Launcher.getInstance(context).getHelpMenu(), false);
			}
		});

		// Now that the button row is laid out, the background height is set to the row's bottom
		// edge instead of int56.
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, layoutParams.width, rcTool.bottom));

		imgCtrolTopBg = Setting.AddImageView(context, this,
				R.drawable.controlbg, 0, rcTool.bottom, layoutParams.width,
				Setting.Ratio(75));
		// ImageView.setAlpha(int) takes 0 to 255, so 50 makes the strip about one-fifth opaque.
		imgCtrolTopBg.setAlpha(50);

		txtInfo = Setting.AddTextView(context, this,
				context.getString(R.string.ControlAdjust), Setting.int20,
				rcTool.bottom, layoutParams.width, Setting.Ratio(75));

		txtInfo.setTextColor(Color.parseColor("#003399"));
		txtInfo.setTextSize(Setting.RatioFont(17));
		txtInfo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	// Places the menu anchor point just below the clicked button
	private void SetMousePosition(View v) {
		try {
			Rect rt = Setting.GetRect(v);
			Setting.MouseX = rt.left + Setting.int4;
			// With bottom 40 and int8 8, MouseY is 48. On failure the previous position is kept.
			Setting.MouseY = rt.bottom + Setting.int8;
		} catch (Exception e) {
		}
	}
}
