/*
 * Shows a chat status icon that is static when idle and blinks, with a sound, while a friend
 * request, group-chat invitation or unread chat waits; a tap handles the oldest waiting item
 * through a dialog or opens a window. While the user is logged in, a Handler runnable calls
 * checkQQInfo every 10 seconds. checkQQInfo first calls getRoomConnect, which finds the XMPP
 * connection through AccountManager and registers a Smack invitation listener that fills the
 * static nshInvateData table. Accepting a friend request goes through acceptSubscription, which
 * visits a web page through WebTransfer; the title listener set in the constructor parses the
 * reply and adds the contact. State is shared through static fields of Setting,
 * com.xabber.xmpp.Setting and QQMainWnd.
 */
package com.velneno.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.QQMainWnd;
import com.velneno.R;
import com.velneno.Setting;
import com.velneno.WebQQWnd;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.NoSortHashtable;
import com.xabber.android.data.NetworkException;
import com.xabber.android.data.account.AccountItem;
import com.xabber.android.data.account.AccountManager;
import com.xabber.android.data.connection.ConnectionThread;
import com.xabber.android.data.message.MessageManager;
import com.xabber.android.data.roster.PresenceManager;
import com.xabber.android.data.roster.RosterManager;

import java.util.ArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class QQStatus extends AbsoluteLayout {
    private ImageView qqImg;
    private Context context;

    /**
     * Pending group-chat invitations, static so every instance shares them. They are keyed by
     * inviter plus room, so a repeated invitation from the same inviter to the same room is stored
     * once; an entry leaves after a successful join or a decline.
     */
    private static NoSortHashtable nshInvateData = new NoSortHashtable();
    private boolean hasConnectQQ = false;
    /**
     * Animation taken from the icon while items are waiting, kept so that later checks can stop
     * it.
     */
    private AnimationDrawable recordingTransition = null;
    /**
     * Limits the message sound to once between taps: checkQQInfo clears it after playing, and
     * QQCommand sets it again.
     */
    private boolean isCanBeep = true;
    /**
     * Created without a looper argument, so it binds to the constructing thread's looper and the
     * refresh runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts itself every 10 seconds while the user is logged in: from when the view is built, or
     * from a sign-in (followLogin).
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkQQInfo();
            handler.postDelayed(this, 10000);
        }

    };
    private ViewGroup menuWnd;

    /**
     * Holds one invitation's connection and parameters until the user answers its dialog in
     * QQCommand.
     */
    public class InviteData {
        Connection conn;
        String room;
        String inviter;
        String password;
        String reason;
    }

    /**
     * Builds the icon to fill the view, wires touch, tap and long-press handling, starts the
     * refresh while logged in, and creates the web lookup used to add friends. If creating
     * WebTransfer throws, the constructor stops there: wt stays null, acceptSubscription then does
     * nothing, and the icon is not brought to front.
     */
    QQStatus(final Context context, LayoutParams lp, ViewGroup menuWnd) {
        super(context);
        this.menuWnd = menuWnd;
        this.context = context;

        this.setLayoutParams(lp);
        qqImg = Setting.AddImageView(context, this, R.drawable.qq_unlogin, 0, 0, lp.width, lp.height);

        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                // Returning false lets the click and long-click listeners still receive the
                // gesture.
                return false;
            }
        });

        qqImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QQCommand();
            }
        });

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (Setting.IsLogin() && Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).ShowQQMainMenu();
                    HideFloatBarStartMenu();
                }
                // Returning true consumes the long press, so it is not also handled as a tap.
                return true;
            }
        });
        if (Setting.IsLogin()) {
            // The first check runs at once so the icon is right before the first 10-second tick.
            checkQQInfo();
            handler.postDelayed(runnable, 10000);// 十秒刷一次呼吸灯效果
        }

        try {
            wt = new WebTransfer(context, Setting.GetText(context, "QueryQQFriends"));
        } catch (Exception e) {
            return;
        }

        // Handles the reply to the lookup started in acceptSubscription. The title holds records
        // split by |f!!g|, and each record's fields are split by |f!g|; the first record with
        // fields is used and the method returns. For tag a|f!g|b@h and title x|f!g|Name|f!!g|,
        // paraInfo is [a, b@h], userinfo is [x, Name], and contact b@h is created under the name
        // Name. Without |f!!g| in the title, the user is told that no friend was found.
        wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                String title = event.getPara().toString();
                if (title.contains("|f!!g|")) {
                    String[] para = title.split("\\|f\\!\\!g\\|");
                    for (String data : para) {
                        if (data.contains("|f!g|")) {
                            String[] userinfo = data.split("\\|f\\!g\\|");
                            String[] paraInfo = wt.getTag().toString().split("\\|f\\!g\\|");
                            // Runs only when the XMPP setting instance exists. A NetworkException
                            // from accepting is reported and the contact is still added; one from
                            // adding the contact skips the request for the other side's
                            // subscription.
                            if (com.xabber.xmpp.Setting.isInstanceAvailable()) {
                                try {
                                    PresenceManager.getInstance().acceptSubscription(paraInfo[0], paraInfo[1]);
                                } catch (NetworkException e1) {
                                    com.xabber.xmpp.Setting.getInstance().onError(e1);
                                }
                                try {
                                    RosterManager.getInstance().createContact(paraInfo[0], paraInfo[1], userinfo[1], new ArrayList<String>());
                                    PresenceManager.getInstance().requestSubscription(paraInfo[0], paraInfo[1]);
                                } catch (NetworkException e1) {
                                    com.xabber.xmpp.Setting.getInstance().onError(e1);
                                }
                                MessageManager.getInstance().openChat(paraInfo[0], paraInfo[1]);
                                if (com.xabber.xmpp.Setting.nshRequestLst.size() > 0 || com.xabber.xmpp.Setting.nshChatLst.size() > 0) {

                                }
                            }
                            return;
                        }
                    }
                } else {
                    Setting.ShowMessage(context, Setting.GetText(context, "NoQueryQQFriend"));
                }
                return;
            }
        });
        qqImg.bringToFront();
    }

    /**
     * The user signed in or off: the 10-second refresh runs while a user is signed in, and the icon
     * shows the state now.
     */
    public void followLogin() {
        // Removing pending callbacks before run() keeps a single refresh chain; without it, each
        // sign-in would add another loop posting every 10 seconds.
        handler.removeCallbacks(runnable);
        if (Setting.IsLogin())
            runnable.run();
        else
            checkQQInfo();
    }

    /**
     * Resizes the view and makes the icon fill the new bounds from its top-left corner.
     */
    void AdjustPosition(LayoutParams lp) {
        this.setLayoutParams(lp);
        qqImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    /**
     * Created in the constructor; its tag carries the account and address from acceptSubscription
     * to the title listener.
     */
    private WebTransfer wt;

    /**
     * Makes sure the XMPP layer is set up and that QQMainWnd.conn and the invitation listener are
     * in place; checkQQInfo calls it on every refresh while logged in.
     */
    public void getRoomConnect() {
        try {
            // Sets up the XMPP Setting once with the launcher's user, password, nick, and screen
            // and font values, when both credentials are set and the XMPP side holds no user yet.
            if (!Setting.LoginUser.equals("") && (!Setting.LoginPass.equals("")) && com.xabber.xmpp.Setting.LoginUser.equals("")) {
                new com.xabber.xmpp.Setting(context.getApplicationContext());
                com.xabber.xmpp.Setting.SetLoginInfo(Setting.LoginUser, Setting.LoginPass, Setting.LoginNick);
                com.xabber.xmpp.Setting.updateFontPara(Setting.CurrentScreenRate == Setting.ScreenRate.SVGA, Setting.CurrentScreenRate == Setting.ScreenRate.SSWVGA, Setting.IconSizeAdjust, Setting.ScreenScale, Setting.IsShowQQ);
            }
            if (AccountManager.getInstance() == null)
                return;
        } catch (Error | Exception e) {
            return;
        }
        // The account search runs only while no connection is cached; hasConnectQQ is cleared so
        // that a newly found connection gets its listener.
        if (QQMainWnd.conn == null) {
            hasConnectQQ = false;
            try {
                // Matches accounts that are user@IMServer, with or without a resource, using the phone number when not
                // logged in. If several match, the last one's connection is kept.
                String me = (Setting.IsLogin() ? Setting.LoginUser : Setting.GetPhoneNumber(context)) + "@" + Setting.IMServer;
                for (String account : AccountManager.getInstance().getAccounts()) {
                    if (account.equals(me) || account.startsWith(me + "/")) {
                        QQMainWnd.myAccound = account;
                        AccountItem at = AccountManager.getInstance().getAccount(account);
                        if (at != null) {
                            ConnectionThread ct = at.getConnectionThread();
                            if (ct != null) {
                                QQMainWnd.conn = ct.getXMPPConnection();
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

        }

        // hasConnectQQ turns true once the listener is registered, and false again while no
        // connection is known, so the listener is registered once per connection.
        if (QQMainWnd.conn != null && !hasConnectQQ) {
            try {
                // Each invitation is stored once by inviter plus room; QQCommand later shows it,
                // and checkQQInfo blinks the icon for it.
                MultiUserChat.addInvitationListener(QQMainWnd.conn, new InvitationListener() {
                    @Override
                    public void invitationReceived(Connection conn, String room,
                                                   String inviter, String reason, String password,
                                                   Message message) {
                        String key = inviter + room;
                        if (!nshInvateData.containsKey(key)) {
                            InviteData data = new InviteData();
                            data.conn = conn;
                            data.room = room;
                            data.inviter = inviter;
                            data.password = password;
                            data.reason = reason;
                            nshInvateData.put(key, data);
                            hasConnectQQ = true;
                        }
                    }
                });
                hasConnectQQ = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles a tap. When not logged in, it opens the login window; a list that is not yet built
     * is built and shown. Otherwise the oldest pending friend request is offered in a dialog, or,
     * if there is none, the oldest invitation. Then, in an active session, the oldest chat is
     * opened or the main window is shown.
     */
    protected void QQCommand() {
        // A tap re-enables the sound, so the next waiting item beeps again.
        isCanBeep = true;
        if (Launcher.getInstance(context) == null)
            return;
        if (!Setting.IsLogin()) {
            Launcher.getInstance(context).ShowQQWindow();
            return;
        }
        if (Setting.IsLogin()) {
            if (Launcher.getInstance(context).viewQQList == null) {
                Launcher.getInstance(context).initQQList();
                Launcher.getInstance(context).ShowQQPanel(true);
                return;
            } else {
                if (com.xabber.xmpp.Setting.nshRequestLst.size() > 0) {// 对方请求加好友
                    // Index 0 is the oldest request; its value is the local account, and its key
                    // is the requester's bare address, which is also used to remove it afterwards.
                    final String account = com.xabber.xmpp.Setting.nshRequestLst.get(0).toString();
                    final String bareAddress = com.xabber.xmpp.Setting.nshRequestLst.getKey(0).toString();
                    new CommonDialog(context).setTitle(Setting.GetText(context, "Alarm")).setMessage(Setting.getAccountName(bareAddress)
                            + Setting.GetText(context, "RequestAddFriend"))
                            .setIconId(R.drawable.icon_question)
                            .setPositiveButton(Setting.GetText(context, "Confirm"),new DialogInterface.OnClickListener() {// 确定
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            try {
                                                // Starts the web lookup whose reply adds the
                                                // contact; the request is dropped from the list
                                                // whether this fails or not.
                                                acceptSubscription(account, bareAddress);
                                            } catch (NetworkException e) {
                                                Setting.ShowMessage(context, Setting.GetText(context, "AddFriendFailure"));
                                            }
                                            checkQQInfo();
                                            com.xabber.xmpp.Setting.nshRequestLst.remove(bareAddress);
                                            Launcher.getInstance(context).switchQQ(false);
                                        }
                                    })
                            .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() { // 取消
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    try {
                                        // Declining sends a refusal of the subscription; a network
                                        // failure is only logged, and the request is still
                                        // removed.
                                        PresenceManager.getInstance().discardSubscription(account, bareAddress);
                                    } catch (NetworkException e) {
                                        e.printStackTrace();
                                    }
                                    checkQQInfo();
                                    com.xabber.xmpp.Setting.nshRequestLst.remove(bareAddress);
                                    dialog.cancel();
                                }
                            }).show();
                    return;
                } else if (nshInvateData.size() > 0) {
                    // Oldest invitation; the key is rebuilt from inviter and room so that the same
                    // entry is removed after the answer.
                    InviteData data = (InviteData) nshInvateData.get(0);
                    final Connection conn = data.conn;
                    final String room = data.room;
                    final String inviter = data.inviter;
                    final String password = data.password;
                    final String reason = data.reason;
                    final String key = inviter + room;
                    new CommonDialog(context)
                            .setTitle(Setting.GetText(context, "Alarm"))
                            .setMessage(
                                    Setting.getAccountName(inviter) + "邀请您加入聊天室“"
                                            + Setting.getAccountName(room) + "”，附加留言“"
                                            + reason + "”,您想现在就加入吗？")
                            .setIconId(R.drawable.icon_question)
                            .setPositiveButton(
                                    Setting.GetText(context, "Confirm"),// 确定
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            MultiUserChat muc2 = new MultiUserChat(
                                                    conn, room);
                                            try {
                                                // On a join failure the user is told and the
                                                // invitation is kept.
                                                muc2.join(Setting.LoginNick, password);
                                            } catch (Exception e) {
                                                Setting.ShowMessage(context, "加入聊天室失败！");
                                                return;
                                            }
                                            nshInvateData.remove(key);
                                            Launcher.getInstance(context).switchQQ(false);
                                        }
                                    })
                            .setNegativeButton(Setting.GetText(context, "Cancel"),// 取消
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                            try {
                                                // The decline is sent with the user's nick in its
                                                // message; any failure is ignored, and the
                                                // invitation is removed all the same.
                                                MultiUserChat.decline(conn, room,
                                                        inviter, Setting.LoginNick + "拒绝了你的请求！");
                                            } catch (Exception e) {
                                            }
                                            nshInvateData.remove(key);
                                            dialog.cancel();
                                        }
                                    }).show();
                }
                if (Setting.isQQActive()) {
                    if (com.xabber.xmpp.Setting.nshChatLst.size() > 0) {
                        // The oldest chat is taken off the list before the filter, so a group
                        // message is dropped without being opened when group alerts are off.
                        String curUser = com.xabber.xmpp.Setting.nshChatLst.get(0).toString();
                        String toUser = com.xabber.xmpp.Setting.nshChatLst.getKey(0).toString();
                        com.xabber.xmpp.Setting.nshChatLst.remove(0);
                        if (QQMainWnd.IsAlertGroupMessage || !toUser.contains("@muc.")) {// 是否接收群组消息或者不是群组消息
                            Launcher.getInstance(context).ShowQQChatWnd(curUser, toUser);
                            checkQQInfo();
                            Launcher.getInstance(context).switchQQ(false);
                        }
                    } else {
                        Launcher.getInstance(context).ShowQQWindow();
                    }
                } else {
                    Launcher.getInstance(context).ShowQQWindow();
                }
            }
            // Reached unless the tap returned early for login, list building or a friend-request
            // dialog.
            HideFloatBarStartMenu();
        }
    }

    /**
     * Acts only when the parent view is a FloatStatusBar; other parents are left as they are.
     */
    private void HideFloatBarStartMenu() {
        if (menuWnd instanceof FloatStatusBar) {
            ((FloatStatusBar) menuWnd).DisplayStartMenu();
            Launcher.isSwitchFromFloatBar = true;
            Execute.ShowHomeScreen(context.getApplicationContext());
        }
    }

    /**
     * Searches by the part of the address before @; for example, 12345@host gives key 12345. The
     * account and address are stored as the tag that the title listener splits. With no
     * WebTransfer, nothing is requested.
     */
    private void acceptSubscription(String account, String bareAddress) throws NetworkException {
        String user = bareAddress;
        if (user.contains("@"))
            user = bareAddress.split("@")[0];
        String url = Setting.WebRoot + "Tools/searchqqfriends.aspx?ex=y&key=" + user;
        if (wt != null) {
            wt.setTag(account + "|f!g|" + bareAddress);
            wt.VisitUrl(url);
        }
    }

    /**
     * Updates the icon. When not logged in, it shows the web state only, and with IsShowQQ off it
     * leaves the icon as it is. Otherwise it refreshes the connection, then blinks and beeps while
     * a friend request or invitation waits, or while an unfiltered chat waits in an active
     * session. In every other case it shows online if the web side is alive or an active session
     * has no chats waiting.
     */
    public void checkQQInfo() {
        if (qqImg == null)
            return;
        if (!Setting.IsLogin()) {// 处理无参数情况下的闪动和设置网页qq的闪动
            setQQStatus(WebQQWnd.isQQAlive);
            return;
        }
        if (!Setting.IsShowQQ) {
            return;
        }
        getRoomConnect();
        if (com.xabber.xmpp.Setting.nshRequestLst.size() <= 0 && nshInvateData.size() <= 0) {
            boolean isMobileQQAlive = false;
            if (Setting.isQQActive()) {
                if (com.xabber.xmpp.Setting.nshChatLst.size() > 0) {
                    String toUser = com.xabber.xmpp.Setting.nshChatLst.getKey(0).toString();
                    if (QQMainWnd.IsAlertGroupMessage || !toUser.contains("@muc.")) {// 是否接收群组消息或者不是群组消息
                        qqImg.setImageResource(R.drawable.remote_recording_transition);
                        // The cast relies on remote_recording_transition being an animation
                        // drawable; starting it makes the icon blink.
                        recordingTransition = (AnimationDrawable) qqImg.getDrawable();
                        if (recordingTransition != null)
                            recordingTransition.start();
                        if (isCanBeep) {
                            Setting.playSound(context, "msg");
                        }
                        isCanBeep = false;
                        return;
                    } else {// 不接收该群组消息时移除
                        // A filtered group message at the head is removed and isMobileQQAlive
                        // stays false, so the icon then shows online only if WebQQWnd.isQQAlive.
                        com.xabber.xmpp.Setting.nshChatLst.remove(0);
                    }
                } else {
                    if (recordingTransition != null)
                        recordingTransition.stop();
                    // An active session with nothing waiting counts as online.
                    isMobileQQAlive = true;
                }
            } else {
                if (recordingTransition != null)
                    recordingTransition.stop();
            }
            setQQStatus(WebQQWnd.isQQAlive || isMobileQQAlive);
            return;
        } else {
            try {
                // An Error raised while setting the animation resource is caught so that the
                // refresh goes on.
                qqImg.setImageResource(R.drawable.remote_recording_transition);
            } catch (Error e) {
            }
            recordingTransition = (AnimationDrawable) qqImg.getDrawable();
            if (recordingTransition != null)
                recordingTransition.start();
            if (isCanBeep) {
                Setting.playSound(context, "msg");
            }
            isCanBeep = false;
        }
    }

    public void setQQStatus(boolean isOnline) {
        // Replaces any animation with a static bitmap read through Setting.readBitMap.
        qqImg.setImageBitmap(Setting.readBitMap(context, isOnline ? R.drawable.qq_login : R.drawable.qq_unlogin));
    }
}
