/*
 * Runs a floating add-friend wizard for one user. It loads that user's profile into the detail
 * views, then moves through three panels: message input, group selection and the send result. A
 * single next button drives the panels, and its current text decides what a click does. A copy of
 * the launcher's group list feeds the dropdown adapter. Picking a group from the list, creating
 * one, or the profile arriving sets curGroupId, which both send paths pass to friendManage. Every
 * close control removes the window from the launcher's layout.
 */
package com.velneno;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.velneno.control.QQNetworkAccess;
import com.velneno.control.SuperWindow;
import com.velneno.launcher.Launcher;
import com.velneno.control.CommonDialog;
import com.miraria.mobiletool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every handler and network callback works on the view fields that init fills in, so those fields
 * must be set before any click or callback can arrive.
 */
class QQAddFriendDetailWnd extends SuperWindow {
    /**
     * View.inflate with this window as root attaches the layout and returns that root, so
     * mRootView is this window itself.
     */
    private View mRootView;
    private Context context;
    private String username;
    /**
     * Used only to load the profile photo into mPhoto.
     */
    private AQuery aq;
    private ImageView imageClose;
    private ImageView imageHide;
    private LinearLayout mRootInputMsg;
    private LinearLayout mRootResult;
    private LinearLayout mRootSelectGroup;
    private ImageView mPhoto;
    private ImageView mGroupSelect;
    private RelativeLayout mGroupSelectLL;
    private ImageView mImageCompelte;
    private ProgressBar mProgress;
    private TextView mTextResult;
    private TextView textNext;
    private TextView textClose;
    private TextView title;
    private TextView mNickname;
    private TextView mUserName;
    private TextView mAge;
    private TextView mSex;
    private TextView mAddress;
    private TextView mTextCreateGroup;

    private EditText mMsgEdit;
    private EditText mNameEdit;
    private TextView mGroupEdit;
    private ListView mGroupList;
    /**
     * Reads mQQGroupListInfo directly, so any change to that list needs notifyDataSetChanged
     * before the dropdown shows it.
     */
    private MyBaseAdapter adapter;

    /**
     * Holds the name last confirmed in the create-group dialog, so the subGroup callback can show
     * it and store it with the new group.
     */
    private String curGroupName;
    /**
     * Per instance, so each window sends the group picked or created in that window.
     */
    private String curGroupId;

    /**
     * List order is display order. Row positions in the dropdown index straight into this list,
     * and entry 0 becomes the default group once the profile loads.
     */
    private List<QQGroupListInfo> mQQGroupListInfo = new ArrayList<QQGroupListInfo>();

    /**
     * params places the window inside the launcher's AbsoluteLayout, and username is the account
     * the request is sent to.
     */
    QQAddFriendDetailWnd(final Context context, String username, AbsoluteLayout.LayoutParams params) {
        super(context);

        this.context = context;
        this.username = username;
        // Copies the launcher's group list, so later additions here touch only this copy. If the
        // launcher has none, the list stays empty and curGroupId stays unset.
        if(Launcher.getInstance(context).getGroupListInfos() != null) {
            mQQGroupListInfo.addAll(Launcher.getInstance(context).getGroupListInfos());
        }


        aq = new AQuery(this);
        setLayoutParams(params);
        mRootView = View.inflate(context, R.layout.qq_addfriend_detail, this);
        setClickable(true);
        setFocusable(true);
        mRootView.setOnTouchListener(movingEventListener);

        // Must run after the inflate, because it looks views up in the inflated layout, and before
        // the profile request, so the callback finds its views set.
        init();


        // Only getData is used here, and params is ignored. The extra true flag is passed through
        // as it stands.
        QQNetworkAccess.getUserInfo(context, username, true, new QQNetworkAccess.XmlCallback() {
            @Override
            public void params(XmlDom xml) {

            }

            @Override
            public void getData(Object object) {
                // Any other result leaves the detail views as inflated and curGroupId unset.
                if (!(object instanceof QQUserInfo)) {
                    return;
                }

                QQUserInfo user = (QQUserInfo) object;

                aq.id(mPhoto).image(
                        user.getIcon(), true, true, 160,R.drawable.qq_login);
                mUserName.setText(user.getUserName());
                mNickname.setText(user.getNickName());
                mSex.setText(context.getResources().getString(R.string.qq_sex) + user.getSex());
                mAge.setText(context.getResources().getString(R.string.qq_age) + user.getAge());
                mAddress.setText(context.getResources().getString(R.string.qq_address) + user.getRegion());
                // The nickname is prefilled as the remark name that is later sent with the
                // request, and the user can edit it.
                mNameEdit.setText(user.getNickName());
                // This runs only when the profile arrives. If the user picked a group before then,
                // the choice is reset to the first group. With an empty list, curGroupId stays
                // null unless a group is created.
                if(mQQGroupListInfo != null && mQQGroupListInfo.size() > 0) {
                    mGroupEdit.setText(mQQGroupListInfo.get(0).getTitle());
                    curGroupId = mQQGroupListInfo.get(0).getGroupID();
                }
            }
        });
    }

