/*
 * A login window with two ways in: a username and password form guarded by a locally generated
 * check code, and third-party sign-in through ShareSDK for Wechat, QQ and Sina Weibo. The form
 * path builds a Login.aspx URL and loads it in a hidden WebTransfer. That page returns its status
 * through the title, and GetLoginInfo turns the status into saved settings and launcher updates.
 * The third-party path calls authorize; ShareSDK callbacks are posted to handler, which copies the
 * platform profile into mLoginUserInfo and sends it with ThridLogin. mNetworkResult then checks
 * the returned fingerprint before parserUserInfo and saveAutoData store the account.
 */
package com.velneno;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.androidquery.util.XmlDom;
import com.velneno.control.SuperWindow;
import com.velneno.launcher.Launcher;
import com.ixrinix.CommonConfig;
import com.ixrinix.app.component.ThridLogin;
import com.ixrinix.onekeyshare.OnLoginListener;
import com.velneno.control.EventPool;
import com.velneno.control.TextEditView;
import com.velneno.control.WebTransfer;
import com.velneno.control.WindowButton;
import com.miraria.data.UserInfo;
import com.miraria.mobiletool.Base64;
import com.miraria.mobiletool.DesUtil;
import com.velneno.mobiletool.Execute;
import com.miraria.mobiletool.NetworkUtils;
import com.velneno.Setting.Rect;
import com.miraria.mobiletool.StringUtil;
import com.miraria.mobiletool.ToastUtils;
import com.miraria.mobiletool.UrlEncode;

import java.util.HashMap;
import java.util.Locale;

public class UserLogin extends SuperWindow implements PlatformActionListener {

	private TextView labelDesc;
	private TextView labelTitle;
	private TextEditView textUsername;
	private TextEditView textPassword;
	private TextEditView textVerify1;
	private TextEditView textVerify;
	private WebTransfer wt;
	private CheckBox checkRemeber;
	private WindowButton buttonLogin;
	private WindowButton buttonReg;
	private WindowButton buttonCancel;
	private View view;
	/**
	 * Set by each login() call to the trimmed field values, so that GetLoginInfo can store them
	 * once the page answers.
	 */
	private String userName = "";
	private String passWord = "";
	private Context context;
	/**
	 * Passed as the same argument to every AddTextEditView call, so all the form rows line up.
	 */
	private int txtLeft;
	private LinearLayout wechatImg;
	private LinearLayout qqImg;
	private LinearLayout qqWeibo;
	protected OnLoginListener signupListener;
	/**
	 * Profile taken from the third-party platform; its mUserId is also the input for the
	 * fingerprint that onSuccess expects back.
	 */
	private UserInfo mLoginUserInfo;
	private TextView thridLogin;
	/**
	 * Created on the first MSG_AUTH_COMPLETE and reused afterwards; it stays null until then,
	 * which is why resetThridLogin checks it.
	 */
	private ProgressDialog dialog;

	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Reacts only to replies for sURLSendThridLogin; callbacks for any other URL fall through
	 * without effect.
	 */
	private NetworkUtils.NetworkResult<XmlDom> mNetworkResult = new NetworkUtils.NetworkResult<XmlDom>() {

		@Override
		public void onStop(String url) {
		}

		@Override
		public void onStart(String url) {
		}

		@Override
		public void onSuccess(XmlDom xml, String url) {
			if (url.equals(CommonConfig.sURLSendThridLogin)) {
				String key = xml.text("FingerPrint");
				String statas = xml.text("success");
				String fingerPrint = com.miraria.data.UserInfo
						.getFingerPrint(mLoginUserInfo.mUserId);
				// The reply's FingerPrint must equal the value computed locally from the platform
				// user id; on a mismatch the buttons are reset with no message.
				if (fingerPrint.equals(key)) {
					// Statuses "1" and "2" are both treated as a successful login, and "3" as a
					// failure.
					if (statas.equals("1") || statas.equals("2")) {
						// The steps run in order: store the account, mark the third-party login
						// and QQ online state, refresh the launcher's QQ status, then close the
						// window.
						UserInfo user = parserUserInfo(context, xml);
						saveAutoData(user);
						Setting.SetConfig(context, "is_thirdlogin", true);
						dialog.dismiss();
						WebQQWnd.isQQAlive = true;
						Setting.SetConfig(context, "qqIsOnline", true);
						Launcher.getInstance(context).updateQQStatus();
						Close();
						wechatImg.setClickable(true);
						qqImg.setClickable(true);
						qqWeibo.setClickable(true);
					} else if (statas.equals("3")) {
						ToastUtils.showToast(context.getString(R.string.ctr_fail, context.getString(R.string.comm_login)));
						resetThridLogin();
					}
				} else {
					resetThridLogin();
				}
			}
		}

		@Override
		public void onFail(NetworkUtils.NetworkFialEnum nenum, String message, String url) {
			// Any failed request to this URL shows the failure toast and unlocks the platform
			// buttons.
			if (url.equals(CommonConfig.sURLSendThridLogin)) {
				ToastUtils.showToast(context.getString(R.string.ctr_fail, context.getString(R.string.comm_login)));
				resetThridLogin();
			}
		}
	};

