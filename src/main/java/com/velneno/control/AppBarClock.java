/*
 * Draws a clock strip over a background image and rewrites its text once a second in the format
 * chosen by Setting.TimeFormat. A Handler reposts one Runnable every 1000 ms. Attaching to a
 * window restarts that loop and detaching stops it, so ticks run only while the view is shown. A
 * long press builds a menu whose picks go to the Launcher singleton, to the system date settings
 * or to ring helpers in Setting, then adds the menu to the launcher layout. Each press also stores
 * its screen coordinates in Setting.MouseX and Setting.MouseY.
 */
package com.velneno.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.ChineseCalendar;
import com.velneno.mobiletool.Execute;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

class AppBarClock extends AbsoluteLayout{

	private Context context;
	private ViewGroup menuWnd;
	private TextView text;
	private ImageView img;
	private static SimpleDateFormat sdfHHMMSS = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat sdfHHMM = new SimpleDateFormat(" HH:mm");
	/**
	 * This formatter is static and shared by every instance, and each constructor may replace it
	 * with the localized DateFormat pattern; the year-month pattern stays only if that lookup or
	 * parse throws.
	 */
	private static SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
			"yyyy-MM");
	/**
	 * Holds the last text written to the view, which showClock compares against so unchanged text
	 * is not set again; it starts null, so the first tick always writes.
	 */
	private String clockInfo;

	AppBarClock(Context context, LayoutParams lp, ViewGroup menuWnd) {
		super(context);
		
		this.context = context;
		this.menuWnd = menuWnd;
		this.setLayoutParams(lp);
		// A missing DateFormat text or an invalid pattern throws here and is ignored, which leaves
		// the previous formatter in place.
		try {
			sdfDateFormat = new SimpleDateFormat(Setting.GetText(context,
					"DateFormat"));
		} catch (Exception ex) {
			;
		}
		// The background image and the text both fill the whole lp rectangle at 0,0, and the text
		// is brought to front so it sits above the image.
		img = Setting.AddImageView(context, this, Setting.isXPStyle(context) ? R.drawable.appmenubar1_xp
				: R.drawable.clearbg, 0, 0, lp.width, lp.height);
		
		text = Setting.AddTextView(context, this, "", 0, 0, lp.width, lp.height);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		text.setTextSize(Setting.RatioFont(16));
		text.setSingleLine();
		text.bringToFront();

		// Starts ticking at once; onAttachedToWindow removes this post before posting again, so
		// attaching does not leave two loops running.
		handler.postDelayed(runnable, 0);

		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Each text entry ends with ':' and a key, and the listener below matches
				// event.getPara() against those keys, so a new item needs both a key here and a
				// branch there.
				final Object[] menuArr = {
						Setting.GetText(context, "MenuClockAlarmSetting")
								+ ":ClockAlarmSetting",
						new Object[] {
								Setting.GetText(context, "MenuNoClock")
										+ ":NoClock",
								Setting.GetText(context, "MenuHalfClock")
										+ ":HalfClock",
								Setting.GetText(context, "MenuOClock")
										+ "-:OClock",
								Setting.GetText(context, "MenuVoiceAlarm")
										+ ":VoiceAlarm",
								Setting.GetText(context, "MenuMusicAlarm")
										+ ":MusicAlarm", },
						Setting.GetText(context, "MenuCloseShowSetting")
								+ ":CloseShowSetting",
						new Object[] {
								Setting.GetText(context, "MenuHMS")
										+ ":HMS",
								Setting.GetText(context, "MenuHM")
										+ ":HM",
								Setting.GetText(context, "MenuYMD")
										+ ":YMD",
								Setting.GetText(context, "MenuLuner")
										+ ":Luner",
								Setting.GetText(context, "MenuWeek")
										+ ":Week",
								Setting.GetText(context, "MenuAlternate")
										+ ":Alternate"
								},
						Setting.GetText(context, "MenuAlarmHoursSet")+"..:AlarmHoursSet",
						Setting.GetText(context, "MenuClockSetting")+"-:ClockSetting",
						Setting.GetText(context, "MenuAddWebRing")+":AddWebRing",
						Setting.GetText(context, "MenuRestoreDefaultRing")+":RestoreDefaultRing"};
				try {
					MenuPanel mp = new MenuPanel(context, menuArr);
					mp.setTag("MenuPanel_1");
					// Only the key is used: the alarm modes, the beep kinds and the display
					// formats are each passed by name to one Launcher setter, while the other keys
					// open date settings or call ring helpers.
					mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
								@Override
								public void Operate(EventPool.OperateEvent event) {
									String menuName = event.getPara()
											.toString();
									if (menuName.equals("NoClock")
											|| menuName.equals("HalfClock")
											|| menuName.equals("OClock")) { // 禁忌时钟, 半点时钟, 整点时钟
										Launcher l = Launcher
												.getInstance(context);
										l.setAlarmMode(menuName);
									} else if (menuName.equals("VoiceAlarm")
											|| menuName.equals("MusicAlarm")) { // 报时语音, 报时配乐
										Launcher l = Launcher
												.getInstance(context);
										l.setAlarmBeep(menuName);
									} else if (menuName.equals("HMS")
											|| menuName.equals("HM")
											|| menuName.equals("YMD")
											|| menuName.equals("Luner")
											|| menuName.equals("Week")
											|| menuName.equals("Alternate")) {
											Launcher l = Launcher
													.getInstance(context);
											l.setTimeFormat(menuName);
										}  else if (menuName.equals("TimeAnsy")
													|| menuName.equals("ViewCalendar")) { // 时间同步, 日历
													
												} else if (menuName.equals("ClockSetting")) { // 时间设置
													Execute.OpenSettingDlg(context,"android.settings.DATE_SETTINGS");
												} else if (menuName.equals("AlarmSetting")) { // 闹钟时钟配置
													Execute.OpenSettingDlg(context,"android.settings.DATE_SETTINGS");
												} else if (menuName.equals("AddWebRing")) {
													Launcher.getInstance(context).AddWebRing();
												} else if (menuName.equals("RestoreDefaultRing")) {
													Setting.RestoreDefaultRing(context);
												} else if (menuName.equals("AlarmHoursSet")) {
													Launcher.getInstance(context).AlarmHoursSet();
												} 
								}
							});
					// The menu goes into the launcher's layout; any exception while building or
					// adding it is swallowed, and the long press still counts as handled.
					Launcher.getInstance(context).al.addView(mp);
					HideFloatBarStartMenu();
				} catch (Exception e) {
				}
				return true;
			}
		});
		

		this.setClickable(true);

		// Stores the raw screen position of each press and returns false, so the view still runs
		// its own touch handling, long-press detection included.
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
	}
	
	ImageView GetImageView() {
		return img;
	}
	/**
	 * Bound to the looper of the thread that built this view; the runnable runs showClock there
	 * and reposts itself every second until it is removed.
	 */
	private Handler handler = new Handler();
	/**
	 * Step counter used only by the Alternate format; see showClock.
	 */
	private int timerCount;
	private Runnable runnable = new Runnable() {
		public void run() {
			showClock();
			handler.postDelayed(this, 1000); // 间隔1秒
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first leaves exactly one pending tick even though the constructor already
		// posted one.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this the Handler would keep ticking and keep holding this view after it leaves
		// the window.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	/**
	 * Picks the text for Setting.TimeFormat: HM, YMD, Luner, Week and Alternate each have a
	 * branch, and any other value, HMS included, shows hours, minutes and seconds.
	 */
	private void showClock() {
		String nowClockInfo = "";
		Date dateTime = Calendar.getInstance().getTime();
		if (Setting.TimeFormat.equals("HM")) {
			nowClockInfo = sdfHHMM.format(dateTime);
		} else if (Setting.TimeFormat.equals("YMD")) {
			nowClockInfo = sdfDateFormat.format(dateTime);
		} else if (Setting.TimeFormat.equals("Luner")) {
			nowClockInfo = ChineseCalendar.toString(Calendar.getInstance(),
					false);
		} else if (Setting.TimeFormat.equals("Week")) {
			nowClockInfo = Setting.getWeekOfDate(context, dateTime);
		} else if (Setting.TimeFormat.equals("Alternate")) {
			// Alternate cycles through time, date, lunar date and weekday, one per second. The
			// counter runs from 1 to 1001, and once it is above 1000 it resets to -1 and is raised
			// to 0. Example: entering with 1000 gives 1001, and 1001 % 4 = 1 shows the date; the
			// next tick gives 0, which shows the time. The reset keeps the value small and
			// non-negative for %.
			timerCount = timerCount > 1000 ? -1 : timerCount;
			timerCount++;
			switch (timerCount % 4) {
			case 0:
				nowClockInfo = sdfHHMMSS.format(dateTime);
				break;
			case 1:
				nowClockInfo = sdfDateFormat.format(dateTime);
				break;
			case 2:
				nowClockInfo = ChineseCalendar.toString(
						Calendar.getInstance(), false);
				break;
			case 3:
				nowClockInfo = Setting.getWeekOfDate(context, dateTime);
				break;
			}
		} else {
			nowClockInfo = sdfHHMMSS.format(dateTime);
		}

		// Objects.equals accepts the null first value; the text is set only when the string
		// differs.
		if (!Objects.equals(nowClockInfo, clockInfo)) { // 防止文本框的空闪
			try {
				clockInfo = nowClockInfo;
				if (text != null)
					text.setText(clockInfo);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Acts only when the host window is a FloatStatusBar: it shows that bar's start menu, sets the
	 * launcher flag and brings up the home screen.
	 */
	private void HideFloatBarStartMenu() {
		if (menuWnd instanceof FloatStatusBar) {// 显示快速启动菜单
			((FloatStatusBar) menuWnd).DisplayStartMenu();
			Launcher.isSwitchFromFloatBar = true;
			Execute.ShowHomeScreen(context.getApplicationContext());
		}
	}
}
