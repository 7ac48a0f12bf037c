/*
 * Builds a floating, absolutely positioned window with a header (avatar, status, nickname, weather
 * icon), a search bar, a three-tab strip and a bottom button row. The area between the tabs and
 * the bottom row shows one of three views: a contact ListView, a GridView of Smack multi-user chat
 * rooms, or an embedded WebQQWnd. The constructor creates every child top to bottom, each placed
 * from the rectangle of the one before it. AdjustPosition repeats that same chain whenever maxWnd,
 * the maximize button or keyboard events from the web view resize the window. Tab clicks choose
 * the visible view and the window size, and the room tab fills the grid from the static XMPP
 * connection conn; a Handler re-runs refreshStatus every ten seconds.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velneno.control.CommonDialog;
import com.velneno.control.CustomTextView;
import com.velneno.control.EventPool;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.SuperWindow;
import com.velneno.control.TabPage;
import com.velneno.control.TextEditView;
import com.velneno.launcher.Launcher;
import com.xabber.android.data.SettingsManager;
import com.xabber.android.data.extension.muc.MUCManager;
import com.xabber.android.ui.StatusEditor;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The context field and movingEventListener used here are not declared in this class, so they come
 * from SuperWindow.
 */
public class QQMainWnd extends SuperWindow {

	/**
	 * lp only sizes the first build of the children; maxWnd(true) at the end of the constructor
	 * replaces it with a centred layout that fills the work space.
	 */
	public QQMainWnd(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);

		this.context = context;
		this.lp = lp;
		setLayoutParams(lp);
		cornerWidth = Setting.int6;
		// The stored setting is compared as text, so only the exact string "true" turns room
		// alerts on.
		IsAlertGroupMessage = Setting.GetConfig(context,
				"IsAlertGroupMessage", "true").equals("true");
		qqLoginImg = Setting.toRoundCorner(context, R.drawable.qq_login,
				cornerWidth, Setting.int60, Setting.int60);
		qqUnLoginImg = Setting.toRoundCorner(context, R.drawable.qq_unlogin,
				cornerWidth, Setting.int60, Setting.int60);
		this.bgImg = Setting.toRoundCorner(context, R.drawable.qqmainskin,
				cornerWidth, lp.width, lp.height);
		this.bgBottomImg = Setting.toRoundCorner(context,
				R.drawable.qqmainbottombg, cornerWidth, lp.width, lp.height);
		// The disabled background button is inset by cornerWidth on every side so it stays inside
		// the rounded corners of the skin bitmaps, and it reacts to no clicks.
		windowBg = Setting.AddImageButton(context, this, 0, cornerWidth,
				cornerWidth, lp.width - cornerWidth * 2, lp.height - cornerWidth
						* 2);
		windowBg.setEnabled(false);
		windowBg.setScaleType(ScaleType.FIT_XY);
		windowBg.setPadding(0, 0, 0, 0);
		windowBg.setBackgroundColor(0);
		imgBg = Setting.AddImageView(context, this, bgImg, 0, 0, lp.width,
				lp.height, ScaleType.FIT_XY);
		imgBottomBg = Setting.AddImageView(context, this, bgBottomImg, 0, 0,
				lp.width, lp.height, ScaleType.FIT_XY);

		txtTitle = Setting.AddTextView(context, this, "魔伴桌面QQ", Setting.int12,
				Setting.int3, lp.width, Setting.int24);
		txtTitle.setTextColor(Color.DKGRAY);
		txtTitle.setTextSize(Setting.RatioFont(12));

