/*
 * Shows a floating chat window for one account (curUser) and one peer or room (toUser), laid out
 * with absolute coordinates: each widget is placed, its rectangle is read back, and that rectangle
 * anchors the next widget. The constructor builds the views and then calls init. init attaches a
 * ChatViewerAdapter and a PageSwitcher for the message history and registers the window for chat,
 * contact and account change events. A 10-second Handler loop refreshes the status header; for
 * room addresses it also reloads the member grid on a background thread and hands the list back
 * through mHandler. Typed text, or text from the speech recognizer dialog, goes through
 * sendMessage to MessageManager. FireCloseWindows must run when the window closes: it stops the
 * polling, unregisters the listeners, removes the views and recycles the bitmaps.
 */
package com.velneno;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.velneno.control.CustomTextView;
import com.velneno.control.ImageButtonEx;
import com.velneno.control.SuperWindow;
import com.velneno.control.WindowButton;
import com.velneno.launcher.Launcher;
import com.xabber.android.data.NetworkException;
import com.xabber.android.data.SettingsManager;
import com.xabber.android.data.account.OnAccountChangedListener;
import com.xabber.android.data.account.StatusMode;
import com.xabber.android.data.entity.BaseEntity;
import com.xabber.android.data.extension.archive.MessageArchiveManager;
import com.xabber.android.data.extension.cs.ChatStateManager;
import com.xabber.android.data.extension.muc.MUCManager;
import com.xabber.android.data.extension.muc.Occupant;
import com.xabber.android.data.message.MessageManager;
import com.xabber.android.data.message.OnChatChangedListener;
import com.xabber.android.data.notification.NotificationManager;
import com.xabber.android.data.roster.AbstractContact;
import com.xabber.android.data.roster.OnContactChangedListener;
import com.xabber.android.data.roster.RosterContact;
import com.xabber.android.data.roster.RosterManager;
import com.xabber.android.ui.ContactAdd;
import com.xabber.android.ui.adapter.ChatViewerAdapter;
import com.xabber.android.ui.adapter.OnTextChangedListener;
import com.xabber.android.ui.dialog.ConfirmDialogListener;
import com.xabber.android.ui.dialog.DialogBuilder;
import com.xabber.android.ui.dialog.ExportChatDialogBuilder;
import com.xabber.android.ui.widget.PageSwitcher;
import com.xabber.xmpp.muc.Role;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * One instance serves as listener for the chat adapter, the page switcher, the global UI listener
 * registry, the confirm dialogs and the recognizer dialog, so all those callbacks run on this
 * object and share its actionWith* state.
 */
