package com.velneno.control;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;

/**
 * The taskbar at the foot of the desktop: the start button, a button per open window, the signal
 * bars, the chat's icon and the clock.
 */
public class AppBar extends AbsoluteLayout {
	/** Whether the taskbar draws its full background; the more-apps button draws its own when not. */
	public static boolean isShowFullBg = true;

	public final StartmenuButton startButton;
	public final AppBarClock clock;
	/** The chat's icon. */
	public final QQStatus qqStatus;
	private final LinearLayout buttons;

	public AppBar(final Context context, LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		setBackgroundResource(Setting.GetSkinedDrawableId(context, "appmenubar"));
		int h = lp.height, clockWidth = Setting.Ratio(90);
		startButton = new StartmenuButton(context, R.drawable.startbutton, Setting.GetText(context, "BtnStart"),
				Setting.CreateLayoutParams(0, 0, Setting.Ratio(80), h));
		startButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Launcher.getInstance(context).DisplayStartMenu();
			}
		});
		addView(startButton);
		buttons = new LinearLayout(context);
		addView(buttons, Setting.CreateLayoutParams(Setting.Ratio(84), 0, lp.width - Setting.Ratio(84) - clockWidth - h * 2, h));
		qqStatus = new QQStatus(context, Setting.CreateLayoutParams(lp.width - clockWidth - h * 2, 0, h, h), this);
		addView(new SignalStatus(context, Setting.CreateLayoutParams(lp.width - clockWidth - h, 0, h, h), null));
		clock = new AppBarClock(context, Setting.CreateLayoutParams(lp.width - clockWidth, 0, clockWidth, h), null);
		addView(clock);
		addView(qqStatus);
	}

	/** Adds the button of an open window; a click brings the window to the front. */
	public void AddWindowButton(final String name, String title) {
		ImageButtonEx btn = new ImageButtonEx(getContext(), title, R.drawable.icon, false);
		btn.setTag(name);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Launcher.getInstance(getContext()).CreateWindow(name, "", "");
			}
		});
		buttons.addView(btn, new LinearLayout.LayoutParams(Setting.Ratio(100), LayoutParams.MATCH_PARENT));
	}

	public ImageButtonEx getWindowButton(String name) {
		return (ImageButtonEx) buttons.findViewWithTag(name);
	}

	public void RemoveWindowButton(String name) {
		View btn = buttons.findViewWithTag(name);
		if (btn != null)
			buttons.removeView(btn);
	}
}
