/*
 * Shows a password-change form for the logged-in user, built from stacked labelled input rows, a
 * displayed check code and two buttons, then sends the change to a web page and acts on its reply.
 * The constructor builds and places every control once, and AdjustPosition repeats the same
 * stacking when the window's bounds change. Confirm runs upadatePass, which checks the check code
 * and both password entries before passing a URL to the embedded WebTransfer. The title that
 * transfer reports is parsed in the listener and handed to getUpdateStatus. A wrong check code or
 * a failed update gets a new code through SetCheckCode, and success stores the new password and
 * closes the window.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.control.SuperWindow;
import com.velneno.control.EventPool;
import com.velneno.control.TextEditView;
import com.velneno.control.WebTransfer;
import com.velneno.control.WindowButton;
import com.miraria.mobiletool.Base64;
import com.miraria.mobiletool.UrlEncode;

import java.util.Locale;

public class UserPass extends SuperWindow {

    private Context context;
    private TextView labelTitle;
    private TextEditView textUsername;
    private TextEditView textPassword;
    /**
     * Second entry of the new password; upadatePass requires it to equal textPassword exactly,
     * after both are trimmed.
     */
    private TextEditView textPassword1;
    /**
     * Read-only row showing the generated check code that the user must retype into textVerify.
     */
    private TextEditView textVerify1;
    private TextEditView textVerify;
    private WindowButton buttonLogin;
    private WindowButton buttonCancel;
    private TextView labelDesc;
    /**
     * Hidden, zero-sized transfer that loads the update URL; the loaded page's title carries the
     * server's reply.
     */
    private WebTransfer wt;


    /**
     * Places every child again for new window bounds, stacking each row below the bottom of the
     * one before, so rows must be placed top to bottom. The buttons keep their current size and
     * top and are centred again, and labelDesc fills the height left below them.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        rcWnd = Setting.GetRect(lp);

        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int50));

        Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());

        textUsername.AdjustPosition(Setting.CreateLayoutParams(10, rcTitle.bottom, lp.width - Setting.int10, Setting.int50));
        Setting.Rect rcUsername = Setting.GetRect(textUsername.getLayoutParams());

        textPassword.AdjustPosition(Setting.CreateLayoutParams(10, rcUsername.bottom, lp.width - Setting.int20, Setting.int50));
        Setting.Rect rcPassword = Setting.GetRect(textPassword.getLayoutParams());

        textPassword1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcPassword.bottom, rcUsername.width, rcUsername.height));
        Setting.Rect rcPassword1 = Setting.GetRect(textPassword1.getLayoutParams());

        textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcPassword1.bottom, rcUsername.width, rcUsername.height));
        Setting.Rect rcVerify1 = Setting.GetRect(textVerify1.getLayoutParams());

        textVerify.AdjustPosition(Setting.CreateLayoutParams(rcUsername.left, rcVerify1.bottom, rcUsername.width, rcUsername.height));

        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);

        // Centres the button pair: a width of 480 with two 100-wide buttons and a 10 gap gives a
        // left edge of (480-100-100-10)/2 = 135, and cancel then starts at login's right edge plus
        // 10.
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int10) / 2, rcLogin.top));
        // Read again so that rcLogin.right reflects the new left edge before cancel is placed
        // beside it.
        rcLogin = Setting.GetRect(buttonLogin.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + Setting.int10, rcLogin.top));
        labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcLogin.bottom, lp.width, lp.height - rcLogin.bottom));

    }

    /**
     * Builds the form inside the given bounds; lp.width sets every row width, and lp.height sets
     * the height left for the description label.
     */
    public UserPass(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.setLayoutParams(lp);

        labelTitle = Setting.AddTextView(context, this, context.getString(R.string.UpdatePassTips), 0, 0, lp.width, Setting.int50);
        labelTitle.setGravity(Gravity.CENTER);
        labelTitle.setTextColor(Color.BLACK);
        labelTitle.setTextSize(Setting.RatioFont(20));

        Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());

        // The username row is filled from Setting.LoginUser and disabled, so the change applies to
        // the logged-in account.
        textUsername = Setting.AddTextEditView(context, this, context.getString(R.string.UserNameDesc), Setting.LoginUser, "", Setting.int130, Setting.int10, rcTitle.bottom, lp.width - Setting.int20, Setting.int50);
        textUsername.SetEnable(false);
        Setting.Rect rcUsername = Setting.GetRect(textUsername.getLayoutParams());

        textPassword = Setting.AddTextEditView(context, this, context.getString(R.string.NewPassDesc), "", context.getString(R.string.NewPassHint), Setting.int130, Setting.int10, rcUsername.bottom, lp.width - Setting.int20, Setting.int50);
        textPassword.GetEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Setting.Rect rcPassword = Setting.GetRect(textPassword.getLayoutParams());


        textPassword1 = Setting.AddTextEditView(context, this, context.getString(R.string.ConfirmPassDesc), "", context.getString(R.string.ConfirmPassHint), Setting.int130, rcUsername.left, rcPassword.bottom, rcUsername.width, rcUsername.height);
        textPassword1.GetEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        Setting.Rect rcPassword1 = Setting.GetRect(textPassword1.getLayoutParams());


        // The check-code row is disabled and not focusable, so only SetCheckCode changes its text;
        // the code set here is replaced before the form is first used.
        textVerify1 = Setting.AddTextEditView(context, this, context.getString(R.string.VerifyDesc), Setting.GenerateCheckCode(6), "", Setting.int130, rcUsername.left, rcPassword1.bottom, rcUsername.width, rcUsername.height);
        textVerify1.SetEnable(false);
        textVerify1.GetEditText().setFocusable(false);
        Setting.Rect rcVerify1 = Setting.GetRect(textVerify1.getLayoutParams());

        textVerify = Setting.AddTextEditView(context, this, context.getString(R.string.InputVerifyDesc), "", context.getString(R.string.InputVerifyHint), Setting.int130, rcUsername.left, rcVerify1.bottom, rcUsername.width, rcUsername.height);
        Setting.Rect rcVerify = Setting.GetRect(textVerify.getLayoutParams());

        // The x position here is provisional; both buttons are centred once their sizes are known.
        buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save, context.getString(R.string.Confirm), Setting.int10, rcVerify.bottom + Setting.int20);
        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);

        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                upadatePass();
            }
        });

        buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, context.getString(R.string.Cancel), Setting.int10 + rcLogin.width * 2, rcLogin.top);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.CloseWindowInButton(context, v);
            }
        });

        // Same centring as in AdjustPosition, possible only now that both button sizes exist.
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height, (lp.width - rcLogin.width - rcCancel.width - Setting.int10) / 2, rcLogin.top));
        rcLogin = Setting.GetRect(buttonLogin.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + Setting.int10, rcLogin.top));

        labelDesc=Setting.AddTextView(context, this, "", 0, rcLogin.bottom, lp.width, lp.height - rcLogin.bottom);
        labelDesc.setGravity(Gravity.LEFT);
        labelDesc.setTextColor(Color.BLACK);
        labelDesc.setPadding(Setting.int10,0,Setting.int10,0);
        labelDesc.setTextSize(Setting.RatioFont(14));
        labelDesc.setText(Setting.RegistInfo);
        // The description label gets the registration info text but stays hidden.
        labelDesc.setVisibility(GONE);

        // Replaces the first check code and clears the input before the form is shown.
        SetCheckCode();

        wt = new WebTransfer(context, context.getString(R.string.UpdatePassProcess));
        // The reply comes back as the loaded page's title. Only a title starting with "cmd:"
        // counts as a server answer; anything else is shown as a failure without a new check code.
        wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                String content = event.getPara().toString();
                content = content.replace("<title>", "").replace("</title>", "");
                if (content.startsWith("cmd:")) {
                    // Drops the prefix, so the title "<title>cmd:1</title>" becomes "1".
                    content = content.substring(4);
                    getUpdateStatus(content);
                } else {
                    Setting.ShowMessage(context, context.getString(R.string.UpdatePwdFailure));
                }
            }
        });
        // Added with zero size so the transfer takes no space in the form.
        addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

    }

    /**
     * Only the exact reply "1" means success: the new password becomes Setting.LoginPass and is
     * saved Base64-encoded under "LoginPass" before the window closes. Any other reply shows a new
     * check code, so the user must type a fresh one.
     */
    private void getUpdateStatus(String content) {
        if (content.equals("1")) {
            Setting.LoginPass = textPassword.GetText().trim();
            Setting.SetConfig(context, "LoginPass", Base64.encode(Setting.LoginPass.getBytes()));
            Setting.ShowMessage(context, String.format(context.getString(R.string.UpdatePwdSuccess), textUsername.GetText().trim()));
            Close();
        } else {
            SetCheckCode();
            Setting.ShowMessage(context, context.getString(R.string.UpdatePwdFailure));
        }
    }


    /**
     * Checks run in this order: a matching non-empty check code, a non-empty password, no special
     * characters, then both password entries equal. The first check that fails shows its message
     * and stops. Codes compare without case, e.g. "aB3x" typed as "AB3X" matches.
     */
    private void upadatePass() {
        String userName = textUsername.GetText().trim();
        String passWord = textPassword.GetText().trim();
        String passWord1 = textPassword1.GetText().trim();
        String verify = textVerify.GetText().trim().toLowerCase(Locale.getDefault());
        String verify1 = textVerify1.GetText().trim().toLowerCase(Locale.getDefault());

        if (verify.equals(verify1) && !verify1.equals("")) {
            if (passWord.equals("")) {
                Setting.ShowMessage(context, context.getString(R.string.PasswordIsNeed));
                return;
            }

            if (Setting.HasSpecialChar(passWord)) {
                Setting.ShowMessage(context, context.getString(R.string.UserNameHasSpecChar));
                return;
            }

            if (!passWord.equals(passWord1)) {
                Setting.ShowMessage(context, context.getString(R.string.TwoPassNotTheSame));
                return;
            }

            // Both passwords are Base64-encoded and then URL-encoded; the old one is taken from
            // Setting.LoginPass, so that must hold the current password before this runs.
            String url = Setting.WebRoot + "Tools/UpdatePassword.aspx?mobile=" + UrlEncode.encode(Setting.GetPhoneNumber(context)) + "&user=" + UrlEncode.encode(userName) + "&newpass=" + UrlEncode.encode(Base64.encode(passWord.getBytes())) + "&oldpass=" + UrlEncode.encode(Base64.encode(Setting.LoginPass.getBytes())) + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
            // The reply is handled by the title listener set up in the constructor, not here.
            wt.VisitUrl(url);
        } else {
            Setting.ShowMessage(context, context.getString(R.string.VerifyIsNeed));
            // A mismatch also replaces the code, so the same code cannot be tried again.
            SetCheckCode();
        }
    }

    /**
     * Shows a new check code and clears the typed one; it is called at startup, after a wrong code
     * and after a failed update.
     */
    private void SetCheckCode() {
        textVerify1.SetText(Setting.GenerateCheckCode());
        textVerify.SetText("");
    }


}