public class QQChatWnd extends SuperWindow implements RecognizerDialogListener, View.OnClickListener, View.OnKeyListener, PageSwitcher.OnSelectListener,
        OnChatChangedListener, OnContactChangedListener, OnAccountChangedListener, TextView.OnEditorActionListener, ConfirmDialogListener, OnTextChangedListener {

    /**
     * The chat currently selected in the page switcher. onSelect sets these three fields and
     * onUnselect clears them. sendMessage does nothing while actionWithView is null.
     */
    private String actionWithAccount;
    private String actionWithUser;
    private View actionWithView;

    /**
     * onAccept calls exportChat only when a dialog's id equals this value.
     */
    private static final int DIALOG_EXPORT_CHAT_ID = 512;

    /**
     * Status polling loop: the constructor posts runnable with no delay, and each run calls
     * refreshStatus and re-posts itself 10000 ms later, until FireCloseWindows removes the
     * callback.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            refreshStatus();
            handler.postDelayed(this, 10000);
        }
    };


    /**
     * onResults posts runnableSpeak 1500 ms after sending a recognized sentence, so the recognizer
     * dialog opens again and dictation continues round after round.
     */
    private Handler handlerSpeak = new Handler();
    private Runnable runnableSpeak = new Runnable() {
        @Override
        public void run() {
            speak();
        }
    };

    /**
     * Created on the thread that builds the window, so handleMessage runs there. This lets the
     * occupant list fetched by listMember's worker thread be bound to the grid on the UI side.
     * Exceptions are caught so a bad message cannot end the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // This code must match the value listMember puts in msg.what; other codes are
                    // ignored.
                    case 111222:
                        // listMember sets msg.obj to the collection returned by
                        // MUCManager.getOccupants, so this unchecked cast holds for messages from
                        // that method.
                        Collection<Occupant> okps = (Collection<Occupant>) msg.obj;
                        // A new adapter is built on every refresh, so in room chats the grid is
                        // rebuilt about every 10 seconds.
                        lvMember.setAdapter(new ApplicationListAdapter(context, okps.toArray()));
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Moves focus into the input box 500 ms after construction and again after each sent message,
     * which gives the window time to be laid out first.
     */
    private Handler handler1 = new Handler();
    private Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            focusEditText();
        }
    };

    /**
     * curUser is the local account and toUser the peer or room address. Both are passed to the
     * roster, MUC and message managers as (account, user) pairs.
     */
    private String curUser;
    private String toUser;


    public QQChatWnd(Context context, AbsoluteLayout.LayoutParams lp, String curUser, String toUser) {

        super(context);

        this.context = context;
        this.curUser = curUser;
        this.toUser = toUser;

        // Because toUser is never null after this line, the null check in init can only trigger
        // for curUser.
        if (this.toUser == null) this.toUser = "";

        setLayoutParams(lp);

        // cornerWidth is both the rounding radius of the bitmaps and the inset of windowBg on
        // every side.
        cornerWidth = Setting.int6;

        // Both avatar bitmaps are made once, swapped by refreshStatus and recycled in
        // FireCloseWindows.
        qqLoginImg = Setting.toRoundCorner(context, R.drawable.qq_login, cornerWidth, Setting.int60, Setting.int60);
        qqUnLoginImg = Setting.toRoundCorner(context, R.drawable.qq_unlogin, cornerWidth, Setting.int60, Setting.int60);

        // An address that contains "muc." in any letter case counts as a room. This flag chooses
        // between the advert and chat images and the member grid, and it decides whether
        // refreshStatus lists members.
        isConference = this.toUser.toLowerCase().contains("muc.");

        // windowBg is inset by cornerWidth on each side, so its size is lp.width and lp.height
        // minus twice that. Disabling it keeps the button from reacting to clicks.
        windowBg = Setting.AddImageButton(context, this, 0, cornerWidth,
                cornerWidth, lp.width - cornerWidth * 2, lp.height - cornerWidth * 2);
        windowBg.setEnabled(false);
        windowBg.setScaleType(ImageView.ScaleType.FIT_XY);
        windowBg.setPadding(0, 0, 0, 0);
        windowBg.setBackgroundColor(Color.TRANSPARENT);

        bgImg = Setting.toRoundCorner(context, R.drawable.qqchatbg, cornerWidth, lp.width, lp.height);

        imgBg = Setting.AddImageView(context, this, bgImg, 0, 0, lp.width,
                lp.height, ImageView.ScaleType.FIT_XY);

        bgImg1 = Setting.toRoundCorner(context, R.drawable.qqchatmesbtnbg1, cornerWidth, lp.width, lp.height);

        imgQQMesBtnBg = Setting.AddImageView(context, this, bgImg1, 0, 0, lp.width,
                lp.height, ImageView.ScaleType.FIT_XY);


        // The avatar starts with the offline image. The first refreshStatus call, posted at the
        // end of the constructor, switches it to the real state.
        imgQQ = Setting.AddImageView(context, this, qqUnLoginImg, Setting.int8, Setting.int8, Setting.int40,
                Setting.int40, ImageView.ScaleType.FIT_XY);

        // This is the layout pattern used throughout: place a widget, read its rectangle, and use
        // that rectangle's edges to place the next widget. Reordering these steps would place
        // widgets from stale rectangles.
        rcQQ = Setting.GetRect(imgQQ);


        // Placed 10 units right of the avatar and top-aligned with it. The width lp.width -
        // rcQQ.right reaches the right edge of the window.
        txtNickName = Setting.AddTextView(context, this, "", rcQQ.right + Setting.int10, rcQQ.top, lp.width - rcQQ.right, Setting.int25);
        txtNickName.setTextColor(Color.DKGRAY);
        txtNickName.setTextSize(Setting.RatioFont(13));

        rcNickname = Setting.GetRect(txtNickName);


        // Sits 9 units below the nickname row, left-aligned with it. The status icon and memo
        // continue the same row to the right.
        imgPrize = Setting.AddImageView(context, this, R.drawable.qqchatqzone, rcNickname.left, rcNickname.bottom + Setting.int9, Setting.int16, Setting.int16);

        rcPrize = Setting.GetRect(imgPrize);



        imgStatus = Setting.AddImageView(context, this, R.drawable.clearbg, rcPrize.right + Setting.int6, rcPrize.top, Setting.int16, Setting.int16);
        rcStatus = Setting.GetRect(imgStatus);


        // Raised 4 units so the text lines up with the 16-unit status icon next to it.
        txtMemo = Setting.AddTextView(context, this, "", rcStatus.right + Setting.int6, rcStatus.top - Setting.int4, lp.width - rcStatus.right, Setting.int25);
        txtMemo.setTextColor(Color.GRAY);
        txtMemo.setGravity(Gravity.TOP);
        txtMemo.setTextSize(Setting.RatioFont(12));

        // The top toolbar row starts 10 units below the status row. Each following button copies
        // the size of the previous one and sits 10 units to its right.
        btnVideo = new ImageButtonEx(context, "qqchatvideo", new AbsoluteLayout.LayoutParams(Setting.int28, Setting.int28, Setting.int10, rcStatus.bottom + Setting.int10));
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).voidFunction();
            }
        });


        this.addView(btnVideo);

        rcBtnVideo = Setting.GetRect(btnVideo);


        btnAudio = new ImageButtonEx(context, "qqchataudio", new AbsoluteLayout.LayoutParams(rcBtnVideo.width, rcBtnVideo.height, rcBtnVideo.right + Setting.int10, rcBtnVideo.top));
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).voidFunction();
            }
        });

        this.addView(btnAudio);

        // rcBtnVideo is reused as a cursor along the row. After the row it holds btnGroupAdd's
        // rectangle, whose bottom is where the message area begins.
        rcBtnVideo = Setting.GetRect(btnAudio);


        btnGroupAdd = new ImageButtonEx(context, "qqchatgroup_add", new AbsoluteLayout.LayoutParams(rcBtnVideo.width, rcBtnVideo.height, rcBtnVideo.right + Setting.int10, rcBtnVideo.top));
        btnGroupAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room address is passed only for room chats; one-to-one chats pass an empty
                // string.
                Launcher.getInstance(context).ShowQQAddFriendsWnd(isConference ? toUser : "");
            }
        });

        this.addView(btnGroupAdd);

        rcBtnVideo = Setting.GetRect(btnGroupAdd);

        btnApp = new ImageButtonEx(context, "qqchatapp", new AbsoluteLayout.LayoutParams(rcBtnVideo.width, rcBtnVideo.height, rcBtnVideo.right + Setting.int10, rcBtnVideo.top));
        btnApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).CreateWindow("InstalledApps", Setting.GetText(context, "WndUnInstalledApps"), "");

            }
        });

        this.addView(btnApp);

        // This is a provisional height, from under the toolbar to 35 units above the window
        // bottom. It is recomputed once the input box exists.
        imgQQMesBg = Setting.AddImageView(context, this, R.drawable.qqchatmesbg, 0, rcBtnVideo.bottom, lp.width, lp.height - Setting.int35 - rcBtnVideo.bottom);

        rcImgQQMesBg = Setting.GetRect(imgQQMesBg);


        // A 100 by 100 square in the bottom-right corner, 4 units from each edge. Its rectangle
        // sets the width and left edge of the whole right column and the width of the chat area.
        imgQQAd = Setting.AddImageView(context, this, R.drawable.qqchatad, lp.width - Setting.int100 - Setting.int4, lp.height - Setting.int100 - Setting.int4, Setting.int100, Setting.int100);
        rcImgQQAd = Setting.GetRect(imgQQAd);
        imgQQAd.setVisibility(isConference ? View.INVISIBLE : View.VISIBLE);


        // Fills the right column from 4 units below the message area top down to 8 units above the
        // advert. For example, with a message area top of 80 and an advert top of 300, the height
        // is 300 - 80 - 8 = 212.
        imgQQChatImage = Setting.AddImageView(context, this, R.drawable.qqchatimage, rcImgQQAd.left, rcImgQQMesBg.top + Setting.int4, rcImgQQAd.width, rcImgQQAd.top - rcImgQQMesBg.top - Setting.int8, ImageView.ScaleType.FIT_START);

        rcQQChatImage = Setting.GetRect(imgQQChatImage);

        imgQQChatImage.setVisibility(isConference ? View.INVISIBLE : View.VISIBLE);

        // A single-column GridView used as the room member list. It is visible only for room
        // chats.
        lvMember = new GridView(context);


        // If the background bitmap cannot be decoded for lack of memory, the grid is shown without
        // it instead of failing the whole constructor.
        try {
            lvMember.setBackgroundResource(R.drawable.qqmainskin);
        } catch (OutOfMemoryError e) {
        }

        lvMember.setSmoothScrollbarEnabled(true);
        lvMember.setSoundEffectsEnabled(true);
        lvMember.setNumColumns(1);
        lvMember.setVisibility(isConference ? View.VISIBLE : View.INVISIBLE);
        // Records the raw touch point in Setting.MouseX and MouseY and notifies the launcher on
        // each press. It returns false so the grid still scrolls and handles item clicks.
        lvMember.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                try {
                    Launcher.getInstance(context).DesktopClick();
                } catch (Exception e) {
                }

                Setting.MouseX = (int) event.getRawX();
                Setting.MouseY = (int) event.getRawY();

                return false;
            }
        });
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each item is an Occupant. The member's address is rebuilt from the nickname and
                // Setting.IMServer.
                Occupant op = (Occupant) parent.getItemAtPosition(position);

                String toUser = String.format("%s@%s", op.getNickname(), Setting.IMServer);

                // Clicking your own nickname does nothing. Clicking someone not in the roster
                // opens the add-contact screen, and clicking a known contact opens a chat window
                // with them.
                if (!op.getNickname().equals(Setting.LoginUser)) {
                    RosterContact rc = RosterManager.getInstance().getRosterContact(curUser, toUser);

                    if (rc == null) {
                        context.startActivity(ContactAdd.createIntent(context, curUser, toUser, op.getNickname()));

                    } else {
                        Launcher.getInstance(context).ShowQQChatWnd(curUser, toUser);
                    }
                }
            }
        });
        lvMember.setTag("lvMember");
        // The grid covers the column from the chat image top to the advert bottom, which is the
        // area of both images it replaces in room mode.
        this.addView(lvMember, new AbsoluteLayout.LayoutParams(rcImgQQAd.width,
                rcImgQQAd.bottom - rcQQChatImage.top, rcImgQQAd.left, rcQQChatImage.top));


        // The initial coordinates here are temporary. Once both buttons exist, their read-back
        // sizes are used to move them to the bottom row.
        buttonSend = Setting.AddQQButton(context, this, Setting.GetText(context, "BtnQQSendInfo"), Setting.Ratio(100), Setting.Ratio(245));
        rcSend = Setting.GetRect(buttonSend);
        buttonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(buttonSend.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        buttonCancel = Setting.AddQQButton(context, this, Setting.GetText(context, "ButtonClose"), Setting.Ratio(100), Setting.Ratio(245));
        rcCancel = Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Cancel button detaches the window through CloseByView and then runs the same
                // cleanup as the title-bar buttons.
                CloseByView(v);
                FireCloseWindows();
            }
        });

        // Send sits left of the right column with a 10-unit gap, 4 units above the bottom, and
        // Cancel sits directly to its left. For example, with lp.width 400, column width 100 and
        // Send width 60, Send's x is 400 - 100 - 60 - 10 = 230.
        buttonSend.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSend.width, rcSend.height,
                lp.width - rcImgQQAd.width - rcSend.width - Setting.int10, lp.height - rcSend.height - Setting.int4));
        rcSend = Setting.GetRect(buttonSend);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcSend.left - rcCancel.width, rcSend.top));

        // The input box is 80 units tall and ends exactly at the top of the button row. It spans
        // from the left edge to the right column.
        editView = Setting.AddEditText(context, this, "", 0, (int) rcSend.top - Setting.int80, lp.width - rcImgQQAd.width, Setting.int80);
        editView.setPadding(2, 2, 2, 2);
        editView.setBackgroundResource(R.drawable.clearbg);
        editView.setTextSize(Setting.RatioFont(13));

        editView.setGravity(Gravity.TOP);
        // An Enter key event sends the message whatever the send-by-Enter setting says. Returning
        // false leaves the event unconsumed.
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        sendMessage();
                } catch (Exception e) {

                }

                return false;
            }
        });

        rcTxtMessage = Setting.GetRect(editView);


        // Now that the input box exists, the message background is stretched to run from the
        // toolbar bottom to the input box bottom.
        imgQQMesBg.setLayoutParams(new AbsoluteLayout.LayoutParams(rcImgQQMesBg.width, rcTxtMessage.bottom - rcBtnVideo.bottom, rcImgQQMesBg.left, rcImgQQMesBg.top));
        rcImgQQMesBg = Setting.GetRect(imgQQMesBg);


        // A 28-unit strip sits directly above the input box. The formatting and voice buttons
        // below are placed inside it.
        imgMesBtnBg = Setting.AddImageView(context, this, R.drawable.qqchatmesbtnbg, 0, rcTxtMessage.top - Setting.int28, lp.width, Setting.int28);

        rcImgMesBtnBgg = Setting.GetRect(imgMesBtnBg);


        // Strip buttons are 20 by 20, 4 units below the strip top and 10 units apart, placed with
        // the same cursor pattern as the top toolbar.
        btnFont = new ImageButtonEx(context, "qqchatfont", new AbsoluteLayout.LayoutParams(Setting.int20, Setting.int20, Setting.int10, rcImgMesBtnBgg.top + Setting.int4));
        btnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).voidFunction();
            }
        });


        this.addView(btnFont);

        rcBtnFont = Setting.GetRect(btnFont);


        btnFace = new ImageButtonEx(context, "qqchatface", new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        btnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).voidFunction();
            }
        });

        this.addView(btnFace);

        rcBtnFont = Setting.GetRect(btnFace);


        btnQuick = new ImageButtonEx(context, "qqchatquick", new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        btnQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).voidFunction();
            }
        });

        this.addView(btnQuick);

        rcBtnFont = Setting.GetRect(btnQuick);


        btnVoice = new ImageButtonEx(context, "qqchatvoice", new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the speech recognizer dialog; recognized text is sent by onResults.
                speak();
            }
        });

        this.addView(btnVoice);

        rcBtnFont = Setting.GetRect(btnVoice);


        btnCopyScreen = new ImageButtonEx(context, "qqchatcut", new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        btnCopyScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.getInstance(context).voidFunction();
            }
        });

        this.addView(btnCopyScreen);

        rcBtnFont = Setting.GetRect(btnCopyScreen);

        // This list is not added to the window here. init hands it to the PageSwitcher
        // constructor. Its touch listener records the touch point like the member grid's does.
        listView = new ListView(context);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;

                try {
                    Launcher.getInstance(context).DesktopClick();
                } catch (Exception e) {
                }

                Setting.MouseX = (int) event.getRawX();
                Setting.MouseY = (int) event.getRawY();

                return false;
            }
        });


        // Title-bar buttons are anchored at the top-right corner, 9 units in from the edge.
        // Minimize and config are each 28 units wide and sit to the left of the close button.
        closeBtn = new ImageButtonEx(context, "qqwndclose", new AbsoluteLayout.LayoutParams(Setting.Ratio(39), Setting.Ratio(20), lp.width - Setting.Ratio(39) - Setting.int9, 0));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked button's parent is this window, so this removes the window from the
                // launcher's layout before the cleanup runs. The minimize and config buttons do
                // the same.
                Launcher.getInstance(context).al.removeView((View) v.getParent());
                FireCloseWindows();
            }
        });

        this.addView(closeBtn);

        rcBtnClose = Setting.GetRect(closeBtn);


        closeMin = new ImageButtonEx(context, "qqwndmini", new AbsoluteLayout.LayoutParams(Setting.Ratio(28), rcBtnClose.height, rcBtnClose.left - Setting.Ratio(28), rcBtnClose.top));
        closeMin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Launcher.getInstance(context).al.removeView((View) v.getParent());
                FireCloseWindows();

            }
        });

        this.addView(closeMin);

        rcBtnMiin = Setting.GetRect(closeMin);


        closeConfig = new ImageButtonEx(context, "qqwndconfig", new AbsoluteLayout.LayoutParams(Setting.Ratio(28), rcBtnMiin.height, rcBtnMiin.left - Setting.Ratio(28), rcBtnMiin.top));
        closeConfig.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Launcher.getInstance(context).al.removeView((View) v.getParent());
                FireCloseWindows();
            }
        });

        this.addView(closeConfig);


        // Raises the right-column images and the list above the backgrounds that were added
        // earlier.
        imgQQChatImage.bringToFront();
        imgQQAd.bringToFront();
        listView.bringToFront();


        this.setClickable(true);
        this.setFocusable(false);
        // Touches on the background go to movingEventListener, a member not declared in this
        // class.
        imgBg.setOnTouchListener(movingEventListener);

        // init sizes the page switcher from rcImgQQMesBg, rcImgQQAd and rcImgMesBtnBgg, so it must
        // run after all of them are computed.
        init();


        // Raised again after init so the member grid stays above the page switcher that init
        // added.
        lvMember.bringToFront();
        handler.postDelayed(runnable, 0);
        handler1.postDelayed(runnable1, 500);

    }

    /**
     * Repeats the constructor's layout arithmetic for a new window size. Any change to the
     * positions in the constructor must be mirrored here, or the widgets will jump when the window
     * is resized.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {


        this.setLayoutParams(lp);

        rcWnd = Setting.GetRect(lp);

        windowBg.setLayoutParams(Setting.CreateLayoutParams(cornerWidth, cornerWidth, lp.width - cornerWidth * 2, lp.height - cornerWidth * 2));

        imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));

        imgQQMesBtnBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));

        imgQQ.setLayoutParams(Setting.CreateLayoutParams(Setting.int8, Setting.int8, Setting.int40, Setting.int40));

        rcQQ = Setting.GetRect(imgQQ);


        txtNickName.setLayoutParams(Setting.CreateLayoutParams(rcQQ.right + Setting.int10, rcQQ.top, lp.width - rcQQ.right, Setting.int25));

        rcNickname = Setting.GetRect(txtNickName);


        imgPrize.setLayoutParams(Setting.CreateLayoutParams(rcNickname.left, rcNickname.bottom + Setting.int9, Setting.int16, Setting.int16));

        rcPrize = Setting.GetRect(imgPrize);


        imgStatus.setLayoutParams(Setting.CreateLayoutParams(rcPrize.right + Setting.int6, rcPrize.top, Setting.int16, Setting.int16));
        rcStatus = Setting.GetRect(imgStatus);


        txtMemo.setLayoutParams(Setting.CreateLayoutParams(rcStatus.right + Setting.int10, rcStatus.top - Setting.int4, lp.width - rcStatus.right, Setting.int25));


        btnVideo.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int28, Setting.int28, Setting.int10, rcStatus.bottom + Setting.int10));
        rcBtnVideo = Setting.GetRect(btnVideo);


        btnAudio.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnVideo.width, rcBtnVideo.height, rcBtnVideo.right + Setting.int10, rcBtnVideo.top));
        rcBtnVideo = Setting.GetRect(btnAudio);


        btnGroupAdd.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnVideo.width, rcBtnVideo.height, rcBtnVideo.right + Setting.int10, rcBtnVideo.top));

        rcBtnVideo = Setting.GetRect(btnGroupAdd);

        btnApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnVideo.width, rcBtnVideo.height, rcBtnVideo.right + Setting.int10, rcBtnVideo.top));


        imgQQMesBg.setLayoutParams(Setting.CreateLayoutParams(0, rcBtnVideo.bottom, lp.width, lp.height - Setting.int35 - rcBtnVideo.bottom));
        rcImgQQMesBg = Setting.GetRect(imgQQMesBg);


        imgQQAd.setLayoutParams(Setting.CreateLayoutParams(lp.width - Setting.int100 - Setting.int4, lp.height - Setting.int100 - Setting.int4, Setting.int100, Setting.int100));
        rcImgQQAd = Setting.GetRect(imgQQAd);


        imgQQChatImage.setLayoutParams(Setting.CreateLayoutParams(rcImgQQAd.left, rcImgQQMesBg.top + Setting.int4, rcImgQQAd.width, rcImgQQAd.top - rcImgQQMesBg.top - Setting.int8));
        rcQQChatImage = Setting.GetRect(imgQQChatImage);

        lvMember.setLayoutParams(new AbsoluteLayout.LayoutParams(rcImgQQAd.width, rcImgQQAd.bottom - rcQQChatImage.top, rcImgQQAd.left, rcQQChatImage.top));

        // Send and Cancel keep their sizes; only their positions are recomputed from the new
        // bottom edge and the new column.
        rcSend = Setting.GetRect(buttonSend);
        rcCancel = Setting.GetRect(buttonCancel);

        buttonSend.setLayoutParams(new AbsoluteLayout.LayoutParams(rcSend.width, rcSend.height,
                lp.width - rcImgQQAd.width - rcSend.width - Setting.int10, lp.height - rcSend.height - Setting.int4));
        rcSend = Setting.GetRect(buttonSend);
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcCancel.height, rcSend.left - rcCancel.width, rcSend.top));

        editView.setLayoutParams(Setting.CreateLayoutParams(0, rcSend.top - Setting.int80, lp.width - rcImgQQAd.width, Setting.int80));
        rcTxtMessage = Setting.GetRect(editView);


        imgQQMesBg.setLayoutParams(new AbsoluteLayout.LayoutParams(rcImgQQMesBg.width, rcTxtMessage.bottom - rcBtnVideo.bottom, rcImgQQMesBg.left, rcImgQQMesBg.top));
        rcImgQQMesBg = Setting.GetRect(imgQQMesBg);


        imgMesBtnBg.setLayoutParams(Setting.CreateLayoutParams(0, rcTxtMessage.top - Setting.int28, lp.width, Setting.int28));
        rcImgMesBtnBgg = Setting.GetRect(imgMesBtnBg);


        btnFont.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int20, Setting.int20, Setting.int10, rcImgMesBtnBgg.top + Setting.int4));
        rcBtnFont = Setting.GetRect(btnFont);

        btnFace.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        rcBtnFont = Setting.GetRect(btnFace);


        btnQuick.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        rcBtnFont = Setting.GetRect(btnQuick);


        btnVoice.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        rcBtnFont = Setting.GetRect(btnVoice);


        btnCopyScreen.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBtnFont.width, rcBtnFont.height, rcBtnFont.right + Setting.int10, rcBtnFont.top));
        rcBtnFont = Setting.GetRect(btnCopyScreen);


        closeBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(39), Setting.Ratio(20), lp.width - Setting.Ratio(39) - Setting.int9, 0));
        rcBtnClose = Setting.GetRect(closeBtn);


        closeMin.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(28), rcBtnClose.height, rcBtnClose.left - Setting.Ratio(28), rcBtnClose.top));
        rcBtnMiin = Setting.GetRect(closeMin);


        closeConfig.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(28), rcBtnMiin.height, rcBtnMiin.left - Setting.Ratio(28), rcBtnMiin.top));


    }

    /**
     * The rc* fields below hold the rectangle last read back from the widget named next to them.
     * They serve as anchors for placing the next widget in both the constructor and
     * AdjustPosition.
     */
    private ImageButton windowBg;

    private Bitmap bgImg;
    private ImageView imgBg;


    private Bitmap bgImg1;
    private ImageView imgQQMesBtnBg;


    private ImageView imgQQ;

    private Setting.Rect rcQQ;


    private TextView txtNickName;

    private Setting.Rect rcNickname;


    private ImageView imgPrize;

    private Setting.Rect rcPrize;

    private ImageView imgStatus;

    private Setting.Rect rcStatus;

    TextView txtMemo;


    private ImageButtonEx btnVideo;

    private Setting.Rect rcBtnVideo;


    private ImageButtonEx btnAudio;

    private ImageButtonEx btnGroupAdd;

    private ImageButtonEx btnApp;


    private ImageView imgQQMesBg;

    private Setting.Rect rcImgQQMesBg;


    private ImageView imgQQAd;

    private Setting.Rect rcImgQQAd;


    private ImageView imgQQChatImage;

    private Setting.Rect rcQQChatImage;

    private GridView lvMember;


    private WindowButton buttonSend;

    private Setting.Rect rcSend;


    private WindowButton buttonCancel;

    private Setting.Rect rcCancel;


    private EditText editView;

    private Setting.Rect rcTxtMessage;


    private ImageView imgMesBtnBg;

    private Setting.Rect rcImgMesBtnBgg;


    private ImageButtonEx btnFont;

    private Setting.Rect rcBtnFont;


    private ImageButtonEx btnFace;


    private ImageButtonEx btnQuick;


    private ImageButtonEx btnVoice;


    private ImageButtonEx btnCopyScreen;


    private ListView listView;


    private ImageButtonEx closeBtn;

    private Setting.Rect rcBtnClose;


    private ImageButtonEx closeMin;

    private Setting.Rect rcBtnMiin;


    private ImageButtonEx closeConfig;


    /**
     * Rounded avatar bitmaps for the online and offline states. They are recycled in
     * FireCloseWindows and must not be used after that.
     */
    private Bitmap qqLoginImg, qqUnLoginImg;

    private int cornerWidth;

    /**
     * Set once in the constructor from toUser. It selects room mode for the layout and the status
     * refresh.
     */
    private boolean isConference;


    /**
     * Takes the best roster entry for the pair. The status modes unavailable and unsubscribed show
     * the offline avatar; any other mode shows the online one.
     */
    private void refreshStatus() {

        AbstractContact abstractContact = RosterManager.getInstance().getBestContact(curUser, toUser);


        imgQQ.setImageBitmap(abstractContact.getStatusMode() == StatusMode.unavailable ||
                abstractContact.getStatusMode() == StatusMode.unsubscribed ? qqUnLoginImg : qqLoginImg);


        txtNickName.setText(Setting.getQQNickName(abstractContact));
        imgStatus.setImageResource(Setting.getQQStatusIcon(context, abstractContact.getStatusMode()));
        // The memo line uses a fixed text for addresses that contain "conference."; otherwise it
        // shows the contact's detailed status.
        txtMemo.setText(toUser.contains("conference.") ? Setting.GetText(context, "QQStatusMemo") :
                Setting.getQQDetailStatusText(context, abstractContact));


        if (isConference)
            listMember();
    }

    /**
     * Fetches the occupants on a new thread and sends them to mHandler, which binds them to the
     * grid. Errors are only printed, and the grid keeps its previous contents.
     */
    private void listMember() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Collection<Occupant> okps = MUCManager.getInstance().getOccupants(curUser, toUser);

                    Message msg = new Message();
                    msg.what = 111222;
                    msg.obj = okps;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns early, leaving chatViewerAdapter and pageSwitcher unset, when the global instance is
     * unavailable or curUser is null. In that case no listeners are registered.
     */
    private void init() {


        if (!com.xabber.xmpp.Setting.isInstanceAvailable())
            return;

        if (curUser == null || toUser == null) {
            com.xabber.xmpp.Setting.getInstance().onError(R.string.ENTRY_IS_NOT_FOUND);
            return;
        }

        actionWithAccount = null;
        actionWithUser = null;
        actionWithView = null;

        chatViewerAdapter = new ChatViewerAdapter(Launcher.getInstance(context), curUser, toUser);
        chatViewerAdapter.setOnClickListener(this);
        chatViewerAdapter.setOnKeyListener(this);
        chatViewerAdapter.setOnEditorActionListener(this);

        chatViewerAdapter.setOnTextChangedListener(this);

        // The page switcher fills the chat area: from the message area top to the button strip
        // top, and from the left edge to the right column.
        pageSwitcher = new PageSwitcher(context,null,listView);
        this.addView(pageSwitcher, Setting.CreateLayoutParams(0, rcImgQQMesBg.top, rcImgQQAd.left, rcImgMesBtnBgg.top - rcImgQQMesBg.top));

        pageSwitcher.setAdapter(chatViewerAdapter);
        pageSwitcher.setOnSelectListener(this);

        // actionWithAccount and actionWithUser were just cleared, so these defaults always apply
        // here. They point selectChat at the chat this window was opened for.
        if (actionWithAccount == null) {
            actionWithAccount = curUser;
        }
        if (actionWithUser == null) {
            actionWithUser = toUser;
        }

        // Selects the page whose entity matches the pair. The result is ignored. actionWithView is
        // set only by onSelect, so until that runs sendMessage does nothing.
        selectChat(actionWithAccount, actionWithUser);

        addListener();


    }

    /**
     * Stops polling first, then unregisters, saves the page state, hides the keyboard, removes
     * every child and recycles the bitmaps last. Recycling only after the views are removed keeps
     * any view from drawing a recycled bitmap. Everything but the first step is skipped when the
     * global instance is unavailable.
     */
    @Override
    public void FireCloseWindows() {

        handler.removeCallbacks(runnable);

        if (com.xabber.xmpp.Setting.isInstanceAvailable()) {
            com.xabber.xmpp.Setting.getInstance().removeUIListener(OnChatChangedListener.class, this);
            com.xabber.xmpp.Setting.getInstance().removeUIListener(OnContactChangedListener.class, this);
            com.xabber.xmpp.Setting.getInstance().removeUIListener(OnAccountChangedListener.class, this);
            MessageManager.getInstance().removeVisibleChat();

            pageSwitcher.saveState();
            isVisible = false;


            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                try {
                    // getCurrentFocus can return null; the resulting exception is caught and the
                    // keyboard is left as is.
                    imm.hideSoftInputFromWindow(Launcher.getInstance(context).getCurrentFocus().getWindowToken(), 0);//强制隐藏键盘
                } catch (Exception e) {
                }
            }

            this.removeAllViews();

            if(qqLoginImg!=null)qqLoginImg.recycle();
            if(qqUnLoginImg!=null)qqUnLoginImg.recycle();
            if(bgImg!=null)bgImg.recycle();
            if(bgImg1!=null)bgImg1.recycle();
        }

    }



    private ChatViewerAdapter chatViewerAdapter;

    private PageSwitcher pageSwitcher;


    private boolean isVisible;

    /**
     * Registers this window for chat, contact and account events, then refreshes the adapter.
     * Setting isVisible lets onSelect mark the selected chat as visible.
     */
    private void addListener() {
        if (com.xabber.xmpp.Setting.isInstanceAvailable()) {
            com.xabber.xmpp.Setting.getInstance().addUIListener(OnChatChangedListener.class, this);
            com.xabber.xmpp.Setting.getInstance().addUIListener(OnContactChangedListener.class, this);
            com.xabber.xmpp.Setting.getInstance().addUIListener(OnAccountChangedListener.class, this);

            chatViewerAdapter.onChange();
            if (actionWithView != null) {
                chatViewerAdapter.onChatChange(actionWithView, false);
            }

            isVisible = true;
        }
    }




    @Override
    public void onClick(View view) {
        // A title click scrolls the selected page's list to its last message. A click on the
        // chat_send view sends the message.
        switch (view.getId()) {
            case R.id.title:
                ListView listView = (ListView) actionWithView
                        .findViewById(android.R.id.list);
                int size = listView.getCount();
                if (size > 0) {
                    listView.setSelection(size - 1);
                }
                break;
            case R.id.chat_send:
                sendMessage();
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        // Acts only on key-down. Enter sends and consumes the event only when the send-by-Enter
        // setting is on; otherwise the key passes through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    if (SettingsManager.chatsSendByEnter()) {
                        sendMessage();
                        result = true;
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence text) {
        // Reports typing to the chat state manager for the selected chat. sendMessage detaches
        // this listener while it clears the box.
        ChatStateManager.getInstance().onComposing(actionWithAccount, actionWithUser, text);
    }

    /**
     * Copies the selected page's account, user and view into the actionWith* fields. If the window
     * is registered, it marks that chat visible. It then asks the archive for as many history
     * messages as the chat requires and removes its message notification.
     */
    @Override
    public void onSelect() {
        BaseEntity contactItem = (BaseEntity) pageSwitcher.getSelectedItem();
        actionWithAccount = contactItem.getAccount();
        actionWithUser = contactItem.getUser();
        actionWithView = pageSwitcher.getSelectedView();
        if (isVisible)
            MessageManager.getInstance().setVisibleChat(actionWithAccount, actionWithUser);

        MessageArchiveManager.getInstance().requestHistory(actionWithAccount,
                actionWithUser, 0, MessageManager.getInstance().getChat(
                actionWithAccount, actionWithUser).getRequiredMessageCount());

        NotificationManager.getInstance().removeMessageNotification(
                actionWithAccount, actionWithUser);
    }

    @Override
    public void onUnselect() {
        actionWithAccount = null;
        actionWithUser = null;
        actionWithView = null;
    }


    /**
     * Trims only spaces and newlines from both ends; tabs and other whitespace stay. For example,
     * "  hi\n" becomes "hi". Text that is empty after trimming is not sent and the box is left as
     * is.
     */
    private void sendMessage() {
        if (actionWithView != null) {
            String text = editView.getText().toString();

            int begin = 0;
            int end = text.length();
            while (begin < end
                    && (text.charAt(begin) == ' ' || text.charAt(begin) == '\n'))
                ++begin;
            while (begin < end
                    && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\n'))
                --end;
            text = text.substring(begin, end);
            if (!"".equals(text)) {
                // The text listener is detached while the box is cleared, so clearing does not
                // report a composing change, and then it is attached again.
                chatViewerAdapter.setOnTextChangedListener(null);
                editView.setText("");
                chatViewerAdapter.setOnTextChangedListener(this);
                sendMessage(text);
                // The keyboard is hidden when the setting is "always", or when the device is in
                // landscape and the setting is "landscape".
                if (SettingsManager.chatsHideKeyboard() == SettingsManager.ChatsHideKeyboard.always ||
                        getResources().getBoolean(R.bool.landscape)
                                && SettingsManager.chatsHideKeyboard() == SettingsManager.ChatsHideKeyboard.landscape) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
                }

                handler1.postDelayed(runnable1, 500);

            }
        }
    }

    private void focusEditText() {
        editView.setFocusable(true);
        editView.setFocusableInTouchMode(true);
        editView.requestFocus();
        editView.requestFocusFromTouch();
    }

    /**
     * Sends through MessageManager and then redraws the selected page at once, so the new message
     * appears without waiting for a change event.
     */
    private void sendMessage(String text) {

        MessageManager.getInstance().sendMessage(
                actionWithAccount, actionWithUser, text);
        chatViewerAdapter.onChatChange(actionWithView, false);
    }

    /**
     * The parameters hide the fields of the same names, so curUser and toUser in this method refer
     * to the changed chat and not to this window's pair.
     */
    @Override
    public void onChatChanged(String curUser, String toUser, boolean incoming) {

        // If the changed peer is in nshChatLst, it is removed and the launcher is asked to refresh
        // its status display.
        if (com.xabber.xmpp.Setting.nshChatLst.containsKey(toUser)) {
            com.xabber.xmpp.Setting.nshChatLst.remove(toUser);

            if (Launcher.getInstance(context) != null)
                Launcher.getInstance(context).refresQQStatus();

        }

        // Redraws the selected page if it matches the pair, otherwise the visible page if that
        // matches. Otherwise it rebuilds the adapter only when no adapter item matches. A matching
        // chat that is not on screen causes no update.
        BaseEntity baseEntity = (BaseEntity) pageSwitcher.getSelectedItem();

        if (baseEntity != null && baseEntity.equals(curUser, toUser)) {
            chatViewerAdapter.onChatChange(pageSwitcher.getSelectedView(), incoming);
        } else {
            BaseEntity visibleBaseEntity = (BaseEntity) pageSwitcher.getVisibleItem();
            if (visibleBaseEntity != null && visibleBaseEntity.equals(curUser, toUser)) {
                chatViewerAdapter.onChatChange(pageSwitcher.getVisibleView(),
                        incoming);
            } else {
                int size = chatViewerAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    if (((BaseEntity) chatViewerAdapter.getItem(i)).equals(
                            curUser, toUser)) {
                        return;
                    }
                }
                chatViewerAdapter.onChange();
            }
        }
    }

    /**
     * Rebuilds the adapter only when the selected page's entity, or else the visible one, is among
     * the changed contacts.
     */
    @Override
    public void onContactsChanged(Collection<BaseEntity> entities) {
        BaseEntity openedChat = (BaseEntity) pageSwitcher.getSelectedItem();
        if (openedChat != null && entities.contains(openedChat)) {
            chatViewerAdapter.onChange();
        } else {
            BaseEntity visibleChat = (BaseEntity) pageSwitcher.getVisibleItem();
            if (visibleChat != null && entities.contains(visibleChat)) {
                chatViewerAdapter.onChange();
            }
        }
    }

    /**
     * Same rule as onContactsChanged, but the check is on the account of the selected or visible
     * entity.
     */
    @Override
    public void onAccountsChanged(Collection<String> accounts) {
        BaseEntity openedChat = (BaseEntity) pageSwitcher.getSelectedItem();
        if (openedChat != null && accounts.contains(openedChat.getAccount())) {
            chatViewerAdapter.onChange();
        } else {
            BaseEntity visibleChat = (BaseEntity) pageSwitcher.getVisibleItem();
            if (visibleChat != null && accounts.contains(visibleChat.getAccount())) {
                chatViewerAdapter.onChange();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result = false;
        // Only the IME "send" action sends and is consumed. Other editor actions return false.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                sendMessage();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onAccept(DialogBuilder dialogBuilder) {
        switch (dialogBuilder.getDialogId()) {
            case DIALOG_EXPORT_CHAT_ID:
                exportChat((ExportChatDialogBuilder) dialogBuilder);
                break;
        }
    }

    /**
     * Runs the export off the UI thread. The task reads actionWithAccount and actionWithUser when
     * it runs, not when the dialog was accepted.
     */
    private void exportChat(ExportChatDialogBuilder dialogBuilder) {
        ChatExportAsyncTask exportAsync = new ChatExportAsyncTask(dialogBuilder);
        exportAsync.execute(new Void[]{});
    }

    @Override
    public void onDecline(DialogBuilder dialogBuilder) {
    }

    @Override
    public void onCancel(DialogBuilder dialogBuilder) {
    }

    /**
     * Linear search over the adapter's items. The first match becomes the selected page and true
     * is returned; no match leaves the selection as it was and returns false.
     */
    private boolean selectChat(String account, String user) {
        boolean accepted = false;
        for (int i = 0; i < chatViewerAdapter.getCount(); i++) {
            BaseEntity contactItem = (BaseEntity) chatViewerAdapter.getItem(i);
            if (contactItem.equals(account, user)) {
                accepted = true;
                pageSwitcher.setSelection(i);
                break;
            }
        }
        return accepted;
    }

    /**
     * The playback and progress callbacks here are no-ops; only onResults acts on recognizer
     * output.
     */
    public void onBufferPercent(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onEnd(SpeechError speechError) {

    }

    public void onPlayBegin() {

    }

    public void onPlayPaused() {

    }

    public void onPlayPercent(int arg0, int arg1, int arg2) {

    }

    public void onPlayResumed() {

    }

    /**
     * Concatenates every result's text and strips CR and LF. Anything shorter than 2 characters is
     * dropped, which also ends the dictation loop because the dialog is not reopened. Longer text
     * replaces the input box, is sent, and reopens the recognizer 1.5 seconds later.
     */
    @Override
    public void onResults(ArrayList<RecognizerResult> results, boolean arg1) {

        StringBuilder sb = new StringBuilder();
        for (RecognizerResult result : results) {
            sb.append(result.text);
        }
        String res = sb.toString().replace("\n", "").replace("\r", "");
        if (res.length() < 2)
            return;

        editView.setText(res);
        sendMessage();
        handlerSpeak.postDelayed(runnableSpeak, 1500);

    }


    /**
     * doInBackground exports the current chat under the name from the dialog. It returns null when
     * the instance is unavailable or export fails, and in the failure case the error is reported
     * through onError. onPostExecute runs on the UI thread and either offers the file through a
     * share chooser or shows a toast.
     */
    private class ChatExportAsyncTask extends AsyncTask<Void, Void, File> {

        private ExportChatDialogBuilder builder;

        public ChatExportAsyncTask(ExportChatDialogBuilder builder) {
            this.builder = builder;
        }


        @Override
        protected File doInBackground(Void... params) {


            if (!com.xabber.xmpp.Setting.isInstanceAvailable()) {
                return null;
            }

            File file = null;
            try {
                file = MessageManager .getInstance().exportChat(actionWithAccount,
                        actionWithUser, builder.getName());
            } catch (NetworkException e) {
                com.xabber.xmpp.Setting.getInstance().onError(e);
            }
            return file;
        }

        @Override
        public void onPostExecute(File result) {
            if (result != null) {
                if (builder.isSendChecked()) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The exported file is shared as a plain-text stream through a file Uri under
                    // the title of the export_chat string.
                    Uri uri = Uri.fromFile(result);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent,
                            context.getString(R.string.export_chat)));
                } else {
                    Toast.makeText(context,
                            R.string.export_chat_done, Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    private RecognizerDialog iatDialog;

    /**
     * The recognizer dialog is created on first use and reused afterwards. The input box is
     * focused before the dialog opens.
     */
    private void speak() {

        if (iatDialog == null) {
            iatDialog = new RecognizerDialog(context, "appid=YOUR_APP_ID");
            iatDialog.setListener(this);
        }


        focusEditText();

        showIatDialog();

    }


    /**
     * The engine and the 16 kHz sample rate are applied again on every show, before the dialog
     * opens.
     */
    private void showIatDialog() {
        // 设置听写引擎
        String engine = "sms";
        iatDialog.setEngine(engine, "", null);

        iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);

        iatDialog.show();
    }



    /**
     * Wraps the occupant array produced by mHandler. The context parameter is not stored; getView
     * uses the outer window's context.
     */
    private class ApplicationListAdapter extends BaseAdapter {

        private Object[] list;

        private ApplicationListAdapter(Context context, Object[] objects) {

            this.list = objects;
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

        private class ViewHolder {
            ImageView imgRole;
            TextView txtUserName;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Builds a row once, with an icon followed by a single-line name in a horizontal
            // layout, and keeps the pair in a ViewHolder tag so recycled rows skip the
            // construction.
            if (convertView == null) {

                holder = new ViewHolder();
                LinearLayout myLayout1 = new LinearLayout(context);
                myLayout1.setOrientation(LinearLayout.HORIZONTAL);
                myLayout1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                holder.imgRole = Setting.AddImageView(context, myLayout1,
                        R.drawable.btn_regist, 0, Setting.int16, Setting.int16, Setting.int16);

                holder.txtUserName = new CustomTextView(context);
                holder.txtUserName.setTextColor(Color.DKGRAY);
                holder.txtUserName.setSingleLine();
                holder.txtUserName.setTextSize(Setting.RatioFont(12));
                holder.txtUserName.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        Setting.int24));
                myLayout1.addView(holder.txtUserName);

                convertView = myLayout1;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Occupant opt = (Occupant) list[position];

            // Moderators get the btn_regist icon. Everyone else gets the icon for their status
            // mode.
            holder.imgRole.setImageResource(opt.getRole() == Role.moderator ? R.drawable.btn_regist :
                    Setting.getQQStatusIcon(context, opt.getStatusMode()));
            // The nickname is shortened by Setting.Substring with a limit of 10 and the suffix
            // "..".
            holder.txtUserName.setText(Setting.Substring(opt.getNickname(), 10, ".."));
            return convertView;
        }
    }

}
