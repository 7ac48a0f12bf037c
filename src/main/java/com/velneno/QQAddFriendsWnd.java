/*
 * Shows a draggable search window that finds users through a web page and lets the user add them
 * as contacts or invite them to a chat room. The constructor lays out every child at absolute
 * positions, with each rectangle derived from the one before it, then starts a first search.
 * findFriends builds a query URL from the checkbox flags and the keyword and loads it in a hidden
 * WebTransfer. The page title comes back through a listener, which parses it into nshRes and
 * rebinds the grid. Each row's add button either opens the contact-add screen or, when a room
 * address was passed in, sends a multi-user chat invitation over the connection that
 * getRoomConnect finds.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velneno.control.CheckBoxGroup;
import com.velneno.control.CommonDialog;
import com.velneno.control.CustomSelectView;
import com.velneno.control.CustomTextView;
import com.velneno.control.EventPool;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.StartmenuButton;
import com.velneno.control.SuperWindow;
import com.velneno.control.TextEditView;
import com.velneno.control.WebTransfer;
import com.velneno.control.WindowButton;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.NoSortHashtable;
import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.connection.ConnectionThread;
import com.xabber.android.ui.ContactAdd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class QQAddFriendsWnd extends SuperWindow {
	/**
	 * Search results keyed by field 0 of each record, with the whole split record array as the
	 * value; cleared and refilled on every title event and handed to each new adapter.
	 */
	private NoSortHashtable nshRes = new NoSortHashtable();
	private ImageButton windowBg;
	/**
	 * Corner radius for the rounded skin images, and also the inset of windowBg from every edge.
	 */
	private int cornerWidth = 0;

	private Bitmap bgImg;
	private ImageView imgBg;
	private Bitmap qqImg;
	private ImageView imgQQ;
	private Setting.Rect rcQQ;
	private TextView txtTitle;
	private Setting.Rect rcTitle;

	/**
	 * True only when more than one account is configured; it decides whether the account row is
	 * shown and where the fields row starts.
	 */
	private boolean isNeedSelectAccount = false;
	private TextView txtAccountTitle;
	private Setting.Rect rcAccountTitle;
	private CustomSelectView csv;

	/**
	 * Account chosen in the selector at the time of the last search; the add button passes it to
	 * the contact-add screen.
	 */
	private String selAccount = "";

	private TextView txtFieldsTitle;
	private Setting.Rect rcFieldsTitle;
	private CheckBoxGroup cbgFields;
	private Setting.Rect rcFields;
	
	private TextEditView textKeyword;
	private Setting.Rect rcKeyword;

	private WindowButton buttonFind;

	private GridView lvResult;

	private ImageButtonEx closeBtn;
	private Setting.Rect rcBtnClose;
	private ImageButtonEx closeMin;
	private Setting.Rect rcBtnMiin;
	private ImageButtonEx closeConfig;

	private WebTransfer wt;
	
	/**
	 * Stays empty unless the constructor key looks like a room address; when set, the add buttons
	 * send room invitations instead of contact requests.
	 */
	private String meetingRoom = "";
	@SuppressLint("ResourceAsColor")
	public QQAddFriendsWnd(Context _context, String key,
			AbsoluteLayout.LayoutParams lp) {
		super(_context);
		this.context = _context;
		setLayoutParams(lp);

		cornerWidth = Setting.int6;

		windowBg = Setting.AddImageButton(context, this, 0, cornerWidth,
				cornerWidth, lp.width - cornerWidth * 2, lp.height
						- cornerWidth * 2);
		windowBg.setEnabled(false);
		windowBg.setScaleType(ImageView.ScaleType.FIT_XY);
		windowBg.setPadding(0, 0, 0, 0);
		windowBg.setBackgroundColor(Color.TRANSPARENT);

		bgImg = Setting.toRoundCorner(context, R.drawable.qqmainskin,
				cornerWidth, lp.width, lp.height);
		imgBg = Setting.AddImageView(context, this, bgImg, 0, 0, lp.width,
				lp.height, ImageView.ScaleType.FIT_XY);

		qqImg = Setting.toRoundCorner(context, R.drawable.qq_login, cornerWidth,
				Setting.int20, Setting.int20);
		imgQQ = Setting.AddImageView(context, this, qqImg, Setting.int8,
				Setting.int8, Setting.int20, Setting.int20,
				ImageView.ScaleType.FIT_XY);
		// Later widgets are positioned from this rectangle, so it must be read after imgQQ has its
		// layout.
		rcQQ = Setting.GetRect(imgQQ);

		txtTitle = Setting.AddTextView(context, this,
				Setting.GetText(context, "BtnQQFindFriends"), rcQQ.right
						+ Setting.int10, rcQQ.top - Setting.int4, lp.width
						- rcQQ.right, Setting.int25);
		txtTitle.setTextColor(Color.DKGRAY);
		txtTitle.setTextSize(Setting.RatioFont(13));
		rcTitle = Setting.GetRect(txtTitle);

		isNeedSelectAccount = AccountManager.getInstance().getAccounts()
				.size() > 1;
		txtAccountTitle = Setting.AddTextView(context, this,
				Setting.GetText(context, "SelectAccountTitle"), Setting.int10,
				rcTitle.bottom, Setting.int100, Setting.int50);
		txtAccountTitle.setTextColor(Color.BLACK);
		txtAccountTitle.setTextSize(Setting.RatioFont(14));
		rcAccountTitle = Setting.GetRect(txtAccountTitle);

		csv = new CustomSelectView(context, new AbsoluteLayout.LayoutParams(lp.width
				- rcAccountTitle.width - Setting.int20, rcAccountTitle.height,
				rcAccountTitle.right, rcAccountTitle.top));
		// Picking an account whose name does not contain Setting.IMServer hands off to the
		// contact-add screen for that account and closes this window; picking an account on that
		// server keeps the window open for searching.
		csv.setOnSelectItemChangedListener(
				Objects.requireNonNull(
						new EventPool()).new OperateEventListener() {
					public void Operate(EventPool.OperateEvent event) {
						String account = event.getPara().toString();
						if (!account.contains(Setting.IMServer)) {
							context.startActivity(ContactAdd
									.createIntent(context, account));
							Close();
						}
					}
				});
		addView(csv);

		// Without an account selector the fields row moves up to sit directly under the title, so
		// the hidden row leaves no gap.
		int topFields = rcAccountTitle.bottom;
		if (!isNeedSelectAccount) {
			txtAccountTitle.setVisibility(View.INVISIBLE);
			csv.setVisibility(View.INVISIBLE);
			topFields = rcTitle.bottom;
		}

		txtFieldsTitle = Setting.AddTextView(context, this,
				Setting.GetText(context, "QQFindFieldsTitle"),
				rcAccountTitle.left, topFields, rcAccountTitle.width,
				rcAccountTitle.height);
		txtFieldsTitle.setTextColor(Color.BLACK);
		txtFieldsTitle.setSingleLine();
		txtFieldsTitle.setTextSize(Setting.RatioFont(13));
		rcFieldsTitle = Setting.GetRect(txtFieldsTitle);

		// The checkbox group takes all width to the right of its label, on the same row.
		cbgFields = Setting.AddCheckBoxGroup(context, this,
				rcFieldsTitle.right, rcFieldsTitle.top, lp.width
						- rcFieldsTitle.right, rcFieldsTitle.height);
		rcFields = Setting.GetRect(cbgFields);
		cbgFields.setOnMenuItemClickListener(
				Objects.requireNonNull(
						new EventPool()).new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
					}
				});
		NoSortHashtable nshFields = new NoSortHashtable();
		nshFields.put("boy", Setting.GetText(context, "Sir"));
		nshFields.put("girl", Setting.GetText(context, "Miss"));
		nshFields.put("online", Setting.GetText(context, "OnlineTips"));
		// The keys "boy", "girl" and "online" are the ones findFriends checks when it builds the
		// query flags.
		cbgFields.SetData(nshFields, "boy,girl,online", true);

		// The editor stops 150 units short of the right edge so the Find button placed at
		// rcKeyword.right has room.
		textKeyword = Setting.AddTextEditView(context, this,
				Setting.GetText(context, "KeyWord"), "", "请输入关键字",
				rcFieldsTitle.width, rcFieldsTitle.left, rcFields.bottom, lp.width
						- Setting.int150, rcFields.height);
		rcKeyword = Setting.GetRect(textKeyword);
		textKeyword.GetEditText().setSingleLine();
		textKeyword.GetEditText().setTextSize(Setting.RatioFont(11));
		// A key containing "@muc." (any case) is treated as a room address: it is kept unchanged
		// in meetingRoom and the keyword starts empty, so the first search has no keyword; any
		// other key prefills the keyword.
		if(!key.toLowerCase().contains("@muc.")){
		textKeyword.SetText(key);
		}else{
			meetingRoom = key;
			textKeyword.SetText("");
		}

		buttonFind = Setting.AddQQButton(context, this, "查询..",
				rcKeyword.right, rcKeyword.top);
		buttonFind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findFriends();
			}
		});

		lvResult = new GridView(context);
		// If decoding the skin runs out of memory, the grid is simply left without a background.
		try {
			lvResult.setBackgroundResource(R.drawable.qqmainskin);
		} catch (java.lang.OutOfMemoryError e) {
		}
		lvResult.setSmoothScrollbarEnabled(true);
		lvResult.setSoundEffectsEnabled(true);
		lvResult.setNumColumns(2);
		lvResult.setHorizontalSpacing(Setting.int10);
		lvResult.setVerticalSpacing(Setting.int10);
		// On touch-down this records the raw screen position in Setting; returning false leaves
		// scrolling and item handling to the grid.
		lvResult.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {
						Launcher.getInstance(context).DesktopClick();
					} catch (Exception ex) {
					}
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});
		lvResult.setTag("lvResult");
		// The grid fills from the bottom of the keyword row to 20 units above the window bottom,
		// with a 10-unit side margin.
		addView(lvResult, new AbsoluteLayout.LayoutParams(lp.width
				- Setting.int20, lp.height - rcKeyword.bottom - Setting.int20,
				Setting.int10, rcKeyword.bottom));

		// The close button is anchored top right, 9 units from the edge; the minimise and config
		// buttons are then placed leftward from it, each 28 ratio units wide.
		closeBtn = new ImageButtonEx(context, "qqwndclose",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(39), Setting
						.Ratio(20), lp.width - Setting.Ratio(39)
						- Setting.int9, 0));
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked button's parent is this window, so the window is removed from the
				// launcher layout; the two skin bitmaps are recycled after that and cannot be
				// drawn again.
				Launcher.getInstance(context).al
						.removeView((View) v.getParent());
				if (bgImg != null) {
					bgImg.recycle();
				}
				if (qqImg != null) {
					qqImg.recycle();
				}
			}
		});
		addView(closeBtn);
		rcBtnClose = Setting.GetRect(closeBtn);

		closeMin = new ImageButtonEx(context, "qqwndmini",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(28), rcBtnClose.height,
						rcBtnClose.left - Setting.Ratio(28), rcBtnClose.top));
		closeMin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(closeMin);
		rcBtnMiin = Setting.GetRect(closeMin);

		closeConfig = new ImageButtonEx(context, "qqwndconfig",
				new AbsoluteLayout.LayoutParams(Setting.Ratio(28), rcBtnMiin.height,
						rcBtnMiin.left - Setting.Ratio(28), rcBtnMiin.top));
		closeConfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(closeConfig);

		setClickable(true);
		setFocusable(true);

		// Dragging the background image moves the whole window.
		imgBg.setOnTouchListener(movingEventListener);

		// Must run before findFriends, which reads the selector's current value.
		initData();

		// Search results come back only through the loaded page's title, not through a return
		// value.
		wt = new WebTransfer(context, Setting
				.GetText(context, "QQFindFriendTips"));
		wt.setOnGetTitleListener(
				Objects.requireNonNull(
						new EventPool()).new OperateEventListener() {
					@SuppressLint("DefaultLocale")
					@Override
					public void Operate(EventPool.OperateEvent event) {
						String title = event.getPara().toString();
						nshRes.clear();
						// Records are separated by "|f!!g|" and fields by "|f!g|"; for example
						// "a|f!g|Ann|f!g|m|f!g|l|f!!g|b|f!g|Bo|f!g|f|f!g|o" yields two entries
						// keyed "a" and "b". A title with no record separator at all, even if it
						// holds one record, is reported as no result.
						if (title.contains("|f!!g|")) {
							// split takes a regular expression, so the pipe characters are escaped
							// to match them literally.
							String[] para = title.split("\\|f\\!\\!g\\|");
							for (String data : para) {
								if (data.contains("|f!g|")) {
									String[] userinfo = data.split("\\|f\\!g\\|");
									// The admin account and the logged-in user are left out of the
									// results; chunks without a field separator are skipped.
									if (userinfo[0].equals("admin")
											|| userinfo[0]
													.equals(Setting.LoginUser)) {
										continue;
									}
									nshRes.put(userinfo[0], userinfo);
								}
							}
						} else {
							Setting.ShowMessage(context,
									Setting.GetText(context,
											"NoFindAnyQQFriend"));
						}
						// A new adapter is built over the same nshRes, so the grid also shows an
						// empty list when nothing was found.
						lvResult.setAdapter(new ApplicationListAdapter(context,
								nshRes));
					}
				});
		// The transfer view has zero size; it exists only to load pages and raise title events.
		addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		this.bringToFront();

		// Runs a search at once with whatever keyword was set above.
		findFriends();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);

		windowBg.setLayoutParams(Setting.CreateLayoutParams(cornerWidth,
				cornerWidth, lp.width - cornerWidth * 2, lp.height
						- cornerWidth * 2));
		imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));

		imgQQ.setLayoutParams(Setting.CreateLayoutParams(Setting.int8,
				Setting.int8, Setting.int20, Setting.int20));
		rcQQ = Setting.GetRect(imgQQ);

		txtTitle.setLayoutParams(Setting.CreateLayoutParams(rcQQ.right
				+ Setting.int10, rcQQ.top - Setting.int4, lp.width - rcQQ.right,
				Setting.int25));

		rcTitle = Setting.GetRect(txtTitle);
		txtAccountTitle.setLayoutParams(Setting.CreateLayoutParams(
				Setting.int10, rcTitle.bottom, Setting.int100, Setting.int50));
		rcAccountTitle = Setting.GetRect(txtAccountTitle);
		csv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width
				- rcAccountTitle.width - Setting.int20, rcAccountTitle.height,
				rcAccountTitle.right, rcAccountTitle.top));

		int topFields = rcAccountTitle.bottom;
		// The visibility rule is applied again so the fields row follows the same layout as at
		// construction.
		if (!isNeedSelectAccount) {
			txtAccountTitle.setVisibility(View.INVISIBLE);
			csv.setVisibility(View.INVISIBLE);
			topFields = rcTitle.bottom;
		}

		txtFieldsTitle.setLayoutParams(Setting.CreateLayoutParams(
				rcAccountTitle.left, topFields, rcAccountTitle.width,
				rcAccountTitle.height));
		rcFieldsTitle = Setting.GetRect(txtFieldsTitle);

		cbgFields.setLayoutParams(Setting.CreateLayoutParams(
				rcFieldsTitle.right, rcFieldsTitle.top, lp.width
						- rcFieldsTitle.right, rcFieldsTitle.height));
		rcFields = Setting.GetRect(cbgFields);

		textKeyword.setLayoutParams(Setting.CreateLayoutParams(
				rcFieldsTitle.left, rcFields.bottom, lp.width
						- Setting.int150, rcFields.height));
		rcKeyword = Setting.GetRect(textKeyword);

		lvResult.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width
				- Setting.int20, lp.height - rcKeyword.bottom - Setting.int20,
				Setting.int10, rcKeyword.bottom));

		closeBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting
				.Ratio(39), Setting.Ratio(20),
				lp.width - Setting.Ratio(39) - Setting.int9, 0));
		rcBtnClose = Setting.GetRect(closeBtn);

		closeMin.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(28),
				rcBtnClose.height, rcBtnClose.left - Setting.Ratio(28),
				rcBtnClose.top));
		rcBtnMiin = Setting.GetRect(closeMin);
		closeConfig.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting
				.Ratio(28), rcBtnMiin.height, rcBtnMiin.left
				- Setting.Ratio(28), rcBtnMiin.top));
	}

	/**
	 * Fills the account selector with every configured account and preselects one on
	 * Setting.IMServer; if several match, the last one in iteration order wins.
	 */
	private void initData() {
		ArrayList<String> arrAccound = new ArrayList<String>();
		String cur = "";
		Collection<String> accounts = AccountManager.getInstance()
				.getAccounts();
		for (String account : accounts) {
			arrAccound.add(account);
			if (account.contains(Setting.IMServer))
				cur = account;
		}

		// With no accounts the selector is left without data and the preselection is skipped.
		if (arrAccound.size() > 0)
			csv.setDatas(arrAccound, cur);
	}

	/**
	 * Builds the query from the checkbox flags, where each checked box adds a one-letter value and
	 * an unchecked one an empty value, plus the trimmed and URL-encoded keyword. For example, boy
	 * and online checked with " tom " gives online=o&key=tom&boy=b&girl=. The result arrives later
	 * through the title listener.
	 */
	private void findFriends() {
		selAccount = csv.getSelectedValue();
		
		String girl = "";
		if (cbgFields.GetValue().containsKey("girl"))
			girl = "g";
		String boy = "";
		if (cbgFields.GetValue().containsKey("boy"))
			boy = "b";

		String s = "";
		if (cbgFields.GetValue().containsKey("online"))
			s = "o";
		String key = textKeyword.GetText().trim();
		String url = Setting.WebRoot + "Tools/searchqqfriends.aspx?online=" + s
				+ "&key=" + Uri.encode(key) + "&boy=" + boy + "&girl=" + girl;
		wt.VisitUrl(url);
	}

	/**
	 * Binds result records to the two-column grid; each cell is an icon beside a column holding
	 * the top line, the second line and an add button.
	 */
	private class ApplicationListAdapter extends BaseAdapter {
		private NoSortHashtable list;

		@SuppressLint("HandlerLeak")
		private ApplicationListAdapter(Context context, NoSortHashtable listApp) {
			list = listApp;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Passes the position straight to the table's get.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Cells are built once and reused through the ViewHolder stored in the view tag, so
			// only the binding below runs for recycled cells.
			if (convertView == null) {
				LinearLayout myLayout1 = new LinearLayout(context);
				myLayout1.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout myLayout2 = new LinearLayout(context);
				myLayout2.setOrientation(LinearLayout.VERTICAL);

				holder = new ViewHolder();
				holder.txtNickName = new CustomTextView(context);
				holder.txtNickName.setTextColor(Color.BLACK);
				holder.txtNickName.setSingleLine();
				holder.txtNickName.setTextSize(Setting.RatioFont(13));
				holder.txtNickName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Setting.int25));

				holder.txtUserName = new CustomTextView(context);
				holder.txtUserName.setTextColor(Color.DKGRAY);
				holder.txtUserName.setSingleLine();
				holder.txtUserName.setTextSize(Setting.RatioFont(13));
				holder.txtUserName.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Setting.int25));

				myLayout2.addView(holder.txtNickName);
				myLayout2.addView(holder.txtUserName);

				holder.btnAdd = new StartmenuButton(context, 
						-1, "+"
								+ Setting.GetText(context, "QQFriends"),
						new AbsoluteLayout.LayoutParams(Setting.int100,
								Setting.int24, 0, 0));
				holder.btnAdd.SetTextColor((Color.parseColor("#4f8c00")));
				holder.btnAdd.getTextView().setTextSize(Setting.RatioFont(13));
				holder.btnAdd.setBackgroundColor(Color.parseColor("#d7e4c7"));
				myLayout2.addView(holder.btnAdd);

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int70, Setting.int70));
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setPadding(0, Setting.int4, Setting.int4,
						Setting.int4);

				myLayout1.addView(holder.icon);
				myLayout1.addView(myLayout2);

				convertView = myLayout1;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder
			String[] userinfo = (String[]) list.get(position);

			// Only records with exactly four fields are bound: field 0 is the account name shown
			// on the top line and used in the address, field 1 the display name, field 2 equal to
			// "m" and field 3 equal to "l" pick the icon.
			if (userinfo != null && userinfo.length == 4) {
				holder.txtUserName.setText(userinfo[1]);
				holder.txtNickName.setText(userinfo[0]);

				// An icon that fails to load, including on out-of-memory, leaves the previous
				// image in place.
				try {
					holder.icon.setImageResource(Setting.GetQQIcon(context,
							userinfo[2].equals("m"), userinfo[3].equals("l")));
				} catch (java.lang.OutOfMemoryError e) {
				} catch (Exception ex) {
				}

				// The record travels in the button tag, and the listener is set again on every
				// bind, so a reused cell acts on the record it currently shows.
				holder.btnAdd.setTag(userinfo);
				holder.btnAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final String[] userInfo = (String[]) v.getTag();
						final String user = userInfo[0];
						final String name = userInfo[1];
						// With no room address, this opens the contact-add screen for selAccount
						// with the address user@IMServer and the display name.
						if(meetingRoom.equals("")){
						context.startActivity(ContactAdd.createIntent(context,
								selAccount, user + "@" + Setting.IMServer, name));
						}else{
							// In room mode, a dialog asks for an invitation message, prefilled
							// with a default text.
							try{
							final EditText edit = new EditText(context);
							edit.setText("我们一起聊人生，好不好嘛..");
							  CommonDialog builder = new CommonDialog(context)
						        .setIconId(R.drawable.icon_alert)
						        .setTitle("请输入邀请留言")
						        .setMessage("")
								.setPositiveButton(Setting.GetText(context, "Confirm"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												String newTitle = edit.getText().toString().trim();
												// A blank message is rejected and the dialog stays
												// open for another try.
												if (newTitle.equals("")) {
													Setting.ShowMessage(context,"请输入邀请留言");
													return;
												}
											
												XMPPConnection roomConnect = getRoomConnect();
												// Without a live connection for the current login,
												// the dialog just closes and no invitation is sent.
												if (roomConnect == null) {
													dialog.cancel();
													return;
												}
												// The invitation goes to user@IMServer for the room
												// address that was passed to the constructor.
												MultiUserChat muc = new MultiUserChat(
														roomConnect,
														meetingRoom);
												muc.invite(user
														+ "@" + Setting.IMServer, newTitle);
												
												Setting.ShowMessage(context,"您已经邀请"+name+"加入聊天，请等待对方验证..");
												dialog.cancel();
											}
										})

								.setNegativeButton(
										Setting.GetText(context, "Cancel"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,int whichButton) {
												dialog.cancel();
												return;
											}
										});
							
							builder.setView(edit);
							builder.SetAutoCloseMode(false);
							builder.show();
						}catch(Exception e1){
						}
						}
					}
				});
			}

			return convertView;
		}

		/**
		 * Holds the cell's child views so a recycled cell can be rebound without searching its
		 * view tree.
		 */
		private class ViewHolder {
			TextView txtNickName;
			TextView txtUserName;
			ImageView icon;
			StartmenuButton btnAdd;
		}
	}
	
	/**
	 * 获取创建房间连接对象
	 * 
	 * @return
	 */
	private XMPPConnection getRoomConnect() {
		// Returns the connection of the first account whose name equals the current login address
		// or adds a "/" resource to it. The address is the logged-in user, or the phone number
		// when not logged in, followed by "@" and Setting.IMServer. Accounts without an item or
		// connection thread are passed over, and any exception yields null.
		try {
			Collection<String> accounts = AccountManager.getInstance()
					.getAccounts();
			for (String account : accounts) {
				String user = (Setting.IsLogin() ? Setting.LoginUser
						: Setting.GetPhoneNumber(context)) + "@" + Setting.IMServer;
				if (account.equals(user) || account.startsWith(user + "/")) {
					AccountItem at = AccountManager.getInstance().getAccount(
							account);
					if (at != null) {
						ConnectionThread ct = at.getConnectionThread();
						if (ct != null) {
							return ct.getXMPPConnection();
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * @param user
	 *            邀请加入会议室的人
	 * @param password
	 *            会议室密码，不需要密码则为null
	 * @param roomsName
	 *            房间别名
	 * @return 多用户聊天对象
	 */
	public MultiUserChat joinMultiUserChat(String user, String password, String roomsName, XMPPConnection connection) {
		MultiUserChat chat;
		try {
			// The room address is roomsName followed by "@muc." and the connection's service name.
			chat = new MultiUserChat(connection, roomsName + "@muc." + connection.getServiceName());
			// 聊天室服务将会决定要接受的历史记录数量
			DiscussionHistory history = new DiscussionHistory();
			// Requesting zero stanzas means no earlier messages are replayed on join.
			history.setMaxStanzas(0);
			// user is passed as the nickname inside the room; the wait for the join reply uses
			// Smack's packet reply timeout.
			chat.join(user, password, history, SmackConfiguration.getPacketReplyTimeout());
			Setting.ShowMessage(context,"成功邀请"+user+"加入会议室"+roomsName+"中...");
		} catch (XMPPException e) {
			Setting.ShowMessage(context,"邀请"+user+"加入会议室"+roomsName+"失败。");
			// A failed join returns null, so callers must check before using the chat.
			chat = null;
		}
		return chat;
	}
}