		imgSearchBar = Setting.AddImageView(context, this,
				R.drawable.qqmainsearchbg, 0, Setting.int100, lp.width,
				Setting.int30);
		rcSearchBar = Setting.GetRect(imgSearchBar);
		// The edit box covers exactly the rectangle of the search bar image, and btnQuery sits
		// Setting.int30 in from the bar's right edge and Setting.int6 below its top.
		txtMessage = Setting.AddEditText(context, this, "", rcSearchBar.left,
				rcSearchBar.top, rcSearchBar.width, rcSearchBar.height);
		txtMessage.setPadding(2, 2, 2, 2);
		txtMessage.setHint(Setting.GetText(context, "SearchQQTips"));
		txtMessage.setTextColor(Color.DKGRAY);
		txtMessage.setBackgroundResource(R.drawable.clearbg);
		txtMessage.setTextSize(Setting.RatioFont(13));
		txtMessage.setGravity(Gravity.TOP);
		btnQuery = new ImageButtonEx(

				context, "qqmainsearch", new LayoutParams(Setting.int20,
						Setting.int20, rcSearchBar.right - Setting.int30,
						rcSearchBar.top + Setting.int6));
		btnQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search button passes the typed text to the add-friends window; the
				// find-contact button opens the same window with no text.
				Launcher.getInstance(context).ShowQQAddFriendsWnd(
						txtMessage.getText().toString());
			}
		});
		addView(btnQuery);

		imgQQ = Setting.AddImageView(context, this, qqLoginImg, Setting.int12,
				Setting.Ratio(30), Setting.int60, Setting.int60,
				ScaleType.FIT_XY);
		imgQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).ShowQQMainMenu();
			}
		});
		// On press, the raw screen position is written into the shared Setting.MouseX and
		// Setting.MouseY. Returning false leaves the touch unconsumed, so the click listener still
		// fires afterwards.
		imgQQ.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		Setting.Rect rcQQ = Setting.GetRect(imgQQ);

		// The height keeps a 130:89 shape. For example, if Setting.int100 is 100 and Ratio
		// returned its argument, the height would be 100 * 89 / 130 = 68 after integer division.
		imgWeather = Setting.AddImageView(
				context,
				this,
				R.drawable.weather_qing,
				lp.width - Setting.int100,
				rcQQ.top - Setting.int12,
				Setting.int100,
				(Setting.int100 * Setting.Ratio(89) / Setting.Ratio(130)));
		// The drawable is looked up by name: the package drawable prefix plus Setting.WeatherImage
		// in lower case.
		int imgStateId = getResources().getIdentifier(
				"com.velneno:drawable/"
						+ Setting.WeatherImage.toLowerCase(), null, null);
		imgWeather.setImageBitmap(Setting.readBitMap(context, imgStateId));

		imgStatus = Setting.AddImageView(context, this,
				R.drawable.qqstatusonline, rcQQ.right + Setting.int15,
				rcQQ.top, Setting.int15, Setting.int15);
		Setting.Rect rcStatus = Setting.GetRect(imgStatus);
		imgStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(StatusEditor.createIntent(context));
			}
		});
		// The status icon, this arrow and the status text below each open the same StatusEditor
		// activity.
		statusBtn = new ImageButtonEx(context, "qqmaindown", new LayoutParams(
				Setting.int15, Setting.int15, rcStatus.right, rcStatus.top));
		statusBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(StatusEditor.createIntent(context));
			}
		});
		addView(statusBtn);

		Setting.Rect rcStatusBtn = Setting.GetRect(statusBtn);

		txtStatusTxt = Setting.AddTextView(context, this, "",
				rcStatus.left, rcStatus.bottom + Setting.int6, lp.width
						- rcStatus.left, Setting.int24);
		txtStatusTxt.setTextColor(Color.DKGRAY);
		txtStatusTxt.setTextSize(Setting.RatioFont(12));
		txtStatusTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(StatusEditor.createIntent(context));
			}
		});
		Setting.Rect rcStatusTxt = Setting.GetRect(txtStatusTxt);

		imgTools = Setting.AddImageView(context, this, R.drawable.qqmaintool,
				rcStatusTxt.left, rcStatusTxt.bottom + Setting.int6,Setting.Ratio(174), Setting.int15);
		imgTools.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).voidFunction();
			}
		});

		// The nickname shows Setting.LoginNick when logged in, otherwise the "AnoyLogin" text;
		// refreshStatus later repeats the same choice.
		txtNickName = Setting.AddTextView(context, this, Setting.IsLogin()?Setting.LoginNick:Setting.GetText(context, "AnoyLogin"),
				rcStatusBtn.right + Setting.int6, rcStatusBtn.top
						- Setting.int4, lp.width - rcStatusBtn.right,
				Setting.int24);
		txtNickName.setTextColor(Color.DKGRAY);
		txtNickName.setTextSize(Setting.RatioFont(12));

		btnQQMenu = new ImageButtonEx(

				context, "qqmainmenu", new LayoutParams(Setting.int20,
						Setting.int20, Setting.int10, lp.height
								- Setting.int30));
		btnQQMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).ShowQQMainMenu();
			}
		});
		addView(btnQQMenu);
		Setting.Rect rcBtnQQMenu = Setting.GetRect(btnQQMenu);

		btnMessage = new ImageButtonEx(context,
				Setting.IsPlaySystemSound ? "qqmainmessage" : "qqmainmessage1",
				new LayoutParams(Setting.int20, Setting.int20, rcBtnQQMenu.right
						+ Setting.int10, lp.height - Setting.int30));
		btnMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and the toast are chosen from Setting.IsPlaySystemSound after
				// PlaySystemSound returns, so they show the flag as that call leaves it.
				Launcher.getInstance(context).PlaySystemSound();
				btnMessage.setImageRes(context,
						Setting.IsPlaySystemSound ? "qqmainmessage"
								: "qqmainmessage1");
				Setting.ShowMessage(
						context,
						Setting.IsPlaySystemSound ? "您启用了新消息提示音。"
								: "您取消了新消息提示音。");
			}
		});
		addView(btnMessage);
		rcBtnQQMenu = Setting.GetRect(btnMessage);

		btnAlertGroupMessage = new ImageButtonEx(context,
				IsAlertGroupMessage ? "qqchatmes" : "qqchatmes1",
				new LayoutParams(Setting.int20, Setting.int20, rcBtnQQMenu.right
						+ Setting.int10, lp.height - Setting.int30));
		btnAlertGroupMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is static, so the new value is seen by every reader in the process;
				// SetConfig persists it for the next constructor run.
				IsAlertGroupMessage = !IsAlertGroupMessage;
				Setting.SetConfig(context, "IsAlertGroupMessage",
						IsAlertGroupMessage);
				btnAlertGroupMessage.setImageRes(context,
						IsAlertGroupMessage ? "qqchatmes" : "qqchatmes1");
				Setting.ShowMessage(
						context,
						IsAlertGroupMessage ? "您设置了提醒聊天室新消息。"
								: "您设置了禁止提醒聊天室新消息。");
			}
		});
		addView(btnAlertGroupMessage);
		rcBtnQQMenu = Setting.GetRect(btnAlertGroupMessage);

		btnHelp = new ImageButtonEx(

				context, "qqhelp", new LayoutParams(Setting.int20,
						Setting.int20, rcBtnQQMenu.right + Setting.int10,
						lp.height - Setting.int30));
		btnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The help text is shown with an extra value of two thirds of the work-space
				// height.
				Setting.ShowMessage(context,
						Setting.GetText(context, "QQHelpTips"),
						(Setting.WorkSpaceHeight * 2 / 3));
			}
		});
		addView(btnHelp);
		rcBtnHelp = Setting.GetRect(btnHelp);

		// btnFindContact and btnAddRoom use the same position. Only one of them is meant to be
		// visible at a time, and btnAddRoom starts hidden until the tab handler changes it.
		btnFindContact = new ImageButtonEx(context,
				Setting.GetText(context, "BtnQQFindFriends"),
				R.drawable.search_normal, Setting.int20, Setting.int20, false);
		btnFindContact.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(105), Setting.Ratio(32), rcBtnHelp.right
						+ Setting.int10, rcBtnQQMenu.top - Setting.int6));
		btnFindContact.SetTextColor(Color.DKGRAY);
		btnFindContact.SetTextSize(Setting.RatioFont(12));
		// The top of rcFindContact is the lower edge of the content area that lv, lvGroup and
		// qqWeb fill.
		rcFindContact = Setting.GetRect(btnFindContact);
		addView(btnFindContact);

		btnFindContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.getInstance(context).ShowQQAddFriendsWnd();
			}
		});

		btnAddRoom = new ImageButtonEx(context, "创建聊天室",
				R.drawable.qqmaingroup_over, Setting.int20, Setting.int20, false);
		btnAddRoom.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(124), Setting.Ratio(32), rcBtnHelp.right
						+ Setting.int10, rcBtnQQMenu.top - Setting.int6));
		btnAddRoom.SetTextColor(Color.DKGRAY);
		btnAddRoom.setVisibility(View.INVISIBLE);
		btnAddRoom.SetTextSize(Setting.RatioFont(12));
		addView(btnAddRoom);

		btnAddRoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createRoom();
			}
		});

		closeBtn = new ImageButtonEx(context, "qqwndclose",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(39),
						Setting.Ratio(20), lp.width - Setting.Ratio(39)
								- Setting.int9, 0));
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) v.getParent()).setVisibility(View.INVISIBLE);
				// The close button and the minimize button both hide the window and then call
				// Setting.closeBoard.
				Setting.closeBoard(context, QQMainWnd.this);
			}
		});
		addView(closeBtn);
		Setting.Rect rcBtnClose = Setting.GetRect(closeBtn);

		btnMax = new ImageButtonEx(context, "qqwndmax",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(28),
						rcBtnClose.height, rcBtnClose.left - Setting.Ratio(28),
						rcBtnClose.top));
		btnMax.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// This works as a toggle. If the current width equals Setting.Ratio(350), the
				// window is at its restored size and becomes full screen (ScreenWidth by
				// WorkSpaceHeight). Otherwise it goes back to Ratio(350) wide with the capped
				// height, centred by (ScreenWidth - width) / 2 and (WorkSpaceHeight - height) / 2.
				Setting.Rect rtWnd = Setting.GetRect((QQMainWnd) btnMax.getParent());

				int height = 680;
				if (Setting.Ratio(height) >= Setting.WorkSpaceHeight) {
					height = Setting.WorkSpaceHeight - Setting.int50;
				} else {
					height = Setting.Ratio(height);
				}
				int width = Setting.Ratio(350);
				if (rtWnd.width == Setting.Ratio(350)) {
					height = Setting.WorkSpaceHeight;
					width = Setting.ScreenWidth;
				}

				AdjustPosition(new AbsoluteLayout.LayoutParams(width, height,
						(Setting.ScreenWidth - width) / 2,
						(Setting.WorkSpaceHeight - height) / 2));
			}
		});
		addView(btnMax);
		Setting.Rect rcBtnMiin = Setting.GetRect(btnMax);

		closeMin = new ImageButtonEx(context, "qqwndmini",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(28),
						rcBtnClose.height, rcBtnMiin.left - Setting.Ratio(28),
						rcBtnClose.top));
		closeMin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) v.getParent()).setVisibility(View.INVISIBLE);
				Setting.closeBoard(context, QQMainWnd.this);
			}
		});
		addView(closeMin);
		rcBtnMiin = Setting.GetRect(closeMin);

		closeConfig = new ImageButtonEx(context, "qqwndconfig",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(28),
						rcBtnMiin.height, rcBtnMiin.left - Setting.Ratio(28),
						rcBtnMiin.top));
		// Unlike close and minimize, this button only hides the window and does not call
		// closeBoard.
		closeConfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((View) v.getParent()).setVisibility(View.INVISIBLE);
			}
		});
		addView(closeConfig);

		setClickable(true);
		setFocusable(true);
		// Dragging is handled by touches on the full-size background image.
		imgBg.setOnTouchListener(movingEventListener);

		// The order is required. AddTabPage sets rcTp, which the three following Add methods read
		// for their bounds. All four must exist before maxWnd calls AdjustPosition, which
		// dereferences tp, lv, lvGroup and qqWeb.
		AddTabPage();

		AddGroupContact();
		AddGroupChat();
		AddGroupQQ();

		tp.SwitchTo("TabButton_qqmainmenu");

		btnQQMenu.setClickable(true);
		btnQQMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});

		refreshStatus();
		updateWeatherIcon();

		maxWnd(true);
		isWndVisible = true;

		// Starts the self-rescheduling status refresh; the first run comes ten seconds after
		// construction.
		handler.postDelayed(runnable, 10000);
	}

	/**
	 * Each child is re-placed in the same order as in the constructor, and each rectangle is read
	 * just after its view gets new params. The next sibling is therefore positioned from the new
	 * layout, and reordering the steps would place it from a stale rectangle.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		this.rcWnd = Setting.GetRect(lp);
		this.lp = lp;

		windowBg.setLayoutParams(Setting.CreateLayoutParams(cornerWidth,
				cornerWidth, lp.width - cornerWidth * 2, lp.height
						- cornerWidth * 2));
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
		imgBottomBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));

		txtTitle.setLayoutParams(Setting.CreateLayoutParams(Setting.int12,
				Setting.int3, lp.width, Setting.int24));

		// The search bar is always at Setting.int100 from the top, whatever the window size; only
		// the widths follow lp.
		imgSearchBar.setLayoutParams(Setting.CreateLayoutParams(0,
				Setting.int100, lp.width, Setting.int30));
		rcSearchBar = Setting.GetRect(imgSearchBar);
		txtMessage.setLayoutParams(Setting.CreateLayoutParams(rcSearchBar.left,
				rcSearchBar.top, rcSearchBar.width, rcSearchBar.height));
		btnQuery.setLayoutParams(new LayoutParams(Setting.int20,
				Setting.int20, rcSearchBar.right - Setting.int30,
				rcSearchBar.top + Setting.int6));

		imgQQ.setLayoutParams(Setting.CreateLayoutParams(Setting.int12,
				Setting.Ratio(30), Setting.int60, Setting.int60));
		Setting.Rect rcQQ = Setting.GetRect(imgQQ);
		imgWeather.setLayoutParams(Setting.CreateLayoutParams(lp.width
				- Setting.int100, rcQQ.top - Setting.int12, Setting.int100,
				(Setting.int100 * Setting.Ratio(89) / Setting.Ratio(130))));

		imgStatus.setLayoutParams(Setting.CreateLayoutParams(rcQQ.right
				+ Setting.int15, rcQQ.top, Setting.int15, Setting.int15));
		Setting.Rect rcStatus = Setting.GetRect(imgStatus);
		statusBtn.setLayoutParams(new LayoutParams(Setting.int15,
				Setting.int15, rcStatus.right, rcStatus.top));
		Setting.Rect rcStatusBtn = Setting.GetRect(statusBtn);

		txtStatusTxt.setLayoutParams(Setting.CreateLayoutParams(rcStatus.left,
				rcStatus.bottom + Setting.int6, lp.width - rcStatus.left,
				Setting.int24));
		Setting.Rect rcStatusTxt = Setting.GetRect(txtStatusTxt);

		imgTools.setLayoutParams(Setting.CreateLayoutParams(
				rcStatusTxt.left, 
				rcStatusTxt.bottom + Setting.int6,
				Setting.Ratio(174),
				Setting.int15));

		txtNickName.setLayoutParams(Setting.CreateLayoutParams(rcStatusBtn.right
				+ Setting.int6, rcStatusBtn.top - Setting.int4, lp.width
				- rcStatusBtn.right, Setting.int24));

		btnQQMenu.setLayoutParams(new LayoutParams(Setting.int20,
				Setting.int20, Setting.int10, lp.height - Setting.int30));

		Setting.Rect rcBtnQQMenu = Setting.GetRect(btnQQMenu);
		btnMessage
				.setLayoutParams(new LayoutParams(Setting.int20, Setting.int20,
						rcBtnQQMenu.right + Setting.int10, lp.height
								- Setting.int30));

		rcBtnQQMenu = Setting.GetRect(btnMessage);
		btnAlertGroupMessage.setLayoutParams(new LayoutParams(Setting.int20,
				Setting.int20, rcBtnQQMenu.right + Setting.int10, lp.height
						- Setting.int30));

		rcBtnQQMenu = Setting.GetRect(btnAlertGroupMessage);
		btnHelp.setLayoutParams(new LayoutParams(Setting.int20,
				Setting.int20, rcBtnQQMenu.right + Setting.int10, lp.height
						- Setting.int30));
		rcBtnHelp = Setting.GetRect(btnHelp);
		btnFindContact.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(94), Setting.Ratio(32),
				rcBtnHelp.right + Setting.int10, rcBtnQQMenu.top
						- Setting.int6));
		rcFindContact = Setting.GetRect(btnFindContact);
		btnAddRoom.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(124), Setting.Ratio(32), rcBtnHelp.right
						+ Setting.int10, rcBtnQQMenu.top - Setting.int6));

		closeBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(39), Setting.Ratio(20), lp.width
						- Setting.Ratio(39) - Setting.int9, 0));
		Setting.Rect rcBtnClose = Setting.GetRect(closeBtn);
		btnMax.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(28), rcBtnClose.height, rcBtnClose.left
						- Setting.Ratio(28), rcBtnClose.top));
		Setting.Rect rcBtnMax = Setting.GetRect(btnMax);

		closeMin.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(28), rcBtnClose.height, rcBtnMax.left
						- Setting.Ratio(28), rcBtnClose.top));
		Setting.Rect rcBtnMiin = Setting.GetRect(closeMin);

		closeConfig.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.Ratio(28), rcBtnMiin.height, rcBtnMiin.left
						- Setting.Ratio(28), rcBtnMiin.top));

		// The tab strip sits under the search bar. lv and lvGroup fill from the tab bottom down to
		// the find button's top, so their height is rcFindContact.top - rcTp.bottom.
		tp.AdjustPosition(new LayoutParams(lp.width, Setting.int35, 0,
				rcSearchBar.bottom));
		rcTp = Setting.GetRect(tp);
		lv.setLayoutParams(new LayoutParams(lp.width, rcFindContact.top
				- rcTp.bottom, 0, rcTp.bottom));
		lvGroup.setLayoutParams(new LayoutParams(lp.width, rcFindContact.top
				- rcTp.bottom, 0, rcTp.bottom));

		// When the web view is showing, the tab strip is moved up to Ratio(30), overriding the
		// placement above, and the web view stretches from the tab bottom to the window bottom.
		if (qqWeb.getVisibility() == VISIBLE) {
			tp.setLayoutParams(new LayoutParams(lp.width, Setting.int35, 0,
					Setting.Ratio(30)));
			rcTp = Setting.GetRect(tp);
			qqWeb.AdjustPosition(new LayoutParams(lp.width, lp.height
					- rcTp.bottom, 0, rcTp.bottom));
			qqWeb.bringToFront();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Re-reads Setting.WeatherImage each time the view becomes visible, so a changed value
		// shows on the next appearance.
		if (visibility == VISIBLE)
			updateWeatherIcon();
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * The restored height is capped below the work space. For example, if Ratio(680) gave 1020
	 * with a work space of 960 and Setting.int50 of 50, the height would be 910; if Ratio(680)
	 * gave 600, the height would stay 600. isMax replaces both sizes with the full work space, and
	 * the window is centred either way.
	 */
	private void maxWnd(boolean isMax) {
		int height = 680;
		if (Setting.Ratio(height) >= Setting.WorkSpaceHeight) {
			height = Setting.WorkSpaceHeight - Setting.int50;
		} else {
			height = Setting.Ratio(height);
		}
		int width = Setting.Ratio(350);
		if (isMax == true) {
			height = Setting.WorkSpaceHeight;
			width = Setting.ScreenWidth;
		}

		AdjustPosition(new AbsoluteLayout.LayoutParams(width, height,
				(Setting.ScreenWidth - width) / 2,
				(Setting.WorkSpaceHeight - height) / 2));
	}

	/**
	 * Asks Launcher to refresh the connection, then reads the static conn. If conn is still null,
	 * a toast is shown instead of the name and description dialog.
	 */
	protected void createRoom() {
		Launcher.getInstance(context).refreshQQConnect();

		if (conn == null) {
			Setting.ShowMessage(context, "网络连接错误，请在网络良好的时候重新尝试。");
		} else {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			final TextEditView edName = Setting.AddTextEditView(context,
					layout, "名称：", "", "请输入聊天室名称", Setting.int60, 0, 0,
					Setting.ScreenWidth * 2 / 3, Setting.int60);
			final TextEditView edDesc = Setting.AddTextEditView(context,
					layout, "描述：", "", "请输入聊天室描述", Setting.int60, 0, 0,
					Setting.ScreenWidth * 2 / 3, Setting.int60);

			CommonDialog builder = new CommonDialog(context)

					.setIconId(R.drawable.icon_alert).setTitle("请输入您要创建的聊天室名称：")
					.setMessage("")
					.setPositiveButton(Setting.GetText(context, "Confirm"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Both fields are trimmed. A blank name only shows a toast,
									// and cancel is called only once a name is given.
									String name = ((EditText) edName
											.GetEditText()).getText().toString()
											.trim();
									String desc = ((EditText) edDesc
											.GetEditText()).getText().toString()
											.trim();
									if (name.equals("")) {
										Setting.ShowMessage(context,
												"请先输入您要创建的聊天室名称");
									} else {
										// An empty description falls back to the name, but the
										// private createRoom below uses only its first argument
										// for the room address.
										if (desc.equals(""))
											desc = name;

										createRoom(name, desc);

										dialog.cancel();
									}
								}
							})
					.setNegativeButton(Setting.GetText(context, "Cancel"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
			builder.setView(layout);
			builder.SetAutoCloseMode(false);
			builder.setHeight(Setting.Ratio(290));
			builder.show();
		}
	}

	private void createRoom(String room, String name) {

		Launcher.getInstance(context).refreshQQConnect();

		if (conn == null) {
			Setting.ShowMessage(context, "网络连接错误，请在网络良好的时候重新尝试。");
		} else {

			MultiUserChat muc = null;
			try {
				// A failure while constructing MultiUserChat ends the method after the
				// network-error toast, so create is never tried.
				muc = new MultiUserChat(conn, room + "@muc." + Setting.IMServer);
			} catch (Exception e) {
				Setting.ShowMessage(context, "网络连接错误，请在网络良好的时候重新尝试。");
				return;
			}
			// A failure in create or changeSubject is reported with a message; reconfiguration
			// failures are dropped silently. updateChatRoom runs only when all three succeed.
			try {

				muc.create(name);
				muc.changeSubject(name);
				reConfigRoom(muc, name);
				updateChatRoom();
			} catch (Exception e) {
				Setting.ShowMessage(context, "创建聊天室失败，请稍后重新尝试。");
			}
		}
	}

	/**
	 * Answers the server's configuration form and sends it back. Any failure, including a missing
	 * field for the answers below, is swallowed, so callers cannot tell whether configuration took
	 * effect.
	 */
	private void reConfigRoom(MultiUserChat muc, String name) {
		try {
			Form form = muc.getConfigurationForm();
			Form submitForm = form.createAnswerForm();
			for (Iterator<FormField> fields = form.getFields(); fields
					.hasNext();) {
				FormField field = fields.next();
				// Hidden fields and fields without a variable are skipped; every other field keeps
				// the server's default as its answer.
				if (!"hidden".equals(field.getType())
						&& field.getVariable() != null) {
					// Sets the default value as the answer
					submitForm.setDefaultAnswer(field.getVariable());
				}
			}

			// These answers override the defaults: the room is persistent, public, not
			// members-only, occupants may change the subject, and logging is on.
			submitForm.setAnswer("muc#roomconfig_roomname", name);
			submitForm.setAnswer("muc#roomconfig_roomdesc", name);
			submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			submitForm.setAnswer("muc#roomconfig_publicroom", true);
			submitForm.setAnswer("muc#roomconfig_membersonly", false);
			submitForm.setAnswer("muc#roomconfig_changesubject", true);
			submitForm.setAnswer("muc#roomconfig_enablelogging", true);
			muc.sendConfigurationForm(submitForm);

		} catch (Exception e) {
		}
	}

	/*************************** 群组QQ ************************************/

	private void AddGroupChat() {
		// The room grid starts hidden and shares its bounds with lv; the group tab makes it
		// visible.
		lvGroup = new GridView(context);

		lvGroup.setBackgroundColor(Color.parseColor("#F0F7FA"));
		// Reads rcFindContact and rcTp, so this must run after the constructor has placed
		// btnFindContact and after AddTabPage.
		addView(lvGroup, new AbsoluteLayout.LayoutParams(lp.width, rcFindContact.top - rcTp.bottom, 0, rcTp.bottom));

		lvGroup.setVisibility(View.INVISIBLE);
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {

				// Rooms can only be opened when logged in; otherwise only a toast is shown.
				if (Setting.IsLogin() == false) {
					Setting.ShowMessage(context,
							Setting.GetText(context, "GroupChatCanNotUse"));
				} else {
					// If the room is not yet known to MUCManager for this account, it is joined
					// first. The configuration is then resent, using the room's listed name, before
					// the chat window opens.
					final HostedRoom item = (HostedRoom) l
							.getItemAtPosition(position);

					boolean hasRoom = MUCManager.getInstance().hasRoom(
							myAccound, item.getJid());

					if (hasRoom == false) {
						addChatRoom(item);
					}

					// Errors while reconfiguring are ignored, so the chat window opens and the
					// list refreshes even if that step fails.
					try {
						String name = Setting.getAccountName(item.getJid());

						MultiUserChat muc = new MultiUserChat(conn, name
								+ "@muc." + Setting.IMServer);
						reConfigRoom(muc, item.getName());
					} catch (Exception ignored) {
					}

					Launcher.getInstance(context).ShowQQChatWnd(myAccound,
							item.getJid());
					updateChatRoom();
				}
			}
		});
		// On press, this calls Launcher.DesktopClick, ignoring any failure, and records the raw
		// position. Returning false lets the grid still handle item clicks.
		lvGroup.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Launcher.getInstance(context).DesktopClick();
					} catch (Exception ignored) {
					}

					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});

	}

	private void AddGroupQQ() {
		// The web view gets the same content bounds as the lists and starts hidden. switchQQ and
		// AdjustPosition resize it when it is shown.
		qqWeb = new WebQQWnd(context, new LayoutParams(lp.width, rcFindContact.top - rcTp.bottom, 0, rcTp.bottom));
		qqWeb.bringToFront();
		qqWeb.setTag("WebControl");
		qqWeb.setVisibility(View.INVISIBLE);
		addView(qqWeb);

		// The web view sends text events: "keybord:" followed by a boolean resizes the window, and
		// any text containing "logined" marks the login status in Launcher.
		qqWeb.setOnQQEventListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String para = event.getPara().toString();
				if (para.contains("keybord:")) {
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text after the prefix restores the full height.
					boolean isNeedProcessKeyborad = Boolean.parseBoolean(para
							.replace("keybord:", ""));
					Setting.Rect rtWnd = Setting.GetRect((QQMainWnd) btnMax
							.getParent());

					int width = rtWnd.width;
					int oldHeight;
					int height;
					// The base height comes from the window mode, not the current height, so
					// repeated keyboard-shown events do not keep shrinking the window. For
					// example, a base of 900 becomes 900 * 3 / 5 = 540 while the keyboard is up.
					// Width, left and top stay the same.
					if (rtWnd.width == Setting.Ratio(350)) {
						if (Setting.Ratio(680) >= Setting.WorkSpaceHeight) {
							oldHeight = Setting.WorkSpaceHeight - Setting.int50;
						} else {
							oldHeight = Setting.Ratio(680);
						}
					} else {
						oldHeight = Setting.WorkSpaceHeight;
					}

					if (isNeedProcessKeyborad) {
						height = oldHeight * 3 / 5;
					} else {
						height = oldHeight;
					}

					AdjustPosition(new AbsoluteLayout.LayoutParams(width,
							height, rtWnd.left, rtWnd.top));
				} else if (para.contains("logined")) {
					if (Launcher.getInstance(context) != null)
						Launcher.getInstance(context).setQQStatus(true);
				}
			}
		});
	}


	/**
	 * Same as switchQQ(isRealQQ, true): leaving web mode also selects the contact tab page.
	 */
	public void switchQQ(boolean isRealQQ) {
		switchQQ(isRealQQ, true);
	}
	
	/**
	 * true shows the web view below a tab strip moved up to Ratio(30), and hides the bottom menu,
	 * message, help and find buttons and the weather icon. false puts the strip back under the
	 * search bar and restores those views. btnAlertGroupMessage is not touched in either case.
	 */
	public void switchQQ(boolean isRealQQ, boolean isSwitchToDefault) {
		if (isRealQQ) {
			tp.setLayoutParams(new LayoutParams(lp.width, Setting.int35, 0, Setting.Ratio(30)));
			rcTp = Setting.GetRect(tp);
			qqWeb.AdjustPosition(new LayoutParams(lp.width, lp.height
					- rcTp.bottom, 0, rcTp.bottom));

			txtTitle.setText("腾讯QQ");
			qqWeb.setVisibility(View.VISIBLE);
			btnQQMenu.setVisibility(View.INVISIBLE);
			btnMessage.setVisibility(View.INVISIBLE);
			btnHelp.setVisibility(View.INVISIBLE);
			btnFindContact.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			qqWeb.bringToFront();
		} else {
			tp.setLayoutParams(new LayoutParams(lp.width, Setting.int35, 0,
					rcSearchBar.bottom));
			rcTp = Setting.GetRect(tp);
			qqWeb.AdjustPosition(new LayoutParams(lp.width, rcFindContact.top - rcTp.bottom, 0, rcTp.bottom));

			txtTitle.setText("魔伴QQ");
			if (isSwitchToDefault) {
				// The tab click handler passes false, because it runs after a tab has already been
				// chosen.
				tp.SwitchToPageOnly("TabButton_qqmaincontact");
			}
			qqWeb.setVisibility(View.INVISIBLE);
			btnQQMenu.setVisibility(View.VISIBLE);
			btnMessage.setVisibility(View.VISIBLE);
			btnHelp.setVisibility(View.VISIBLE);
			btnFindContact.setVisibility(View.VISIBLE);
			imgWeather.setVisibility(View.VISIBLE);
		}

		// The last view brought to the front ends on top, so the weather icon stays above the web
		// view, and the web view stays above the tab strip.
		tp.bringToFront();
		qqWeb.bringToFront();
		imgWeather.bringToFront();
	}

	/**
	 * Redraws the status icon from SettingsManager.statusMode(), the nickname, the bold-labelled
	 * status text and the avatar (logged-in or logged-out bitmap). Any Exception or Error is
	 * swallowed, so one failing step leaves the rest of the header unchanged.
	 */
	public void refreshStatus() {
		try {
			imgStatus.setImageResource(Setting.getQQStatusIcon(context,
					SettingsManager.statusMode()));
			txtNickName.setText(Setting.IsLogin() ? Setting.LoginNick : Setting.GetText(context,
					"AnoyLogin"));

			txtStatusTxt.setText(Html.fromHtml("<b>"
					+ Setting.GetText(context, "QQStatus") + "</b>"
					+ Setting.getQQDetailStatusText(context)));
			imgQQ.setImageBitmap(Setting.isQQActive() ? qqLoginImg : qqUnLoginImg);
		} catch (Exception | Error ignored) {
		}

	}

	private GridView lvGroup;
	private Handler handler = new Handler();
	/**
	 * Each run refreshes the status and then posts itself again, so it repeats every ten seconds
	 * after the constructor's first post.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			refreshStatus();
			handler.postDelayed(this, 10000);
		}
	};

	/**
	 * Nothing is done when there is no connection or myAccound is empty. Otherwise the room is
	 * registered with MUCManager under myAccound, using the JID, Setting.LoginNick, an empty
	 * string and true.
	 */
	private void addChatRoom(HostedRoom chatRoom) {
		Launcher.getInstance(context).refreshQQConnect();
		String account;
		if (conn == null || myAccound.equals(""))
			return;
		else
			account = myAccound;
		MUCManager.getInstance().createRoom(account, chatRoom.getJid(),
				Setting.LoginNick, "", true);
	}

	/**
	 * Set only while updateChatRoom is fetching. Every exit after it is set puts it back to false.
	 */
	private boolean hasSearchedRoom = false;

	/**
	 * Fetches the hosted rooms on the "muc." + Setting.IMServer service and replaces the grid
	 * adapter with them. Without a connection it returns at once, and all fetch errors are
	 * ignored.
	 */
	private void updateChatRoom() {
		Launcher.getInstance(context).refreshQQConnect();

		try {
			if (!hasSearchedRoom) {
				if (conn == null) {
					return;
				} else {
					hasSearchedRoom = true;
				}
				Collection<HostedRoom> chatRooms = MultiUserChat
						.getHostedRooms(conn, "muc." + Setting.IMServer);
				// An empty result changes nothing in the grid. The restart prompt appears only
				// when the grid already holds rooms; accepting it calls Setting.Reboot.
				if (chatRooms == null || chatRooms.isEmpty()
						|| !(chatRooms.size() > 0)) {
					if (lvGroup != null && lvGroup.getAdapter() != null
							&& lvGroup.getAdapter().getCount() > 0) {
						new CommonDialog(context)
								.setTitle(Setting.GetText(context, "Tips"))
								.setMessage(
										"尚未获取到任何可用的聊天室，可能您的网络有问题或者桌面需要重启，您确定现在重新启动桌面吗？")
								.setIconId(R.drawable.icon_question)
								.setPositiveButton(Setting.GetText(context, "Confirm"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Setting.Reboot(context);
											}
										}).setNegativeButton(Setting.GetText(context, "Cancel"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										}).show();
					}
					hasSearchedRoom = false;
					return;
				}
				// The adapter gets an array snapshot of the collection, so a later fetch needs a
				// new adapter to show changes.
				lvGroup.setAdapter(new GroupServerAdapter(context, chatRooms
						.toArray()));
			}
		} catch (Exception ignored) {
		}
		hasSearchedRoom = false;
	}

	private Handler handler1 = new Handler();
	/**
	 * Posted 50 ms after the group tab is chosen, so the room fetch runs after the tab click has
	 * been handled.
	 */
	private Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			updateChatRoom();
		}
	};
	private WebQQWnd qqWeb;

	/**
	 * Adapter for the room grid. Each item is a HostedRoom, and the item id is just its position.
	 */
	private class GroupServerAdapter extends BaseAdapter {
		private Object[] list = null;

		private GroupServerAdapter(Context context, Object[] objects) {
			list = objects;
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout myLayout1, myLayout2;
			ViewHolder holder;

			// A row is built only when there is no view to recycle: an icon beside a vertical pair
			// of text lines. Its ViewHolder is stored as the tag, so recycled rows skip building
			// and lookup.
			if (convertView == null) {
				myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);
				myLayout2 = new LinearLayout(context);
				myLayout2.setOrientation(LinearLayout.VERTICAL);

				holder = new ViewHolder();
				holder.txtNickName = new CustomTextView(context);
				holder.txtNickName.setTextColor(Color.BLACK);
				holder.txtNickName.setSingleLine();
				holder.txtNickName.setTextSize(Setting
						.RatioFont(12));
				holder.txtNickName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Setting.int24));

				holder.txtUserName = new CustomTextView(
						context);
				holder.txtUserName.setTextColor(Color.DKGRAY);
				holder.txtUserName.setSingleLine();
				holder.txtUserName.setTextSize(Setting
						.RatioFont(12));
				holder.txtUserName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Setting.int24));

				myLayout2.addView(holder.txtNickName);
				myLayout2.addView(holder.txtUserName);

				holder.icon = new ImageView(
						context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.Ratio(48), Setting.Ratio(48)));
				holder.icon.setScaleType(ScaleType.CENTER_CROP);
				holder.icon.setPadding(0, Setting.int10, Setting.int10,
						Setting.int10);
				myLayout1.addView(holder.icon);
				myLayout1.addView(myLayout2);

				convertView = myLayout1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HostedRoom user = (HostedRoom) list[position];

			String roomName = user.getJid().split("@")[0];
			String roomDesc = user.getName();
			if (roomDesc == null || roomDesc.equals(""))
				roomDesc = "该房间暂无描述..";
			boolean hasRoom = false;
			try {
				hasRoom = MUCManager.getInstance().hasRoom(myAccound,
						user.getJid());
			} catch (Exception ignored) {
			}

			holder.txtNickName.setText(roomName);
			holder.txtUserName.setText(roomDesc);

			// The icon shows whether MUCManager already knows the room for myAccound. A lookup
			// failure counts as not known.
			holder.icon.setImageResource(hasRoom ? 
					R.drawable.avatar_muc_3 : R.drawable.avatar_muc_8);

			return convertView;
		}

		private class ViewHolder {
			TextView txtNickName;
			TextView txtUserName;
			ImageView icon;
		}
	}

	/******************************** 群组QQ End ***********************************/

	private ListView lv;

	/**
	 * The contact list is transparent and has no dividers. This class sets no adapter on it;
	 * getListView hands it out.
	 */
	private void AddGroupContact() {

		lv = new ListView(context);

		lv.setDivider(null);
		lv.setDividerHeight(0);
		// A cache colour hint of 0 makes scrolling keep the list transparent instead of painting a
		// solid background over the window skin.
		lv.setCacheColorHint(0);
		lv.setBackgroundColor(0);
		lv.setBackgroundDrawable(null);

		addView(lv, new LayoutParams(lp.width,  rcFindContact.top - rcTp.bottom, 0, rcTp
				.bottom));

	}

	public ListView getListView() {
		return lv;
	}

	private AbsoluteLayout.LayoutParams lp;

	private int cornerWidth;

	private Bitmap qqLoginImg;
	private Bitmap qqUnLoginImg;

	private Bitmap bgImg;
	private Bitmap bgBottomImg;

	private ImageButton windowBg;
	private ImageView imgBg;
	private ImageView imgBottomBg;
	private TextView txtTitle;
	private ImageView imgSearchBar;
	private Setting.Rect rcSearchBar;
	private EditText txtMessage;
	private ImageButtonEx btnQuery;

	private ImageView imgQQ, imgWeather, imgStatus;
	private ImageButtonEx statusBtn;
	private TextView txtStatusTxt;
	private ImageView imgTools;
	private TextView txtNickName;

	private ImageButtonEx btnQQMenu,
			btnMessage, btnAlertGroupMessage, btnHelp, btnFindContact, btnAddRoom;
	private Setting.Rect rcBtnHelp, rcFindContact;

	private ImageButtonEx closeBtn, btnMax, closeMin, closeConfig;

	/**
	 * Static and shared. The constructor sets it, and onWindowVisibilityChanged keeps it in step
	 * with the window's visibility.
	 */
	public static boolean isWndVisible = false;

	public static boolean IsAlertGroupMessage = true;

	/**
	 * Static connection used by every room operation here. Each use first calls
	 * Launcher.refreshQQConnect and then checks it for null.
	 */
	public static XMPPConnection conn = null;

	/**
	 * Account key passed to MUCManager for room lookups, joins and chat windows; addChatRoom does
	 * nothing while it is empty.
	 */
	public static String myAccound = "";

	protected void onWindowVisibilityChanged(int visibility) {
		isWndVisible = visibility == View.VISIBLE;
		super.onWindowVisibilityChanged(visibility);
	}

	private TabPage tp;
	private Setting.Rect rcTp;

	private void AddTabPage() {
		// Three tabs are added: menu, contact and group. Their names come back as the event
		// parameter in the click handler below.
		tp = new TabPage(context, new LayoutParams(lp.width, Setting.int35, 0,
				rcSearchBar.bottom));
		tp.AddTab(tp.new TabButtonData("qqmainmenu", "qqmainmenu", "qqflag",
				"qqmainmenu"));
		tp.AddTab(tp.new TabButtonData("qqmaincontact", "qqmaincontact",
				"qqflag", "qqmaincontact"));
		tp.AddTab(tp.new TabButtonData("qqmaingroup", "qqmaingroup", "qqflag",
				"qqmaingroup"));

		tp.setOnTabButtonClickListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						String currentSort = event.getPara().toString();
						// "qqmaincontact" shrinks the window and, if checkQQLogin passes, shows
						// the contact list in normal mode. "qqmainmenu" maximizes the window,
						// switches to web mode and reloads the page without a login check. Any
						// other tab shrinks the window and shows the room grid. btnAddRoom's
						// visibility changes only when Setting.LoginUser is "admin", ignoring
						// letter case.
						if (currentSort.equals("qqmaincontact")) {
							maxWnd(false);
							if (Launcher.getInstance(context)
									.checkQQLogin()) {
								if (lv != null)
									lv.setVisibility(View.VISIBLE);
								if (lvGroup != null)
									lvGroup.setVisibility(View.INVISIBLE);
								if (qqWeb != null)
									qqWeb.setVisibility(View.INVISIBLE);
								if (btnFindContact != null)
									btnFindContact.setVisibility(View.VISIBLE);
								if (btnAddRoom != null && Setting.LoginUser.toLowerCase().equals("admin"))
									btnAddRoom.setVisibility(View.INVISIBLE);

								switchQQ(false, false);
							}

						} else if (currentSort.equals("qqmainmenu")) {
							maxWnd(true);
							if (lv != null)
								lv.setVisibility(View.VISIBLE);
							if (lvGroup != null)
								lvGroup.setVisibility(View.INVISIBLE);
							if (btnFindContact != null)
								btnFindContact.setVisibility(View.VISIBLE);
							if (btnAddRoom != null && Setting.LoginUser.toLowerCase().equals("admin"))
								btnAddRoom.setVisibility(View.INVISIBLE);
							
							switchQQ(true, false);
							if (qqWeb != null) {
								qqWeb.setVisibility(VISIBLE);
							}
							if (qqWeb != null) {
								qqWeb.bringToFront();
								qqWeb.reload();
							}
							
						} else {
							maxWnd(false);
							if (Launcher.getInstance(context)
									.checkQQLogin()) {
								if (lv != null)
									lv.setVisibility(View.INVISIBLE);
								if (lvGroup != null)
									lvGroup.setVisibility(View.VISIBLE);
								if (qqWeb != null)
									qqWeb.setVisibility(View.INVISIBLE);
								if (btnFindContact != null)
									btnFindContact.setVisibility(View.INVISIBLE);
								if (btnAddRoom != null && Setting.LoginUser.toLowerCase().equals("admin"))
									btnAddRoom.setVisibility(View.VISIBLE);

								switchQQ(false, false);
								// The room list is reloaded each time the group tab is opened
								// while logged in.
								handler1.postDelayed(runnable1, 50);
							}
						}
					}
				});
		tp.Show();
		addView(tp);
		rcTp = Setting.GetRect(tp);
	}
	
	/**
	 * The drawable is found by name from Setting.WeatherImage. If the lookup or decode throws, the
	 * weather_qing image is shown instead.
	 */
	public void updateWeatherIcon() {
		try {
			int imgStateId = getResources().getIdentifier(
					"com.velneno:drawable/"
							+ Setting.WeatherImage.toLowerCase(), null, null);
			imgWeather.setImageBitmap(Setting.readBitMap(context, imgStateId));
		} catch (Exception ignored) {
			imgWeather.setImageBitmap(Setting.readBitMap(context,
					R.drawable.weather_qing));
		}
	}
}