	public UserLogin(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		mLoginUserInfo = new com.miraria.data.UserInfo(context);
		// Initialised here, before any click handler calls ShareSDK.getPlatform.
		ShareSDK.initSDK(context);

		txtLeft = Setting.int130;

		labelTitle = Setting.AddTextView(context, this,
				context.getString(R.string.UserLoginTips), 0, 0, lp.width,
				Setting.int50);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);

		labelTitle.setTextSize(Setting.RatioFont(20));

		// Each control's top comes from the previous control's Rect, so the form stacks as: title,
		// username, password, shown code, typed code, remember box.
		Rect rcTitle = Setting.GetRect(labelTitle);
		textUsername = Setting.AddTextEditView(context, this,
				context.getString(R.string.UserNameDesc), "",
				context.getString(R.string.UserNameHint), txtLeft,
				Setting.int10, rcTitle.bottom, lp.width - Setting.int20,
				rcTitle.height);

		Rect rcUsername = Setting.GetRect(textUsername);

		textPassword = Setting.AddTextEditView(context, this,
				context.getString(R.string.PasswordDesc), "",
				context.getString(R.string.PasswordHint), txtLeft,
				rcUsername.left, rcUsername.bottom, rcUsername.width,
				rcUsername.height);
		textPassword.GetEditText().setInputType(
				InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		Rect rcPassword = Setting.GetRect(textPassword);

		textVerify1 = Setting.AddTextEditView(context, this,
				context.getString(R.string.VerifyDesc),
				Setting.GenerateCheckCode(6), "", txtLeft, rcUsername.left,
				rcPassword.bottom, rcUsername.width, rcUsername.height);

		// The displayed check code is read-only: swallow touches and disable the keyboard
		textVerify1.GetEditText().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Setting TYPE_NULL on every touch keeps the soft keyboard closed, and returning
				// true consumes the event.
				textVerify1.GetEditText().setInputType(
						InputType.TYPE_NULL);

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				}
				return true;
			}
		});
		textVerify1.GetEditText().setFocusable(false);
		textVerify1.GetEditText().setTextColor(Color.BLACK);

		Rect rcVerify1 = Setting.GetRect(textVerify1);

		textVerify = Setting.AddTextEditView(context, this,
				context.getString(R.string.InputVerifyDesc), "",
				context.getString(R.string.InputVerifyHint), txtLeft,
				rcUsername.left, rcVerify1.bottom, rcUsername.width,
				rcUsername.height);

		Rect rcVerify = Setting.GetRect(textVerify);

		checkRemeber = Setting.AddCheckBox(context, this,
				context.getString(R.string.RemeberDesc), "RemeberPass",
				rcUsername.left, rcVerify.bottom, rcUsername.width, 0);

		Rect rcRemeber = Setting.GetRect(checkRemeber);
		checkRemeber.setTextColor(Color.BLACK);
		// setChecked(true) runs before the listener is attached, so building the window writes no
		// config and shows no warning.
		checkRemeber.setChecked(true);
		checkRemeber.setVisibility(View.INVISIBLE);
		checkRemeber
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						Setting.SetConfig(context, "RemeberPass",
								isChecked ? "true" : "false");

						if (isChecked == false) {
							Setting.ShowMessage(context,
									context.getString(R.string.ConfirmNotSavePass));
						}
					}
				});

		// The buttons are first placed at provisional positions; the row is centred later, once
		// all their widths are known.
		buttonLogin = Setting.AddWindowButton(context, this,
				R.drawable.btn_login, context.getString(R.string.BtnLogin),
				Setting.int10, rcRemeber.bottom);
		Rect rcLogin = Setting.GetRect(buttonLogin);
		buttonLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login(1);
			}
		});

		buttonReg = Setting.AddWindowButton(context, this,
				R.drawable.btn_regist,
				context.getString(R.string.StartRegister), 10, rcLogin.bottom);

		Rect rcReg = Setting.GetRect(buttonReg);

		buttonReg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Launcher.getInstance(context).RegUser();
				Close();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close,
				context.getString(R.string.Cancel), Setting.int10
				+ rcReg.width * 2, rcLogin.top);

		Rect rcCancel = Setting.GetRect(buttonCancel);

		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Setting.CloseWindowInButton(context, arg0);
			}
		});

		// Zeroing the register width leaves the centring to login plus cancel, and buttonReg is
		// then laid out with width 0. For example, with lp.width 400, login and cancel 100 each
		// and int10 10: left = (400 - 200 - 10) / 2 = 95.
		rcReg.width = 0;

		int middleWidth = rcLogin.width + rcReg.width + rcCancel.width;
		int left = (lp.width - middleWidth - Setting.int10) / 2;

		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,
				rcLogin.height, left, rcLogin.top));

		rcLogin = Setting.GetRect(buttonLogin);

		buttonReg.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReg.width,
				rcReg.height, rcLogin.right + Setting.int5, rcLogin.top));
		rcReg = Setting.GetRect(buttonReg);

		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcCancel.height, rcReg.right + Setting.int5, rcLogin.top));

		// Fills the space below the button row but starts GONE; AdjustPosition still resizes it.
		labelDesc = Setting.AddTextView(context, this, "", 0, rcLogin.bottom,
				lp.width, lp.height - rcLogin.bottom);
		labelDesc.setGravity(Gravity.LEFT);
		labelDesc.setTextColor(Color.BLACK);
		labelDesc.setPadding(10, 0, 10, 0);
		labelDesc.setTextSize(Setting.RatioFont(14));
		labelDesc.setText(context.getString(R.string.LoginDesc));
		labelDesc.setVisibility(View.GONE);

		// Replaces the six-character code set above with one from the no-argument generator.
		SetCheckCode();

		wt = new WebTransfer(context, context.getString(R.string.LoginInTips));
		// The login page reports its result through its title: "cmd:status|nick|money|level"
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent event) {

				String title = event.getPara().toString()
						.replace("<title>", "").replace("</title>", "");

				// After "cmd:" is stripped there must be exactly four fields. "cmd:1|Tom|50|3"
				// gives GetLoginInfo("1","Tom","50","3"). split drops trailing empty strings, so
				// "cmd:1|Tom||" yields two fields and fails.
				if (title.startsWith("cmd:") && title.indexOf("|") != -1) {
					String[] para = title.substring(4).split("\\|");
					if (para.length == 4) {
						GetLoginInfo(para[0], para[1], para[2], para[3]);
					} else {
						Setting.ShowMessage(
								context,
								context.getString(!Setting.isGolenMemberVersion ? R.string.LoginFailure
										: R.string.LoginGoldenFailure));
					}
				} else {
					Setting.ShowMessage(
							context,
							context.getString(!Setting.isGolenMemberVersion ? R.string.LoginFailure
									: R.string.LoginGoldenFailure));
				}
			}
		});

		// Added with zero size, so the page loads without being seen.
		addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null) {
			view = inflater.inflate(R.layout.login_third, null);
		}

		thridLogin = (TextView) view.findViewById(R.id.thrid_login_tip);
		thridLogin.setTextSize(Setting.RatioFont(14));
		wechatImg = (LinearLayout) view.findViewById(R.id.imgWechat);
		qqImg = (LinearLayout) view.findViewById(R.id.imgQQ);
		qqWeibo = (LinearLayout) view.findViewById(R.id.imgWeibo);
		// The third-party panel starts at the bottom of the button row and fills the rest of the
		// parent.
		addView(view, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, Setting.int10, rcLogin.bottom));

		signupListener = new OnLoginListener() {

			@Override
			public boolean onSignin(String platform, HashMap<String, Object> res) {
				return true;
			}

			@Override
			public boolean onSignUp(UserInfo info) {
				return true;
			}
		};

		wechatImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the tapped button is disabled, blocking repeat taps until a callback or
				// resetThridLogin makes it clickable again.
				wechatImg.setClickable(false);
				Platform plat = null;
				plat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(plat);
			}
		});

		qqImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qqImg.setClickable(false);
				Platform plat = null;
				plat = ShareSDK.getPlatform(QQ.NAME);
				authorize(plat);
			}
		});

		qqWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qqWeibo.setClickable(false);
				Platform plat = null;
				plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(plat);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_AUTH_CANCEL: {
					Toast.makeText(context, R.string.auth_cancel,
							Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_ERROR: {
					// The com.tencent.mm app is launched for an error from any platform, not only
					// Wechat.
					Execute.ExcuteApp(context, "com.tencent.mm");
					Toast.makeText(context, R.string.auth_error,
							Toast.LENGTH_SHORT).show();
				}
				break;
				// The dialog stays up while the server login runs; it is dismissed in
				// mNetworkResult or resetThridLogin.
				case MSG_AUTH_COMPLETE: {
					if (dialog == null) {
						dialog = new ProgressDialog(context);
					}
					dialog.setMessage(context.getString(R.string.auth_complete));
					dialog.show();
					setIData(msg);
				}
				break;
			}
		}
	};

	/**
	 * msg.obj is the {platform name, result map} array built in onComplete; only the name is read.
	 */
	private void setIData(Message msg) {
		Object[] objs = (Object[]) msg.obj;
		final String platform = (String) objs[0];
		getInfoData(platform);
	}

	/**
	 * Reads ShareSDK's stored profile for the platform. Gender "m" gives mSex 0, and any other
	 * value gives 1. If getPlatform returns null, no request is sent.
	 */
	private void getInfoData(String platName) {
		Platform plat = ShareSDK.getPlatform(platName);
		if (plat != null) {
			if (plat.getDb().getUserGender().equals("m")) {
				mLoginUserInfo.mSex = 0;
				String sex = context.getString(R.string.tpl_boy);
			} else {
				mLoginUserInfo.mSex = 1;
				String sex = context.getString(R.string.tpl_girl);
			}
			mLoginUserInfo.mHeadUrl = plat.getDb().getUserIcon();
			mLoginUserInfo.mNickName = plat.getDb().getUserName();
			mLoginUserInfo.mUserId = plat.getDb().getUserId();
			if (null != mLoginUserInfo) {
				sendThridLogin(mLoginUserInfo);
			}
		}
	}

	/**
	 * Can be called repeatedly, and works whether or not the dialog was ever created; it always
	 * unlocks all three buttons.
	 */
	private void resetThridLogin() {
		if (dialog != null) {
			dialog.dismiss();
		}
		wechatImg.setClickable(true);
		qqImg.setClickable(true);
		qqWeibo.setClickable(true);
	}

	private void sendThridLogin(UserInfo uinfo) {
		if (null != uinfo) {
			// The context must be an Activity, or this cast throws ClassCastException.
			ThridLogin mThridLogin = new ThridLogin((Activity) context);
			mThridLogin.rechargeRequset(uinfo, mNetworkResult);
		}
	}

	/**
	 * Rebuilds the same stack as the constructor for a new size, with fixed offsets of 10 and 20.
	 * The buttons keep their current widths and tops, so only their left edges move; the register
	 * button keeps width 0.
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0,
				lp.width, Setting.int50));

		Rect rcTitle = Setting.GetRect(labelTitle);
		textUsername.AdjustPosition(Setting.CreateLayoutParams(10, rcTitle.bottom, lp.width - 20,
				rcTitle.height));

		Rect rcUsername = Setting.GetRect(textUsername);
		textPassword.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcUsername.bottom, rcUsername.width, rcUsername.height));

		Rect rcPassword = Setting.GetRect(textPassword);
		textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcPassword.bottom, rcUsername.width, rcUsername.height));
		Rect rcVerify1 = Setting.GetRect(textVerify1);

		textVerify.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left,
				rcVerify1.bottom, rcUsername.width, rcUsername.height));

		Rect rcVerify = Setting.GetRect(textVerify);

		checkRemeber.setLayoutParams(Setting.CreateLayoutParams(rcUsername.left,
				rcVerify.bottom, rcUsername.width, 0));

		Rect rcLogin = Setting.GetRect(buttonLogin);
		Rect rcCancel = Setting.GetRect(buttonCancel);

		Rect rcReg = Setting.GetRect(buttonReg);

		int middleWidth = rcLogin.width + rcReg.width + rcCancel.width;
		int left = (lp.width - middleWidth - Setting.int10) / 2;

		buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width,
				rcLogin.height, left, rcLogin.top));

		rcLogin = Setting.GetRect(buttonLogin);

		buttonReg.setLayoutParams(new AbsoluteLayout.LayoutParams(rcReg.width,
				rcReg.height, rcLogin.right + Setting.int5, rcLogin.top));
		rcReg = Setting.GetRect(buttonReg);

		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcCancel.height, rcReg.right + Setting.int5, rcLogin.top));

		labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcLogin.bottom, lp.width, lp.height-rcLogin.bottom));
	}

	/**
	 * showUser(null) requests the signed-in user's profile; the result comes back through
	 * onComplete, onCancel or onError on this object.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	private void GetLoginInfo(String LoginStatus, String nickName,
							  String money, String level) {

		// Status "1" stores the credentials both in Setting fields and Base64-encoded in config,
		// and forces RemeberPass to "true" whatever the checkbox shows.
		if (LoginStatus.equals("1")) {

			Setting.LoginUser = userName;
			Setting.LoginPass = passWord;
			Setting.LoginNick = nickName;
			Setting.parseInt(money);
			Setting.hasPayed = true;
			Setting.SetConfig(context, "hasPayed", true);
			Setting.SetConfig(context, "UserLevel", level);
			Setting.UserLevel = Setting.parseInt(level);
			Setting.SetConfig(context, "RemeberPass", "true");
			Setting.SetConfig(context, "platform", "");
			Launcher.getInstance(context).ProcessUserinfoEx(1);

			try {
				Setting.SetConfig(context, "LoginUser", Base64.encode(Setting.LoginUser.getBytes()));
				Setting.SetConfig(context, "LoginPass", Base64.encode(Setting.LoginPass.getBytes()));
				Setting.SetConfig(context, "LoginNick", Base64.encode(Setting.LoginNick.getBytes()));

				Setting.autoLiogin(context, Setting.LoginUser, Setting.LoginPass);

			} catch (Exception ex) {
				Setting.ShowMessage(context,
						context.getString(R.string.EncodeFailure));
				return;
			}


			try {
				Launcher.getInstance(context).CloseQQPanel();
				Launcher.getInstance(context).ReloadStartMenu();
				Launcher.getInstance(context).UpdateUserStatus();
			} catch (Exception ex) {
			}


			Setting.ShowMessage(context, String.format(
					context.getString(R.string.LoginSuccess),
					Setting.LoginNick));
			Close();

		} else if (LoginStatus.equals("2")) {
			Setting.ShowMessage(
					context,
					context.getString(R.string.LoginUserError)
							+ context.getString(R.string.LoginFailure));
		} else if (LoginStatus.equals("3")) {
			Setting.ShowMessage(
					context,
					context.getString(R.string.LoginPassError)
							+ context.getString(R.string.LoginFailure));
		} else if (LoginStatus.equals("4")) {
			Setting.ShowMessage(
					context,
					context.getString(R.string.LoginAccountError)
			);
		} else {
			Setting.ShowMessage(
					context,
					context.getString(R.string.LoginFailure)
			);
		}
		// A fresh code is generated after every answer except an encoding failure, including after
		// a successful Close().
		SetCheckCode();

	}

	/**
	 * The checks run in a fixed order and only the first failure is reported. Only a check-code
	 * mismatch regenerates the code.
	 */
	private void login(int type) {
		String verify = textVerify.GetText().trim()
				.toLowerCase(Locale.getDefault());
		String verify1 = textVerify1.GetText().trim()
				.toLowerCase(Locale.getDefault());
		userName = textUsername.GetText().trim();
		passWord = textPassword.GetText().trim();
		String url;

		// The comparison is trimmed and case-insensitive, so a shown "Ab12" matches a typed "
		// ab12"; an empty shown code never passes.
		if (!verify.equals(verify1) || verify1.equals("")) {
			Setting.ShowMessage(context,
					context.getString(R.string.VerifyIsNeed));
			SetCheckCode();
		} else if (userName.equals("")) {
			Setting.ShowMessage(context,
					context.getString(R.string.UserNameIsNeed));
		} else if (passWord.equals("")) {
			Setting.ShowMessage(context,
					context.getString(R.string.PasswordIsNeed));
		} else if (Setting.HasSpecialChar(userName)) {
			Setting.ShowMessage(context,
					context.getString(R.string.UserNameHasSpecChar));
		} else if (Setting.HasSpecialChar(passWord)) {
			Setting.ShowMessage(context,
					context.getString(R.string.PassswordHasSpecChar));
		}

		else {

			// The password is Base64-encoded with the default charset, then URL-encoded. For
			// example, "abc" is sent as pass=YWJj.
			url = Setting.WebRoot + "Tools/Login.aspx?verifyGolden="
					+ Setting.isGolenMemberVersion + "&mobile="
					+ UrlEncode.encode(Setting.GetPhoneNumber(context))
					+ "&user=" + UrlEncode.encode(userName) + "&pass="
					+ UrlEncode.encode(Base64.encode(passWord.getBytes()))
					+ "&info="
					+ UrlEncode.encode(Setting.GetSystemInfo());

			wt.VisitUrl(url);
		}

	}

	/**
	 * Replaces the shown code without clearing what the user typed in textVerify.
	 */
	private void SetCheckCode() {
		textVerify1.SetText(Setting.GenerateCheckCode());
	}

	// Action 8 is the user info request started by showUser
	@Override
	public void onCancel(Platform platform, int action) {
		// The buttons are unlocked directly in the callback, and only the toast goes through the
		// handler.
		if (action == 8) {
			wechatImg.setClickable(true);
			qqImg.setClickable(true);
			qqWeibo.setClickable(true);
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		// Only action 8 is forwarded; the profile reading and the server request happen later, in
		// the handler.
		if (action == 8) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action,
						Throwable t) {
		if (action == 8) {
			wechatImg.setClickable(true);
			qqImg.setClickable(true);
			qqWeibo.setClickable(true);
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only action 8.
		t.printStackTrace();

	}

	/**
	 * Follows GetLoginInfo's success path, but uses server-returned data. LoginNick is stored
	 * unencoded, and the check code is not regenerated. The caller closes the window even when
	 * this returns early.
	 */
	private void saveAutoData(UserInfo user) {
		Setting.LoginUser = user.mUserName;
		Setting.LoginPass = user.mPassword;
		Setting.LoginNick = user.mNickName;
		Setting.SetConfig(context, "RemeberPass", "true");
		Setting.SetConfig(context, "platform", "");
		Launcher.getInstance(context).ProcessUserinfoEx(1);
		try {
			Setting.SetConfig(context, "LoginUser", Base64.encode(Setting.LoginUser.getBytes()));
			Setting.SetConfig(context, "LoginPass", Base64.encode(Setting.LoginPass.getBytes()));
			Setting.SetConfig(context, "LoginNick", user.mNickName);

			Setting.autoLiogin(context, user);

		} catch (Exception ex) {
			Setting.ShowMessage(context,
					context.getString(R.string.EncodeFailure));
			return;
		}

		Setting.ShowMessage(context, String.format(
				context.getString(R.string.LoginSuccess),
				Setting.LoginNick));
	}

	/**
	 * Returns null for null XML; otherwise it starts from Setting.getUserInfo and overwrites its
	 * fields from the reply.
	 */
	public UserInfo parserUserInfo(Context context, XmlDom xml) {
		UserInfo info = null;
		if (xml == null) {
			return info;
		}
		info = Setting.getUserInfo(context);
		if (xml != null) {
			info.mUserName = StringUtil.none(xml.text("UserName"));
			info.mPassword = StringUtil.none(xml.text("Password"));

			Setting.ConfigValue uV = new Setting.ConfigValue(
					context, "IM_UserName");
			Setting.ConfigValue pV = new Setting.ConfigValue(
					context, "IM_PassWord");
			uV.setValue(info.mUserName);
			// The DES-encoded password is saved only when encoding yields a non-empty string,
			// leaving any earlier IM_PassWord in place otherwise.
			String des = DesUtil.encodeDESValue(info.mPassword);
			if (!TextUtils.isEmpty(des)) {
				pV.setValue(des);
			}

			info.mNickName = xml.text("NickName");
			// Sex "0" maps to 0, and anything else, including a missing value, maps to 1.
			info.mSex = StringUtil.none(xml.text("Sex")).equals("0") ? 0 : 1;
			info.mBirthday = StringUtil.none(xml.text("BirthDay"));
			info.mRegTime = StringUtil.none(xml.text("RegTime"));
			info.mEmail = StringUtil.none(xml.text("Email"));
			info.mQQ = StringUtil.none(xml.text("QQ"));
			info.isGoldenMember = StringUtil
					.none(xml.text("IsGoldenMember")).toLowerCase(Locale.getDefault())
					.equals("true");

			Setting.hasPayed = true;
			info.mPhone = StringUtil.none(xml.text("CellPhoneNumber"));
			String levelStr = StringUtil.none(xml.text("Level"));
			// An empty Level gives level 0. A non-numeric Level, Modou or MakedStyleCount makes
			// Integer.parseInt throw NumberFormatException out of this method.
			if (TextUtils.isEmpty(levelStr)) {
				info.setLevel(0);
			} else {
				info.setLevel(Integer.parseInt(StringUtil.none(xml.text("Level"))));
			}

			info.mSign = StringUtil.none(xml.text("Signature"));
			if (TextUtils.isEmpty(info.mSign)) {
				info.mSign = context.getResources().getString(R.string.new_task_app_sign);
			}
			info.mAddress = StringUtil.none(xml.text("Region"));
			info.mWeiXin = StringUtil.none(xml.text("WeiXin"));
			info.mWeiXin = info.mWeiXin.trim();
			info.mInvteCode = StringUtil.none(xml.text("InviteCode"));
			String heartNum = xml.text("Modou");
			if (!TextUtils.isEmpty(heartNum)) {
				info.mCurrentModou = Integer.parseInt(heartNum);
			}

			String styleCount = xml.text("MakedStyleCount");
			if (!TextUtils.isEmpty(styleCount)) {
				info.mMakedStyleCount = Integer.parseInt(styleCount);
			}

			String headurl = StringUtil.none(xml.text("FilePath"));
			String headerpath = StringUtil.none(xml.text("HeadPath"));
			// FilePath wins over HeadPath; if both are empty, the fixed name fos_dt_default_header
			// is used.
			if (!StringUtil.isEmpty(headurl)) {
				info.mHeadUrl = headurl;
			} else if (!StringUtil.isEmpty(headerpath)) {
				info.mHeadUrl = headerpath;
			} else {
				info.mHeadUrl = "fos_dt_default_header";
			}
		}
		return info;

	}

}
