/*
 * Shows a window where the logged-in user edits their profile and saves it through a web endpoint.
 * The constructor stacks the fields top to bottom, each placed at the bottom edge of the one
 * above, and AdjustPosition repeats that layout for a new size. Two hidden WebTransfer views carry
 * the requests. GetInfo loads through wtGet, whose title callback splits a "cmd:" reply and passes
 * it to GetUserInfo. updateInfo saves through wtUpdate, whose callback passes the status to
 * GetUpdateStatus. A locally generated check code must be retyped before any save is sent.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.control.CalendarPicker;
import com.velneno.control.SuperWindow;
import com.velneno.launcher.Launcher;
import com.velneno.control.CheckBoxGroup;
import com.velneno.control.EventPool;
import com.velneno.control.TextEditView;
import com.velneno.control.WebTransfer;
import com.velneno.control.WindowButton;
import com.miraria.mobiletool.Base64;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.Setting.Rect;
import com.miraria.mobiletool.UrlEncode;

import java.util.Locale;

public class UserInfo extends SuperWindow {
	private WindowButton buttonCancel;
	private WindowButton buttonLogin;
	private TextEditView textUsername;
	private TextEditView textNickname;
	private CalendarPicker textBirthday;
	private TextEditView textMemo;
	private TextView labelDesc;
	private TextEditView textVerify1;
	private TextEditView textVerify;
	private TextView labelTitle;
	private CheckBoxGroup textSex;
	private TextView labelSexDesc;
	/**
	 * Maps each localized sex label to itself, so the shown option and the value sent to the
	 * server are the same string. The map is reused whenever the selection is reset.
	 */
	private NoSortHashtable nshFields;
	/**
	 * Holds the localized labels that a sex value from the server must equal before it is
	 * selected.
	 */
	private String[] sex;
	private WebTransfer wtGet;
	private WebTransfer wtUpdate;

	private Context context;

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {

		rcWnd = Setting.GetRect(lp);

		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				Setting.int50));
		Rect rcTitle = Setting.GetRect(labelTitle);

		textUsername.AdjustPosition(Setting.CreateLayoutParams(Setting.int10,
				rcTitle.bottom, lp.width - Setting.int10, rcTitle.height));
		Rect rcUsername = Setting.GetRect(textUsername);

		textNickname.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcUsername.bottom, rcUsername.width, rcUsername.height));
		Rect rcNickname = Setting.GetRect(textNickname);

		labelSexDesc.setLayoutParams(Setting.CreateLayoutParams(
				rcUsername.left, rcNickname.bottom, Setting.int130,
				rcNickname.height));

		// The sex group sits to the right of its label, which is Setting.int130 wide, so its width
		// shrinks by the same amount.
		textSex.setLayoutParams(new AbsoluteLayout.LayoutParams(rcUsername.width
				- Setting.int130, rcUsername.height, rcUsername.left
				+ Setting.int130, rcNickname.bottom));
		Rect rcSex = Setting.GetRect(textSex);

		textBirthday.AdjustPosition(Setting.CreateLayoutParams(
				rcUsername.left, rcSex.bottom, rcUsername.width,
				rcUsername.height));
		Rect rcBirthday = Setting.GetRect(textBirthday);

		textMemo.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcBirthday.bottom, rcUsername.width, rcUsername.height));
		Rect rcMemo = Setting.GetRect(textMemo);

		textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcMemo.bottom, rcUsername.width, rcUsername.height));
		Rect rcVerify1 = Setting.GetRect(textVerify1);

		textVerify.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcVerify1.bottom, rcUsername.width, rcUsername.height));

		// The buttons keep their own width, height and top. Only their x positions are
		// recalculated.
		Rect rcLogin = Setting.GetRect(buttonLogin);
		Rect rcCancel = Setting.GetRect(buttonCancel);
		// Centers the button pair with a Setting.int10 gap between them. Example, if int10 were 10
		// and lp.width 480 with two 100-wide buttons: x = (480-100-100-10)/2 = 135. Cancel then
		// starts at 245 and ends at 345, leaving 135 on each side.
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,
				rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int10) / 2, rcLogin.top));
		// The rectangle is read again so that Cancel is placed from Confirm's new right edge
		// rather than its old one.
		rcLogin = Setting.GetRect(buttonLogin);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcLogin.height, rcLogin.right + Setting.int10, rcLogin.top));

		// The description label fills whatever height is left below the buttons.
		labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcLogin.bottom,
				lp.width, lp.height - rcLogin.bottom));

	}

	public UserInfo(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);

		this.context = context;

		setLayoutParams(lp);

		sex = new String[] { context.getString(R.string.Sir),
				context.getString(R.string.Miss) };

		labelTitle = Setting.AddTextView(context, this,
				context.getString(R.string.InfomationUpdate), 0, 0, lp.width,
				Setting.int50);
		labelTitle.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(20));
		Rect rcTitle = Setting.GetRect(labelTitle);

		// The username is filled from Setting.LoginUser and disabled, so it is read-only here, yet
		// updateInfo still sends its text.
		textUsername = Setting.AddTextEditView(context, this,
				context.getString(R.string.UserNameDesc), Setting.LoginUser,
				"", Setting.int130, Setting.int10, rcTitle.bottom, lp.width
						- Setting.int20, rcTitle.height);
		textUsername.SetEnable(false);
		Rect rcUsername = Setting.GetRect(textUsername);

		textNickname = Setting.AddTextEditView(context, this,
				context.getString(R.string.NickNameDesc), "",
				context.getString(R.string.NickNameHint), Setting.int130,
				rcUsername.left, rcUsername.bottom, rcUsername.width,
				rcUsername.height);
		Rect rcNickname = Setting.GetRect(textNickname);

		labelSexDesc = Setting.AddTextView(context, this,
				context.getString(R.string.SexDesc), rcUsername.left,
				rcNickname.bottom, Setting.int130, rcNickname.height);
		labelSexDesc.setTextColor(Color.BLACK);

		textSex = Setting.AddCheckBoxGroup(context, this, rcUsername.left
				+ Setting.int130, rcNickname.bottom, rcUsername.width
				- Setting.int130, rcUsername.height);
		Rect rcSex = Setting.GetRect(textSex);

		textSex.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent obj) {
			}
		});
		// Sir is preselected, and it stays selected unless GetUserInfo finds a matching value from
		// the server.
		nshFields = new NoSortHashtable();
		nshFields.put(context.getString(R.string.Sir),
				context.getString(R.string.Sir));
		nshFields.put(context.getString(R.string.Miss),
				context.getString(R.string.Miss));
		textSex.SetData(nshFields, context.getString(R.string.Sir), true,
				false);

		textBirthday = Setting.AddCalendarPicker(context, this,
				context.getString(R.string.BirthdayDesc), "",
				context.getString(R.string.BirthdayHint), Setting.int130,
				rcUsername.left, rcSex.bottom, rcUsername.width,
				rcUsername.height);
		textBirthday.SetEnable(false);
		textBirthday.GetTextView().setSingleLine();
		Rect rcBirthday = Setting.GetRect(textBirthday);

		textMemo = Setting.AddTextEditView(context, this,
				context.getString(R.string.MemoDesc), "",
				context.getString(R.string.MemoHint), Setting.int130,
				rcUsername.left, rcBirthday.bottom, rcUsername.width,
				rcUsername.height);
		Rect rcMemo = Setting.GetRect(textMemo);

		// This first code is replaced by SetCheckCode at the end of the constructor.
		textVerify1 = Setting.AddTextEditView(context, this,
				context.getString(R.string.VerifyDesc),
				Setting.GenerateCheckCode(6), "", Setting.int130,
				rcUsername.left, rcMemo.bottom, rcUsername.width,
				rcUsername.height);
		// The listener consumes every touch and switches input to TYPE_NULL. Together with
		// setFocusable(false), this keeps the shown code from being edited or opening a keyboard.
		textVerify1.GetEditText().setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				textVerify1.GetEditText().setInputType(
						InputType.TYPE_NULL);
				event.getAction();
				return true;
			}
		});
		textVerify1.GetEditText().setFocusable(false);
		textVerify1.GetEditText().setTextColor(Color.BLACK);
		Rect rcVerify1 = Setting.GetRect(textVerify1);

		textVerify = Setting.AddTextEditView(context, this,
				context.getString(R.string.InputVerifyDesc), "",
				context.getString(R.string.InputVerifyHint), Setting.int130,
				rcUsername.left, rcVerify1.bottom, rcUsername.width,
				rcUsername.height);
		Rect rcVerify = Setting.GetRect(textVerify);

		buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save,
				context.getString(R.string.Confirm), Setting.int10,
				rcVerify.bottom + Setting.int20);
		Rect rcLogin = Setting.GetRect(buttonLogin);
		buttonLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateInfo();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close,
				context.getString(R.string.Cancel), Setting.int10 + rcLogin.width,
				rcLogin.top);
		final Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});
		
		// Centers the buttons with the same formula used in AdjustPosition.
		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int10) / 2, rcLogin.top));
		rcLogin = Setting.GetRect(buttonLogin);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + Setting.int10, rcLogin.top));

		// The label holds Setting.RegistInfo but is GONE, so it takes no layout space and is never
		// shown by this class.
		labelDesc = Setting.AddTextView(context, this, "", 0, rcLogin.bottom,
				lp.width, lp.height - rcLogin.bottom);
		labelDesc.setGravity(Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(Setting.int10, 0, 10, 0);
		labelDesc.setTextSize(Setting.RatioFont(14));
		labelDesc.setText(Setting.RegistInfo);
		labelDesc.setVisibility(View.GONE);

		wtGet = new WebTransfer(context,
				context.getString(R.string.GettingInfoTips));
		wtGet.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent obj) {
				// Example reply title: "<title>cmd:Nick|1|1990-05-01T00:00:00|hello|男</title>"
				// splits into five fields. String.split drops trailing empty strings, so an empty
				// sex field gives four fields, and GetUserInfo rejects the reply.
				String title = obj.getPara().toString()
						.replace("<title>", "").replace("</title>", "");
				// A reply without the prefix or without a pipe only shows a message, and the
				// window stays open.
				if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
					String[] para = title.substring(4).split("\\|");
					GetUserInfo(para);
				} else {
					Setting.ShowMessage(context,
							context.getString(R.string.InfoCheckFailure));
				}
			}
		});
		// The view is added with zero size so it is part of the window without taking visible
		// space.
		addView(
				wtGet,
				new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

		wtUpdate = new WebTransfer(context,
				context.getString(R.string.UpdateInfoTips));
		wtUpdate.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			public void Operate(EventPool.OperateEvent obj) {
				String title = obj.getPara().toString()
						.replace("<title>", "").replace("</title>", "");
				// The update reply only needs the "cmd:" prefix, and everything after it is
				// treated as the status.
				if (title.startsWith("cmd:")) {
					String para = title.substring(4);
					GetUpdateStatus(para);
				} else {
					Setting.ShowMessage(context,
							context.getString(R.string.UpdateInfoFailure));
				}
			}
		});
		addView(
				wtUpdate,
				new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

		// Shows a fresh check code and clears the input before the first save attempt.
		SetCheckCode();
		// after the WebTransfers have made their WebViews, which they post to this thread
		new android.os.Handler().post(new Runnable() {
			public void run() {
				GetInfo();
			}
		});
	}

	private void GetUserInfo(String[] para) {
		// The fields are expected in this order: nickname, success flag, birthday, memo, sex. A
		// wrong field count or a flag other than "1" closes the window.
		if (para.length == 5) {
			if (!para[1].equals("1")) {
				Setting.ShowMessage(context,
						context.getString(R.string.InfoCheckFailure));
				Close();
			} else {
				textUsername.SetText(Setting.LoginUser);
				textNickname.SetText(para[0]);
				// Normalizes the date. "1990-05-01T00:00:00" becomes "1990-05-01", then
				// "1990/05/01". "1990-05-01 12:00" becomes "1990/05/01 12:00", then "1990/05/01".
				// Any exception leaves the birthday field as it was, and an empty birthday later
				// blocks saving.
				try {
					String dateStr = para[2];
					if (dateStr.indexOf("T") != -1) {
						dateStr = dateStr.split("T")[0];
					}
					dateStr = dateStr.replace("-", "/");
					if (dateStr.indexOf(" ") != -1) {
						dateStr = dateStr.split(" ")[0];
					}
					textBirthday.SetText(dateStr);
				} catch (Exception e) {
				}
				textMemo.SetText(para[3]);
				// The server's "男" and "女" are mapped to the localized labels. Any other value is
				// selected only if it already equals a label; otherwise the default selection
				// stays.
				String mySex = para[4];
				if (mySex.equals("男")) {
					mySex = context.getString(R.string.Sir);
				}
				if (mySex.equals("女")) {
					mySex = context.getString(R.string.Miss);
				}
				for (int i = 0; i < sex.length; i++) {
					if (sex[i].equals(mySex)) {
						textSex.SetData(nshFields, mySex, true, false);
					}
				}
			}
		} else {
			Setting.ShowMessage(context,
					context.getString(R.string.InfoCheckFailure));
			Close();
		}
	}

	private void GetUpdateStatus(String status) {
		// On success, the trimmed nickname is stored in Setting.LoginNick and saved Base64-encoded
		// under "LoginNick" before the message is formatted with it.
		if (status.equals("1")) {
			Setting.LoginNick = textNickname.GetText().trim();
			Setting.SetConfig(context, "LoginNick", Base64.encode(Setting.LoginNick.getBytes()));
			Setting.ShowMessage(
					context,
					String.format(
							context.getString(R.string.UpdateInfoSuccess),
							Setting.LoginNick));

			// Launcher refresh failures are swallowed, so the window still closes after a
			// successful save.
			try {
				Launcher.getInstance(context).CloseQQPanel();
				Launcher.getInstance(context).ReloadStartMenu();
				Launcher.getInstance(context).UpdateUserStatus();
			} catch (Exception e) {
			}

			Close();
		} else {
			// On failure, a new code is shown, so the user must retype it before trying again.
			SetCheckCode();
			Setting.ShowMessage(context,
					context.getString(R.string.UpdateInfoFailure));
		}
	}

	private void updateInfo() {
		String userName = textUsername.GetText().trim();
		String nickName = textNickname.GetText().trim();
		String birthday = textBirthday.GetText().trim();
		String memo = textMemo.GetText().trim();
		// Both codes are lowercased, so the comparison ignores case. An empty shown code never
		// matches.
		String verify = textVerify.GetText().trim()
				.toLowerCase(Locale.getDefault());
		String verify1 = textVerify1.GetText().trim()
				.toLowerCase(Locale.getDefault());
		// The first selected value of the sex group is the one sent.
		String sex = textSex.GetValue().get(0).toString();

		if (!verify.equals(verify1) || verify1.equals("")) {
			Setting.ShowMessage(context, context.getString(R.string.VerifyIsNeed));
			// Only a code mismatch regenerates the code. The field checks below leave the current
			// code valid.
			SetCheckCode();
			return;
		}

		// Nickname, birthday and memo are checked in this order. The first one that is empty or
		// fails Setting.HasSpecialChar shows its message and nothing is sent.
		if (nickName.equals("")) {
			Setting.ShowMessage(context, context.getString(R.string.NickIsNeed));
		} else if (Setting.HasSpecialChar(nickName)) {
			Setting.ShowMessage(context,
					context.getString(R.string.NickHasSpecChar));
		} else if (birthday.equals("")) {
			Setting.ShowMessage(context,
					context.getString(R.string.BirthdayIsNeed));
		} else if (Setting.HasSpecialChar(birthday)) {
			Setting.ShowMessage(context,
					context.getString(R.string.BirthdayHasSpecChar));
		} else if (memo.equals("")) {
			Setting.ShowMessage(context, context.getString(R.string.MemoIsNeed));
		} else if (Setting.HasSpecialChar(memo)) {
			Setting.ShowMessage(context,
					context.getString(R.string.MemoHasSpecChar));
		} else {
			// The password is Base64-encoded and then URL-encoded like every other parameter. The
			// reply arrives through wtUpdate's title listener.
			String url = new StringBuilder(String.valueOf(Setting.WebRoot))
					.append("Tools/UpdateInfomation.aspx?mobile=")
					.append(UrlEncode.encode(Setting.GetPhoneNumber(context))).append("&user=")
					.append(UrlEncode.encode(userName))
					.append("&pass=")
					.append(UrlEncode.encode(Base64.encode(Setting.LoginPass.getBytes())))
					.append("&sex=").append(UrlEncode.encode(sex))
					.append("&nick=").append(UrlEncode.encode(nickName))
					.append("&birth=").append(UrlEncode.encode(birthday))
					.append("&intro=").append(UrlEncode.encode(memo))
					.append("&sysinfo=").append(UrlEncode.encode(Setting.GetSystemInfo()))
					.toString();
			wtUpdate.VisitUrl(url);
		}
	}

	private void SetCheckCode() {
		// Clearing the input as well means an old entry can never match the new code.
		textVerify1.SetText(Setting.GenerateCheckCode());
		textVerify.SetText("");
	}

	private void GetInfo() {
		// Sends the same credential parameters as updateInfo, without the profile fields. The
		// reply is handled by wtGet's title listener.
		String url = new StringBuilder(String.valueOf(Setting.WebRoot))
				.append("Tools/GetUserInfo.aspx?mobile=")
				.append(UrlEncode.encode(Setting.GetPhoneNumber(context))).append("&user=")
				.append(UrlEncode.encode(Setting.LoginUser)).append("&pass=")
				.append(UrlEncode.encode(Base64.encode(Setting.LoginPass.getBytes())))
				.append("&sysinfo=").append(UrlEncode.encode(Setting.GetSystemInfo()))
				.toString();
		wtGet.VisitUrl(url);
	}

}
