/*
 * A registration window that checks the form, asks the server about the chosen user name, and then
 * submits the registration through a hidden WebTransfer whose page titles carry the server's
 * replies. The register button runs updateInfo, which loads PreRegUser.aspx; the title listener
 * strips a "cmd:" prefix and hands the rest to GetPreRegStatus, which may load RegUser.aspx
 * through the same WebTransfer and so receive its reply the same way. The window also offers
 * third-party login with ShareSDK: an icon click calls authorize, the PlatformActionListener
 * callbacks post messages to the handler, getInfoData copies the platform profile into
 * mLoginUserInfo, and sendThridLogin sends it, with the reply handled in mNetworkResult. The three
 * login icons share one clickable flag pattern: each disables itself on click, and
 * resetThridLogin, onCancel and onError enable all three again.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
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
import com.velneno.control.CheckBoxGroup;
import com.velneno.control.EventPool;
import com.velneno.control.TextEditView;
import com.velneno.control.WebTransfer;
import com.velneno.control.WindowButton;
import com.miraria.mobiletool.Base64;
import com.miraria.mobiletool.DesUtil;
import com.velneno.mobiletool.Execute;
import com.miraria.mobiletool.NetworkUtils;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.Setting.ConfigValue;
import com.velneno.Setting.Rect;
import com.miraria.mobiletool.StringUtil;
import com.miraria.mobiletool.ToastUtils;
import com.miraria.mobiletool.UrlEncode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The class registers itself as the ShareSDK action listener in authorize, so authorization
 * results for all three platforms arrive at its onCancel, onComplete and onError.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class UserReg extends SuperWindow implements PlatformActionListener {
    // Form inputs; updateInfo reads them and writes the trimmed text back, and GetPreRegStatus
    // reads them again before the second request.
    private TextEditView textUsername;
    private TextEditView textPassword;
    private TextEditView textNickname;
    // Holds the two localized labels Sir and Miss as both keys and values, so GetValue().get(0)
    // yields the displayed label text that is sent as sex.
    private CheckBoxGroup textSex;
    private TextEditView textEmail;
    private WindowButton buttonLogin;
    private WindowButton buttonCancel;

    private TextView labelTitle;
    private TextView labelSexDesc;
    private TextView labelDesc;

    // Kept from the constructor because AdjustPosition takes the cancel button's width from it
    // instead of re-reading the button.
    private Rect rcCancel;
    private Context context;

    // Trimmed values stored by updateInfo; the RegUser URL in GetPreRegStatus is built from these
    // stored values, not from the text re-read there.
    private String userName = "";
    private String nickName = "";
    private String email = "";
    private String sex = "";
    private String passWord = "";
    // Only selects which failure message the title listener shows when a reply title lacks the
    // "cmd:" prefix.
    private boolean isUpgrade = false;

    // Zero-size web view added in the constructor; its only output used here is the page title
    // passed to the title listener.
    private WebTransfer wt;

    private TextView thirdLogin;
    private LinearLayout wechatImg;
    private LinearLayout qqImg;
    private LinearLayout qqWeibo;
    private ProgressDialog dialog;
    private View view;
    // Filled from the platform profile by getInfoData; its mUserId is also the input for the
    // fingerprint check in onSuccess.
    private com.miraria.data.UserInfo mLoginUserInfo;
    private TextView thridLogin;



    // Message codes posted by the PlatformActionListener callbacks and dispatched in handler; they
    // only need to be distinct.
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    protected OnLoginListener signupListener;

    // Receives the reply to the third-party login request; both result methods ignore any URL
    // other than sURLSendThridLogin.
    private NetworkUtils.NetworkResult<XmlDom> mNetworkResult = new NetworkUtils.NetworkResult<XmlDom>() {

        @Override
        public void onStop(String url) {
        }

        @Override
        public void onStart(String url) {

        }

        @Override
        public void onSuccess(XmlDom result, String url) {
            if (url.equals(CommonConfig.sURLSendThridLogin)) {
                String key = result.text("FingerPrint");
                String statas  = result.text("success");
                // The fingerprint is recomputed locally from the platform user id; a reply whose
                // FingerPrint differs is dropped after the reset, with no message.
                String fingerPrint = com.miraria.data.UserInfo.getFingerPrint(mLoginUserInfo.mUserId);
                // Runs before the status checks so the progress dialog is dismissed and the icons
                // are clickable again whatever the status turns out to be.
                resetThridLogin();
                if (fingerPrint.equals(key)) {
                    // "1" and "2" are both handled as a successful login and "3" shows the failure
                    // toast; any other status value does nothing further.
                    if (statas.equals("1") || statas.equals("2")) {
                        dialog.dismiss();

                        // Marks the session as a third-party login, saves the credentials parsed
                        // from the reply, sets the online flag and config key, asks the launcher
                        // to refresh that status, then closes this window.
                        Setting.SetConfig(context, "is_thirdlogin", true);
                        saveAutoData(parserUserInfo(context, result));

                        WebQQWnd.isQQAlive = true;
                        Setting.SetConfig(context, "qqIsOnline", true);
                        Launcher.getInstance(context).updateQQStatus();
                        Close();
                        wechatImg.setClickable(true);
                        qqImg.setClickable(true);
                        qqWeibo.setClickable(true);
                    } else if (statas.equals("3")) {
                        ToastUtils.showToast(context.getString(R.string.ctr_fail,
                                context.getString(R.string.comm_login)));
                    }
                }

            }
        }


        @Override
        public void onFail(NetworkUtils.NetworkFialEnum failEnum, String error,
                           String url) {
            // A failed request gets the same reset as a reply, plus a generic login-failure toast.
            if (url.equals(CommonConfig.sURLSendThridLogin)) {
                resetThridLogin();
                ToastUtils.showToast(context.getString(R.string.ctr_fail,
                        context.getString(R.string.comm_login)));
            }

        }

    };


    // msg.obj is the two-element array built in onComplete (platform name, result map); only the
    // name is used, and the profile is read from the platform's stored data instead of the map.
    private void setIData(Message msg) {
        String platform = (String) ((Object[])msg.obj)[0];

        getInfoData(platform);
    }

    // Looks the platform up by name and copies its stored profile; a gender of exactly "m" gives
    // mSex 0 and anything else, such as "f" or "", gives 1.
    private void getInfoData(String platName) {
        Platform platform = ShareSDK.getPlatform(platName);
        if (platform != null) {
            if (platform.getDb().getUserGender().equals("m")){
                mLoginUserInfo.mSex = 0;
                context.getString(R.string.tpl_boy);
            } else {
                mLoginUserInfo.mSex = 1;
                context.getString(R.string.tpl_girl);
            }

            // Icon, name and user id come from the platform's stored data, then the filled object
            // is sent to the server.
            mLoginUserInfo.mHeadUrl = platform.getDb().getUserIcon();
            mLoginUserInfo.mNickName = platform.getDb().getUserName();
            mLoginUserInfo.mUserId  = platform.getDb().getUserId();
            if (null != mLoginUserInfo) {
                sendThridLogin(mLoginUserInfo);
            }

        }

    }

    // A Handler built without a Looper binds to the thread that constructs this window, so the
    // toasts, the dialog and the profile work in handleMessage run there.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
                break;
            case MSG_AUTH_ERROR: {
                Execute.ExcuteApp(context, "com.tencent.mm");
                Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
                break;
            // The progress dialog is created on the first completed authorization and reused
            // afterwards; resetThridLogin and onSuccess dismiss it.
            case MSG_AUTH_COMPLETE: {
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                }
                dialog.setMessage(context.getString(R.string.auth_complete));
                dialog.show();
                setIData(msg);

            }

            }
        }
    };

    // Builds the form top to bottom, placing each row at the previous row's bottom, then adds the
    // hidden WebTransfer and the third-party login panel. The context must be an Activity, because
    // sendThridLogin casts it to one.
    public UserReg(final Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);

        this.context = context;
        mLoginUserInfo = new com.miraria.data.UserInfo(context);
        // ShareSDK is initialized here, before any click handler calls getPlatform.
        ShareSDK.initSDK(context);
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        // Upgrade mode is never entered; the login state is still queried
        isUpgrade = Setting.IsLogin() && false;

        // The title's height is reused as the row height for the user name, password and email
        // rows.
        labelTitle = Setting.AddTextView(context, this, context.getString(R.string.RegistTips), 0, 0, lp.width, Setting.int50);
        labelTitle.setGravity(Gravity.CENTER);
        labelTitle.setTextColor(Color.BLACK);
        labelTitle.setTextSize(Setting.RatioFont(20));
        Rect rcTitle = Setting.GetRect(labelTitle);

        textUsername = Setting.AddTextEditView(context, this, context.getString(R.string.UserNameDesc), "", context.getString(R.string.UserNameHint), Setting.int130, Setting.int10, rcTitle.bottom,
                lp.width - Setting.int20, rcTitle.height);
        Rect rcUsername = Setting.GetRect(textUsername);

        textPassword = Setting.AddTextEditView(context, this, context.getString(R.string.PassDesc), "", context.getString(R.string.PassHint), Setting.int130, Setting.int10, rcUsername.bottom,
                lp.width - Setting.int20, rcUsername.height);
        Rect rcPassword = Setting.GetRect(textPassword.getLayoutParams());

        textNickname = Setting.AddTextEditView(context, this, context.getString(R.string.NickNameDesc), "", context.getString(R.string.NickNameHint), Setting.int130, rcUsername.left, rcPassword.bottom,
                rcUsername.width, rcUsername.height);

        Rect rcNickname = Setting.GetRect(textNickname);

        labelSexDesc = Setting.AddTextView(context, this, context.getString(R.string.SexDesc), rcUsername.left, rcNickname.bottom, Setting.int130, rcNickname.height);
        labelSexDesc.setTextColor(Color.BLACK);
        labelSexDesc.setTextSize(Setting.RatioFont(16));

        // The sex choices sit to the right of the int130-wide sex label and span the rest of the
        // user-name row width.
        textSex = Setting.AddCheckBoxGroup(context, this, rcUsername.left + Setting.int130, rcNickname.bottom, rcUsername.width - Setting.int130,
                rcUsername.height);

        Rect rcSex = Setting.GetRect(textSex);

        NoSortHashtable nshFields = new NoSortHashtable();
        nshFields.put(context.getString(R.string.Sir), context.getString(R.string.Sir));
        nshFields.put(context.getString(R.string.Miss), context.getString(R.string.Miss));
        // Sir is passed as the initial value, so sex is never empty when updateInfo reads
        // GetValue().get(0).
        textSex.SetData(nshFields, context.getString(R.string.Sir), true, false);

        // The prefilled domain has leading spaces; updateInfo removes every space, so "
        // @qq.com" reaches IsEmail as "@qq.com" if the user adds nothing.
        textEmail = Setting.AddTextEditView(context, this, context.getString(R.string.EmailTitle), Setting.IsEnglish ? "     @hotmail.com" : "    @qq.com", context.getString(R.string.EmailHint), Setting.int130, Setting.int10, rcSex.bottom,
                lp.width - Setting.int20, rcTitle.height);
        Rect rcEmail = Setting.GetRect(textEmail);

        // Both buttons start at the same x; they are re-centered below once both widths are known.
        buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save, context.getString(R.string.register), Setting.int10, rcEmail.bottom + Setting.int20);
        Rect rcLogin = Setting.GetRect(buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                updateInfo("alipay");
            }
        });

        buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, context.getString(R.string.Cancel), Setting.int10, rcEmail.bottom + Setting.int20);
        rcCancel = Setting.GetRect(buttonCancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Setting.CloseWindowInButton(context, v);
            }
        });

        // The pair is centered: for width 600, two 200-wide buttons and int15 = 15, the login left
        // is (600-200-200-15)/2 = 92, and cancel starts at login.right + int10 = 302.
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int15) / 2, rcLogin.top));
        rcLogin = Setting.GetRect(buttonLogin);

        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + Setting.int10, rcLogin.top));

        // Fills the space below the buttons but starts as GONE; AdjustPosition still resizes it.
        labelDesc = Setting.AddTextView(context, this, "", 0, rcLogin.bottom, lp.width, lp.height - rcLogin.bottom);
        labelDesc.setGravity(Gravity.LEFT);
        labelDesc.setTextColor(Color.BLACK);
        labelDesc.setPadding(10, 0, 10, 0);
        labelDesc.setTextSize(Setting.RatioFont(14));
        labelDesc.setText(Setting.RegistInfo);
        labelDesc.setVisibility(View.GONE);

        wt = new WebTransfer(context, context.getString(R.string.CheckRegInfo));

        wt.setOnGetTitleListener((new EventPool()).new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                // Strips the title tags; for "<title>cmd:2</title>" the text after "cmd:" is "2",
                // which goes to GetPreRegStatus, and any title without the prefix shows a failure
                // message.
                String title = event.getPara().toString().replace("<title>", "").replace("</title>", "");
                if (title.startsWith("cmd:")) {
                    String para = title.substring(4);
                    GetPreRegStatus(para);
                } else {
                    Setting.ShowMessage(context, isUpgrade ? context.getString(R.string.upgrade_failure) : context.getString(R.string.CheckRegFault));
                }
            }
        });

        addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = inflater.inflate(R.layout.login_third, null);
        }

        thridLogin = (TextView)view.findViewById(R.id.thrid_login_tip);
        thridLogin.setTextSize(Setting.RatioFont(20));
        wechatImg = (LinearLayout) view.findViewById(R.id.imgWechat);
        qqImg = (LinearLayout) view.findViewById(R.id.imgQQ);
        qqWeibo = (LinearLayout) view.findViewById(R.id.imgWeibo);
        // The third-party panel is added at full parent size, starting just below the buttons.
        addView(view, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT,
                0, rcLogin.bottom));

        signupListener = new OnLoginListener() {
            @Override
            public boolean onSignin(String platform, HashMap<String, Object> res) {
                return true; }

            @Override
            public boolean onSignUp(com.miraria.data.UserInfo info) {
                return true; }
        };


        // Each icon disables only itself; all three are enabled again on cancel, on error, and
        // when the login reply or failure arrives.
        wechatImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wechatImg.setClickable(false);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                return;
            }
        });
        qqImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qqImg.setClickable(false);
                Platform wechat = ShareSDK.getPlatform(QQ.NAME);
                authorize(wechat);
                return;

            }
        });
        qqWeibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qqWeibo.setClickable(false);
                Platform wechat = ShareSDK.getPlatform(

                        SinaWeibo.NAME);
                authorize(wechat);

            }
        });
    }

    // The dialog exists only once an authorization has completed, so it is null-checked here.
    private void resetThridLogin() {
        if (dialog != null) {
            dialog.dismiss();
        }
        wechatImg.setClickable(true);
        qqImg.setClickable(true);
        qqWeibo.setClickable(true);
    }

    // The request's reply is delivered to mNetworkResult; the cast needs an Activity context.
    private void sendThridLogin(com.miraria.data.UserInfo info) {
        if (null != info) {
            ThridLogin thridLogin = new ThridLogin((Activity) context);
            thridLogin.rechargeRequset(info, mNetworkResult);

        }
    }
    // Starts from Setting.getUserInfo and overwrites its fields from the reply's XML tags; it
    // returns null only when the result is null.
    public com.miraria.data.UserInfo parserUserInfo( Context context, XmlDom result) {
        com.miraria.data.UserInfo u = null;
        if(result == null){
            return u;
        }
        u = Setting.getUserInfo(context);
        if (result != null) {
            u.mUserName = StringUtil.none(result.text("UserName"));
            u.mPassword = StringUtil.none(result.text("Password"));
            // The user name and the DES-encoded password are also kept under IM_UserName and
            // IM_PassWord; the password is stored only when encoding yields a non-empty string.
            ConfigValue uV = new ConfigValue(context,"IM_UserName");
            ConfigValue pV = new ConfigValue(context,"IM_PassWord");
            uV.setValue(u.mUserName);
            String des = DesUtil.encodeDESValue(u.mPassword);
            if(!TextUtils.isEmpty(des)){
                pV.setValue(des);
            }
            u.mNickName = result.text("NickName");
            // A Sex of "0" gives 0; any other value, including an empty one, gives 1.
            u.mSex = StringUtil.none(result.text("Sex")).equals("0") ? 0 : 1;
            u.mBirthday = StringUtil.none(result.text("BirthDay"));
            u.mRegTime = StringUtil.none(result.text("RegTime"));
            u.mEmail = StringUtil.none(result.text("Email"));
            u.mQQ = StringUtil.none(result.text("QQ"));
            // IsGoldenMember matches "true" in any case; a true value sets Setting.hasPayed, and a
            // false one leaves it unchanged.
            u.isGoldenMember = StringUtil.none(result.text("IsGoldenMember")).toLowerCase(Locale.getDefault()).equals("true");
            if (u.isGoldenMember) {
                Setting.hasPayed = true;
            }
            u.mPhone = StringUtil.none(result.text("CellPhoneNumber"));
            String levelStr = StringUtil.none(result.text("Level"));
            // An empty Level gives 0; a non-numeric value such as "A" makes parseInt throw
            // NumberFormatException.
            if (TextUtils.isEmpty(levelStr)) {
                u.setLevel(0);
            } else {
                u.setLevel(Integer.parseInt(StringUtil.none(result.text("Level"))));
            }

            u.mSign = StringUtil.none(result.text("Signature"));
            // An empty signature is replaced by the default sign string from resources.
            if (TextUtils.isEmpty(u.mSign)) {
                u.mSign = context.getResources().getString(R.string.new_task_app_sign);
            }
            u.mAddress = StringUtil.none(result.text("Region"));
            u.mWeiXin = StringUtil.none(result.text("WeiXin"));
            u.mWeiXin = u.mWeiXin.trim();
            u.mInvteCode = StringUtil.none(result.text("InviteCode"));

            // Modou and MakedStyleCount are read without StringUtil.none and only overwrite the
            // values from getUserInfo when non-empty; non-numeric text makes parseInt throw.
            String heartNum = result.text("Modou");
            if(!TextUtils.isEmpty(heartNum)){
                u.mCurrentModou = Integer.parseInt(heartNum);
            }

            String styleCount = result.text("MakedStyleCount");
            if(!TextUtils.isEmpty(styleCount)){
                u.mMakedStyleCount = Integer.parseInt(styleCount);
            }

            // Head image precedence: FilePath, then HeadPath, then the fixed name
            // fos_dt_default_header.
            String headurl = StringUtil.none(result.text("FilePath"));
            String headerpath = StringUtil.none(result.text("HeadPath"));
            if (!StringUtil.isEmpty(headurl)) {
                u.mHeadUrl = headurl;
            } else if (!StringUtil.isEmpty(headerpath)) {
                u.mHeadUrl = headerpath;
            } else {
                u.mHeadUrl = "fos_dt_default_header";
            }
        }
        return u;
    }

    // Builds a request map from the user info, with FingerPrint derived from the user name; Sex
    // and Modou are stored as boxed integers.
    public Map<String, ?> getParams(com.miraria.data.UserInfo uinfo) {
        String mUserName = uinfo.mUserName;
        String mFingerPrint =  com.miraria.data.UserInfo.getFingerPrint(mUserName);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserName", mUserName);
        params.put("FingerPrint", mFingerPrint);

        params.put("NickName", uinfo.mNickName);
        params.put("CellPhoneNumber", uinfo.mPhone);
        params.put("Email", uinfo.mEmail);
        params.put("WeiXin", uinfo.mWeiXin);
        params.put("QQ", uinfo.mQQ);
        params.put("Sex", uinfo.mSex);
        params.put("Signature", uinfo.mSign);
        params.put("BirthDay", uinfo.mBirthday);
        params.put("Modou", uinfo.mCurrentModou);
        params.put("mHeadUrl", uinfo.mHeadUrl);
        return params;
    }

    // Copies the credentials into Setting's static fields and config, then triggers the launcher's
    // user-info processing with 1. The static fields and earlier config keys stay set even if the
    // encoded save below fails.
    private void saveAutoData(com.miraria.data.UserInfo info) {
        Setting.LoginUser = info.mUserName;
        Setting.LoginPass = info.mPassword;
        Setting.LoginNick = info.mNickName;

        Setting.SetConfig(context, "RemeberPass", "true");
        Setting.SetConfig(context, "platform", "");
        Launcher.getInstance(context).ProcessUserinfoEx(1);

        try {
            // getBytes uses the platform default charset; an exception in this block shows
            // EncodeFailure and returns before the success message.
            Setting.SetConfig(context, "LoginUser", Base64.encode(Setting.LoginUser.getBytes()));
            Setting.SetConfig(context, "LoginPass", Base64.encode(Setting.LoginPass.getBytes()));
            Setting.SetConfig(context, "LoginNick", Base64.encode(Setting.LoginNick.getBytes()));
            Setting.SetConfig(context, "LoginModou", info.mCurrentModou);
            Setting.SetConfig(context, "LoginIcon", info.mHeadUrl);
            Setting.autoLiogin(context, info);
        } catch (Exception ex) {
            Setting.ShowMessage(context, context.getString(R.string.EncodeFailure));
            return;
        }

        Setting.ShowMessage(context, String.format(context.getString(R.string.LoginSuccess), Setting.LoginNick));
    }

    // Repeats the constructor's stacking for a new size; the buttons keep their current top, so
    // only their horizontal centering changes.
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        rcWnd = Setting.GetRect(lp);

        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int50));
        Rect rcTitle = Setting.GetRect(labelTitle);

        textUsername.AdjustPosition(Setting.CreateLayoutParams(Setting.int10, rcTitle.bottom, lp.width - Setting.int20, rcTitle.height));
        Rect rcUsername = Setting.GetRect(textUsername);

        textPassword.AdjustPosition(Setting.CreateLayoutParams(Setting.int10, rcUsername.bottom, lp.width - Setting.int20, rcTitle.height));
        Rect rcPassword = Setting.GetRect(textPassword.getLayoutParams());

        textNickname.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcPassword.bottom, rcUsername.width, rcUsername.height));
        Rect rcNickname = Setting.GetRect(textNickname);

        labelSexDesc.setLayoutParams(Setting.CreateLayoutParams(rcUsername.left, rcNickname.bottom, Setting.int130, rcNickname.height));

        textSex.setLayoutParams(new AbsoluteLayout.LayoutParams(rcUsername.width - Setting.int130, rcUsername.height, rcUsername.left + Setting.int130, rcNickname.bottom));
        Rect rcSex = Setting.GetRect(textSex);

        textEmail.AdjustPosition(Setting.CreateLayoutParams(Setting.int10, rcSex.bottom, lp.width - Setting.int20, rcTitle.height));

        Rect rcLogin = Setting.GetRect(buttonLogin);
        // rcCancel comes from the constructor, so the cancel width stays what it was at creation.
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int15) / 2, rcLogin.top));
        rcLogin = Setting.GetRect(buttonLogin);

        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + Setting.int10, rcLogin.top));
        labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcLogin.bottom, lp.width, lp.height - rcLogin.bottom));
    }

    // Only the showUser action (ACTION_USER_INFOR) is handled; the icons are enabled directly and
    // the toast goes through the handler.
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            wechatImg.setClickable(true);
            qqImg.setClickable(true);
            qqWeibo.setClickable(true);
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    // Only the platform name and result map are packed into the message; the dialog and profile
    // work run later in handleMessage.
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] {platform.getName(), res};
            handler.sendMessage(msg);
        }

    }

    // The stack trace is printed for every action; icons and the toast are handled only for
    // ACTION_USER_INFOR.
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            wechatImg.setClickable(true);
            qqImg.setClickable(true);
            qqWeibo.setClickable(true);
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    // Registers this window as the listener before calling showUser(null), so the profile
    // request's result reaches onComplete, onError or onCancel.
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    // Reads the status code from a reply title; the checks run in order, so "1" or "3" report the
    // name as taken, any value longer than one character (such as "abc") starts the registration
    // request, and only single-character values reach the "2", "7" and "8" checks. Any other
    // value, such as "5", shows CheckRegFault.
    private void GetPreRegStatus(String s) {
        if (s.equals("1") || s.equals("3")) {
            Setting.ShowMessage(context, context.getString(R.string.UsernameIsReged));
        } else if (s.length() > 1) {
            // Switches the user center into registration mode and copies the current trimmed
            // fields into ChargeActivity's static fields before the second request.
            UserCenter.isRegistMode = true;

            ChargeActivity.userName = textUsername.GetText().trim();
            ChargeActivity.nickName = textNickname.GetText().trim();
            ChargeActivity.email = textEmail.GetText().trim().replace(" ", "");
            ChargeActivity.sex = textSex.GetValue().get(0).toString();
            ChargeActivity.passWord = textPassword.GetText().trim();

            Launcher.getInstance(context).showProcessBar(context.getString(R.string.CheckRegInfo));

            // RegUser request with empty order and fee; the password is Base64-encoded and then
            // URL-encoded, and its reply comes back through the same title listener.
            String url = Setting.WebRoot + "Tools/RegUser.aspx?ismoban=true&mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&order=&fee=&user=" + UrlEncode.encode(userName) + "&pass="
                    + UrlEncode.encode(Base64.encode(passWord.getBytes())) + "&sex=" + UrlEncode.encode(sex) + "&nick=" + UrlEncode.encode(nickName) + "&email=" + UrlEncode.encode(email) + "&sysinfo="
                    + UrlEncode.encode(Setting.GetSystemInfo());
            wt.VisitUrl(url);
        } else if (s.equals("2")) {
            Launcher.getInstance(context).RegOk(false);
            Launcher.getInstance(context).hideProcessBar();
        } else if (s.equals("7")) {
            Launcher.getInstance(context).UpgradeOk();
            Launcher.getInstance(context).hideProcessBar();
        } else if (s.equals("8")) {
            Setting.ShowMessage(context, context.getString(R.string.upgrade_failure));
            Launcher.getInstance(context).hideProcessBar();
        } else {
            Setting.ShowMessage(context, context.getString(R.string.CheckRegFault));
            Launcher.getInstance(context).hideProcessBar();
        }
    }

    // Trims the inputs and writes them back so the fields show what is sent; email loses every
    // space. The checks stop at the first failure, so an empty name shows UsernameNeed even when
    // the password is also empty, and special characters in the password are reported before an
    // empty password.
    private void updateInfo(String paytype) {
        userName = textUsername.GetText().trim();
        textUsername.SetText(userName);
        nickName = textNickname.GetText().trim();
        textNickname.SetText(nickName);
        email = textEmail.GetText().trim().replace(" ", "");
        textEmail.SetText(email);
        sex = textSex.GetValue().get(0).toString();
        passWord = textPassword.GetText().trim();
        textPassword.SetText(passWord);

        if (userName.equals("")) {
            Setting.ShowMessage(context, context.getString(R.string.UsernameNeed));
        } else if (Setting.HasChineseChar(userName)) {
            Setting.ShowMessage(context, context.getString(R.string.UsernameHasChinese));
        } else if (Setting.HasSpecialChar(userName) || Setting.HasSpecialChar(passWord)) {
            Setting.ShowMessage(context, context.getString(R.string.UserNameHasSpecChar));
        } else if (passWord.equals("")) {
            Setting.ShowMessage(context, context.getString(R.string.PasswordNeed));
        } else if (nickName.equals("")) {
            Setting.ShowMessage(context, context.getString(R.string.NickIsNeed));
        } else if (Setting.HasSpecialChar(nickName)) {
            Setting.ShowMessage(context, context.getString(R.string.NickHasSpecChar));
        } else if (!Setting.IsEmail(email)) {
            Setting.ShowMessage(context, context.getString(R.string.EmailIsWrong));
        } else {
            // PreRegUser request carrying the app version; its reply arrives as a page title and
            // is handled by GetPreRegStatus.
            String url = Setting.WebRoot + "Tools/PreRegUser.aspx?ver=" + UrlEncode.encode(Setting.GetVersion()) + "&mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&user=" + UrlEncode.encode(userName) + "&pass="
                    + UrlEncode.encode(Base64.encode(passWord.getBytes())) + "&sex=" + UrlEncode.encode(sex) + "&nick=" + UrlEncode.encode(nickName) + "&email=" + UrlEncode.encode(email) + "&sysinfo="
                    + UrlEncode.encode(Setting.GetSystemInfo());
            wt.VisitUrl(url);
        }
    }
}