    private void init() {
        title=(TextView)mRootView.findViewById(R.id.title);
        textClose=(TextView)mRootView.findViewById(R.id.button_close);
        imageClose=(ImageView)mRootView.findViewById(R.id.iv_close);
        imageHide=(ImageView)mRootView.findViewById(R.id.iv_hide);
        mRootInputMsg=(LinearLayout)mRootView.findViewById(R.id.ll_input_msg);
        mRootResult=(LinearLayout)mRootView.findViewById(R.id.ll_add_result);
        mRootSelectGroup=(LinearLayout)mRootView.findViewById(R.id.select_group);
        mGroupSelectLL=(RelativeLayout)mRootView.findViewById(R.id.ll_group);
        mImageCompelte=(ImageView)mRootView.findViewById(R.id.image_compelte);
        mProgress=(ProgressBar)mRootView.findViewById(R.id.progress);
        mTextResult=(TextView)mRootView.findViewById(R.id.text_result);
        mPhoto=(ImageView)mRootView.findViewById(R.id.iv_photo);
        mGroupSelect=(ImageView)mRootView.findViewById(R.id.group_select);
        mNickname=(TextView)mRootView.findViewById(R.id.tv_nickname);
        mUserName=(TextView)mRootView.findViewById(R.id.tv_username);
        mAge=(TextView)mRootView.findViewById(R.id.tv_age);
        mSex=(TextView)mRootView.findViewById(R.id.tv_sex);
        mAddress=(TextView)mRootView.findViewById(R.id.tv_address);
        mTextCreateGroup=(TextView)mRootView.findViewById(R.id.text_create_group);
        mMsgEdit=(EditText)mRootView.findViewById(R.id.msg_edit);
        mNameEdit=(EditText)mRootView.findViewById(R.id.name_edit);
        mGroupEdit=(TextView)mRootView.findViewById(R.id.group_edit);
        mGroupList=(ListView)mRootView.findViewById(R.id.group_list);
        adapter = new MyBaseAdapter();
        mGroupList.setAdapter(adapter);
        // Both start hidden. mGroupSelectLL has no tag yet, so the first tap on it takes the open
        // branch.
        mGroupList.setVisibility(GONE);
        mImageCompelte.setVisibility(GONE);
        // Because rows map one-to-one to list entries, position selects the group directly.
        // Setting the tag to "down" makes the next tap on the selector open the list again.
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mGroupEdit.setText(mQQGroupListInfo.get(position).getTitle());
                mGroupList.setVisibility(GONE);
                mGroupSelectLL.setTag("down");
                curGroupId = mQQGroupListInfo.get(position).getGroupID();
                mGroupSelect.setBackgroundResource(R.drawable.qqmaindown);
            }
        });

        textNext=(TextView)mRootView.findViewById(R.id.button_next);
        // The title shows the logged-in nickname followed by the add-contact label.
        title.setText(Setting.LoginNick + " - " + context.getResources().getString(R.string.MenuContactAdd));

        // The action is chosen by comparing the button text with string resources. ButtonNext
        // advances the panels, and send_add_request_agin resends. Any other text does nothing.
        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (textNext.getText().equals(QQAddFriendDetailWnd.this.context.getString(R.string.ButtonNext))) {
                    // Step one to step two: leaves message input for group selection.
                    if (mRootInputMsg.getVisibility() == VISIBLE) {
                        mRootSelectGroup.setVisibility(VISIBLE);
                        mRootResult.setVisibility(GONE);
                        mRootInputMsg.setVisibility(GONE);
                    } else if (mRootSelectGroup.getVisibility() == VISIBLE) {
                        mRootSelectGroup.setVisibility(GONE);
                        textNext.setVisibility(GONE);
                        textClose.setText(R.string.ButtonComplete);
                        mRootResult.setVisibility(VISIBLE);
                        mRootInputMsg.setVisibility(GONE);

                        String msg = mMsgEdit.getText().toString();
                        mProgress.setVisibility(VISIBLE);
                        mImageCompelte.setVisibility(GONE);
                        mTextResult.setText(R.string.send_add_request);
                        // The request carries the username, the remark, curGroupId and the
                        // message, with 3 and false passed as they stand. A params call means
                        // success, and getData with "onFail" means failure.
                        QQNetworkAccess.friendManage(context, username, mNameEdit.getText().toString(), curGroupId, msg, 3, false, new QQNetworkAccess.XmlCallback() {
                            @Override
                            public void params(XmlDom xml) {
                                mProgress.setVisibility(GONE);
                                mImageCompelte.setBackgroundResource(R.drawable.theme_checked);
                                mImageCompelte.setVisibility(VISIBLE);
                                mTextResult.setText(R.string.send_add_request_success);

                            }

                            @Override
                            public void getData(Object object) {
                                // On failure, next comes back with the retry text, so the
                                // following click takes the resend branch while the result panel
                                // stays shown.
                                if("onFail".equals(object)) {
                                    mProgress.setVisibility(GONE);
                                    textNext.setText(R.string.send_add_request_agin);
                                    textNext.setVisibility(VISIBLE);
                                    mImageCompelte.setBackgroundResource(R.drawable.btn_close);
                                    mImageCompelte.setVisibility(VISIBLE);
                                    mTextResult.setText(R.string.send_add_request_fail);
                                }
                            }
                        });
                    }


                } else if (textNext.getText().equals(QQAddFriendDetailWnd.this.context.getString(R.string.send_add_request_agin))) {
                    String msg = mMsgEdit.getText().toString();
                    mProgress.setVisibility(VISIBLE);
                    mImageCompelte.setVisibility(GONE);
                    mTextResult.setText(R.string.send_add_request);
                    QQNetworkAccess.friendManage(context, username, mNameEdit.getText().toString(), curGroupId, msg, 3, false, new QQNetworkAccess.XmlCallback() {
                        @Override
                        public void params(XmlDom xml) {
                            mProgress.setVisibility(GONE);
                            textNext.setVisibility(GONE);
                            mImageCompelte.setBackgroundResource(R.drawable.theme_checked);
                            mImageCompelte.setVisibility(VISIBLE);
                            mTextResult.setText(R.string.send_add_request_success);

                        }

                        @Override
                        public void getData(Object object) {
                            if("onFail".equals(object)) {
                                mProgress.setVisibility(GONE);
                                mImageCompelte.setBackgroundResource(R.drawable.btn_close);
                                mImageCompelte.setVisibility(VISIBLE);
                                mTextResult.setText(R.string.send_add_request_fail);
                            }
                        }
                    });
                }
            }
        });
        // The close icon, the hide icon and the close/Complete text all do the same thing: remove
        // the window.
        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
        imageHide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
        textClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });

        // The tag records the list state, with "right" meaning open. A null or "down" tag opens
        // the list. For example, tap 1 (tag null) opens it and sets "right", tap 2 closes it and
        // sets "down", and tap 3 opens it again.
        mGroupSelectLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mGroupSelectLL.getTag() != null && !mGroupSelectLL.getTag().equals("down")) {
                    mGroupList.setVisibility(GONE);
                    mGroupSelectLL.setTag("down");
                    mGroupSelect.setBackgroundResource(R.drawable.qqmaindown);
                } else {
                    mGroupList.setVisibility(VISIBLE);
                    mGroupSelectLL.setTag("right");
                    mGroupSelect.setBackgroundResource(R.drawable.qqmainright);
                }

            }
        });


        // Asks for a new group name in a CommonDialog. Auto-close is turned off, so the dialog
        // stays open after a duplicate or failed create and closes only on a successful create or
        // on Cancel.
        mTextCreateGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText edit=new EditText(context);
                CommonDialog builder = new CommonDialog(context)
                        .setIconId(R.drawable.icon_alert)
                        .setTitle(context.getString(R.string.InputNewGroup))
                        .setMessage(context.getString(R.string.InputNewShortcut))
                        .setPositiveButton(context.getString(R.string.Confirm),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        curGroupName = edit.getText().toString();
                                        // The duplicate check compares titles exactly against this
                                        // window's copy. An empty name is not rejected here and is
                                        // sent as typed.
                                        for(QQGroupListInfo item : mQQGroupListInfo) {
                                            if(item.getTitle().equals(curGroupName)) {
                                                ToastUtils.showLongToast(R.string.qq_create_group_fail);
                                                return;
                                            }
                                        }

                                        // The current group stays selected until a usable id
                                        // comes back.
                                        QQNetworkAccess.subGroup(context, "", curGroupName, 0, false, new QQNetworkAccess.XmlCallback() {
                                            // Only the params callback carries the result. getData
                                            // is left empty.
                                            @Override
                                            public void params(XmlDom xml) {
                                                // The "success" text is parsed as an int. Values up
                                                // to 2, or a null reply, are treated as failure with
                                                // a toast, and the dialog stays open.
                                                if(xml == null || Integer.parseInt(xml.text("success")) <= 2) {
                                                    ToastUtils.showLongToast(R.string.qq_create_group_fail);
                                                    return;
                                                }

                                                // The id is kept as the returned text. For example,
                                                // "7" becomes curGroupId "7" for the next send.
                                                curGroupId = xml.text("success");
                                                mGroupEdit.setText(curGroupName);
                                                // The new group is shown as selected, appended to
                                                // the dropdown list and refreshed on screen, and the
                                                // launcher is asked to update its main window.
                                                mQQGroupListInfo.add(new QQGroupListInfo(curGroupName,
                                                        "", new ArrayList<QQListInfo>(), curGroupId));
                                                adapter.notifyDataSetChanged();
                                                Launcher.getInstance(context).updataQQMainWnd();
                                                // Needed because auto-close is off. Without it the
                                                // dialog would stay open after a successful create.
                                                arg0.cancel();
                                            }

                                            @Override
                                            public void getData(Object object) {

                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(context.getString(R.string.Cancel),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.cancel();
                                    }
                                });
                builder.setView(edit);
                builder.SetAutoCloseMode(false);
                builder.show();
            }
        });

    }

    /**
     * Detaching from the launcher's al container is the only teardown done here. Requests already
     * sent are not cancelled by this method.
     */
    private void close() {
        Launcher.getInstance(context).al.removeView(QQAddFriendDetailWnd.this);
    }

    /**
     * Each row is a new black 12-size TextView showing the group title. convertView is not reused.
     */
    private class MyBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mQQGroupListInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mQQGroupListInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, matching how onItemClick indexes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            QQGroupListInfo infos = mQQGroupListInfo.get(position);
            TextView tv = new TextView(context);
            tv.setTextColor(Color.BLACK);
            tv.setText(infos.getTitle());
            tv.setTextSize(12);
            return tv;

        }
    }
}
