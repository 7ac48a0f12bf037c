/*
 * Builds a password-recovery window in which the user enters an email and retypes a displayed
 * check code. The request goes out through a hidden WebTransfer view. The constructor lays the
 * controls out from top to bottom, and AdjustPosition repeats the same layout for new bounds.
 * Confirm runs getPass, which checks the code and the email locally before loading the server URL.
 * The server answers through the page title, which the title listener passes to getFindStatus;
 * rejected input and failed status replies draw a fresh check code.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.velneno.control.EventPool;
import com.velneno.control.SuperWindow;
import com.velneno.control.TextEditView;
import com.velneno.control.WebTransfer;
import com.velneno.control.WindowButton;
import com.miraria.mobiletool.UrlEncode;

public class FindPass extends SuperWindow {
    private TextView labelTitle;
    private TextView labelDesc;
    private TextEditView textEmail;
    private TextEditView textVerify1;
    private TextEditView textVerify;
    private WindowButton buttonLogin;
    private WindowButton buttonCancel;
    private WebTransfer wt;

    /**
     * Each control is placed under the previous one, using that control's rect after it has been
     * set, so the order of these calls matters. The buttons keep their current size and top and
     * are only recentered.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);

        rcWnd = Setting.GetRect(lp);

        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int60));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle);

        labelDesc.setLayoutParams(Setting.CreateLayoutParams(0, rcTitle.bottom, lp.width, Setting.int130));
        Setting.Rect rcDesc = Setting.GetRect(labelDesc);

        textEmail.AdjustPosition(Setting.CreateLayoutParams(10, rcDesc.bottom, lp.width - 20, Setting.int60));
        Setting.Rect rcEmail = Setting.GetRect(textEmail);

        textVerify1.AdjustPosition(Setting.CreateLayoutParams(rcEmail.left, rcEmail.bottom, rcEmail.width, rcEmail.height));

        Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);
        textVerify.AdjustPosition(Setting.CreateLayoutParams(rcEmail.left, rcVerify1.bottom, rcEmail.width, rcEmail.height));

        // The pair is centered with a 10-pixel gap. For a width of 600 and two 200-wide buttons,
        // Login starts at (600-200-200-10)/2 = 95 and Cancel at 305, leaving 95 on each side.
        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcLogin.width,
                rcLogin.height,
                (lp.width - rcLogin.width - rcCancel.width - 10) / 2,
                rcLogin.top));

        // Re-read so Cancel is placed from Login's new right edge rather than its old one.
        rcLogin = Setting.GetRect(buttonLogin);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcCancel.width,
                rcLogin.height,
                rcLogin.right + 10,
                rcLogin.top));


    }

    public FindPass(final Context context,
                    AbsoluteLayout.LayoutParams lp) {
        super(context);

        setLayoutParams(lp);

        labelTitle = Setting.AddTextView(context, this, Setting.GetText(context, "FindPassTitle"), 0, 0, lp.width, Setting.int60);
        labelTitle.setGravity(Gravity.CENTER);
        labelTitle.setTextColor(Color.BLACK);
        labelTitle.setTextSize(Setting.RatioFont(20));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle);

        labelDesc = Setting.AddTextView(context, this, Setting.GetText(context, "FindPassDesc"), 0, rcTitle.bottom, lp.width, Setting.int130);
        labelDesc.setGravity(Gravity.CENTER_VERTICAL);
        labelDesc.setTextSize(Setting.RatioFont(14));
        labelDesc.setTextColor(Color.BLACK);
        Setting.Rect rcDesc = Setting.GetRect(labelDesc);

        textEmail = Setting.AddTextEditView(context, this, Setting.GetText(context, "EmailTitle"), "@", Setting.GetText(context, "EmailHint"),
                10,
                rcDesc.bottom,
                lp.width - 20,
                Setting.int60);
        Setting.Rect rcEmail = Setting.GetRect(textEmail);

        // The check code is shown in a disabled field, so the user can read it but not edit it.
        textVerify1 = Setting.AddTextEditView(context, this, Setting.GetText(context, "VerifyDesc"), Setting.GenerateCheckCode(6), "", rcEmail.left, rcEmail.bottom, rcEmail.width, rcEmail.height);
        textVerify1.SetEnable(false);
        Setting.Rect rcVerify1 = Setting.GetRect(textVerify1);

        textVerify = Setting.AddTextEditView(context, this, Setting.GetText(context, "InputVerifyDesc"), "", Setting.GetText(context, "InputVerifyHint"), rcEmail.left, rcVerify1.bottom, rcEmail.width, rcEmail.height);
        Setting.Rect rcVerify = Setting.GetRect(textVerify);

        buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10, rcVerify.bottom + 20);
        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPass();
            }
        });

        // Placed beside Login for now; both buttons are recentered once Cancel's width is known.
        buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), rcLogin.width + 10, rcLogin.top);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.CloseWindowInButton(context, v);
            }
        });

        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcLogin.width,
                rcLogin.height,
                (lp.width - rcLogin.width - rcCancel.width - 10) / 2,
                rcLogin.top));

        rcLogin = Setting.GetRect(buttonLogin);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(
                rcCancel.width,
                rcLogin.height,
                rcLogin.right + 10,
                rcLogin.top));

        // Replaces the code generated above and clears the input field.
        SetCheckCode();


        wt = new WebTransfer(context, Setting.GetText(context, "FindPassProcess"));

        // The server reports the result through the page title as "cmd:<status>"
        wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {

                // A title without the prefix shows the StatisticFailure text. For "cmd:2" the
                // status passed on is "2".
                String title = event.getPara().toString();
                if (title.startsWith("cmd:")) {
                    String para = title.substring(4);
                    getFindStatus(para);
                }
                else {
                    Setting.ShowMessage(context, Setting.GetText(context, "StatisticFailure"));
                }
            }
        });

        // Added at zero size, so it loads pages without taking up space in the window.
        addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
    }

    /**
     * Status 1 shows the success text with the typed email and closes the window. Status 2 shows
     * the FindPassFalureEmail text, and any other status shows FindPassFalureSingal; both draw a
     * new check code.
     */
    private void getFindStatus(String updateStatus) {
        if (updateStatus.equals("1")) {
            Setting.ShowMessage(context, String.format(
                    Setting.GetText(context, "FindPassSuccess"),
                    textEmail.GetText().trim()));
            Close();
        } else if (updateStatus.equals("2")) {
            SetCheckCode();
            Setting.ShowMessage(context, Setting.GetText(context, "FindPassFalureEmail"));
        } else {
            SetCheckCode();
            Setting.ShowMessage(context, Setting.GetText(context, "FindPassFalureSingal"));
        }
    }

    /**
     * Both codes are trimmed and lowercased, so the comparison ignores case. An empty displayed
     * code is refused even when the input is empty too.
     */
    private void getPass() {
        String email = textEmail.GetText().trim();
        String verify = textVerify.GetText().trim().toLowerCase();
        String verify1 = textVerify1.GetText().trim().toLowerCase();

        if (!verify.equals(verify1) || verify1.equals("")) {
            Setting.ShowMessage(context, Setting.GetText(context, "VerifyIsNeed"));
            SetCheckCode();
            return;
        }

        if (!Setting.IsEmail(email)) {
            Setting.ShowMessage(context, Setting.GetText(context, "EmailIsWrong"));
            SetCheckCode();
            return;
        }

        // ischinese is the negation of IsEnglish and becomes "true" or "false" through string
        // concatenation. The email and the system info are URL-encoded so characters such as "&"
        // or spaces cannot break the query string.
        String url = Setting.WebRoot + "Tools/FindPassword.aspx?email=" + UrlEncode.encode(email)
                + "&ischinese=" + !Setting.IsEnglish
                + "&sysinfo=" + UrlEncode.encode(Setting.GetSystemInfo());
        wt.VisitUrl(url);
    }

    /**
     * Shows a new code and empties the typed one, so after a rejection the user has to read and
     * enter the new code.
     */
    private void SetCheckCode() {
        textVerify1.SetText(Setting.GenerateCheckCode());
        textVerify.SetText("");
    }
}
