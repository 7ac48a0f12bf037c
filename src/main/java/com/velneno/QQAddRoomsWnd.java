/*
 * Builds a popup window that fetches a list of QQ groups and shows them in a two-column grid, with
 * an add button on each row. The constructor places every child at absolute coordinates. Later
 * views are positioned from rectangles read back from earlier ones, and findFriends is called as
 * the last step. findFriends refills groupListInfos from the network callback and either creates
 * or refreshes ApplicationListAdapter, which holds that same list object. AdjustPosition repeats
 * the constructor's layout for new window parameters.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.velneno.control.CustomSelectView;
import com.velneno.control.QQNetworkAccess;
import com.velneno.control.StartmenuButton;
import com.velneno.control.SuperWindow;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;
import com.velneno.control.CustomTextView;
import com.velneno.control.EventPool;
import com.velneno.control.ImageButtonEx;
import com.velneno.Setting.Rect;
import com.miraria.mobiletool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class QQAddRoomsWnd extends SuperWindow {
    /**
     * Corner inset taken from Setting.int6; it insets windowBg on each side and is the corner
     * radius passed to toRoundCorner for both bitmaps.
     */
    private int cornerWidth = 0;
    private ImageButton windowBg;
    private ImageView imgBg;
    private Bitmap bgImg;
    private ImageView imgQQ;
    private Bitmap qqImg;
    /**
     * Rectangle of the icon, read back after placement so the title can be laid out to its right.
     */
    private Rect rcQQ;
    private TextView txtTitle;
    /**
     * Bottom edge of the title row; the account row always starts here, and so do the grid and
     * empty view while the account row is hidden.
     */
    private Rect rcTitle;
    private TextView txtAccountTitle;
    private Rect rcAccountTitle;
    private CustomSelectView csv;
    private GridView lvResult;
    private TextView emptyView;
    private ImageButtonEx closeBtn;
    /**
     * The title-bar buttons are laid out right to left, and each one takes its height, top and
     * right edge from the previous button's rectangle.
     */
    private Rect rcBtnClose;
    private ImageButtonEx closeMin;
    private Rect rcBtnMiin;
    private ImageButtonEx closeConfig;
    /**
     * The adapter keeps this same list object, so findFriends refills it in place and a successful
     * add removes entries from it through the adapter.
     */
    private List<QQGroupListInfo> groupListInfos = new ArrayList<QQGroupListInfo>();
    /**
     * Null until the first room list arrives; findFriends creates it once and afterwards only
     * refreshes it.
     */
    private ApplicationListAdapter adapter;
    // 不需要选择账号
    private boolean isNeedSelectAccount = false;

    /**
     * The order of steps matters: later views read the rectangles of earlier ones, and the room
     * list is requested last, after lvResult exists, because the callback attaches the adapter to
     * it.
     */
    public QQAddRoomsWnd(final Context context, String key,
                         AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;

        setLayoutParams(lp);

        cornerWidth = Setting.int6;

        // Example: if lp is 400 by 300 and cornerWidth is 6, windowBg sits at (6, 6) and is 388 by
        // 288.
        windowBg = Setting.AddImageButton(context, this, 0, cornerWidth, cornerWidth, lp.width - 2 * cornerWidth, lp.height - 2 * cornerWidth);
        windowBg.setEnabled(false);
        windowBg.setScaleType(ImageView.ScaleType.FIT_XY);
        windowBg.setPadding(0, 0, 0, 0);
        windowBg.setBackgroundColor(Color.TRANSPARENT);

        // Both bitmaps are kept in fields so the close button can recycle them.
        bgImg = Setting.toRoundCorner(context, R.drawable.qqmainskin, cornerWidth, lp.width, lp.height);
        imgBg = Setting.AddImageView(context, this, bgImg, 0, 0, lp.width, lp.height, ImageView.ScaleType.FIT_XY);
        qqImg = Setting.toRoundCorner(context, R.drawable.qq_login, cornerWidth, Setting.int20, Setting.int20);
        imgQQ = Setting.AddImageView(context, this, qqImg, Setting.int8, Setting.int8, Setting.int20, Setting.int20, ImageView.ScaleType.FIT_XY);
        rcQQ = Setting.GetRect(imgQQ);
        // The title sits int10 to the right of the icon and int4 above its top, and its width is
        // what remains of lp.width past the icon's right edge.
        txtTitle = Setting.AddTextView(context, this, context.getString(R.string.BtnQQFindRooms), rcQQ.right + Setting.int10,
                rcQQ.top - Setting.int4, lp.width - rcQQ.right, Setting.int25);
        txtTitle.setTextColor(Color.DKGRAY);
        txtTitle.setTextSize(Setting.RatioFont(13));
        rcTitle = Setting.GetRect(txtTitle);

        txtAccountTitle = Setting.AddTextView(context, this, context.getString(R.string.SelectAccountTitle), Setting.int10,
                rcTitle.bottom, Setting.int100, Setting.int50);
        txtAccountTitle.setTextColor(Color.BLACK);
        txtAccountTitle.setTextSize(Setting.RatioFont(14));
        rcAccountTitle = Setting.GetRect(txtAccountTitle);
        // The selector takes the width left after the account label and an int20 margin, with the
        // label's height, directly to the label's right.
        csv = new CustomSelectView(context, new AbsoluteLayout.LayoutParams(
                lp.width - rcAccountTitle.width - Setting.int20,
                rcAccountTitle.height, rcAccountTitle.right, rcAccountTitle.top));
        // Choosing an account whose text does not contain Setting.IMServer closes this window.
        csv.setOnSelectItemChangedListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String account = event.getPara().toString();
                if (!(account.contains(Setting.IMServer))) {
                    QQAddRoomsWnd.this.Close();
                }
            }
        });
        addView(csv);

        // isNeedSelectAccount is false, so the label and selector are created but hidden rather
        // than removed, and AdjustPosition still repositions them.
        if (!isNeedSelectAccount) {
            txtAccountTitle.setVisibility(INVISIBLE);
            csv.setVisibility(INVISIBLE);
        }


        lvResult = new GridView(context);
        // If loading the background runs out of memory, the error is swallowed and the grid has no
        // background.
        try {
            lvResult.setBackgroundResource(R.drawable.qqmainskin);
        } catch (OutOfMemoryError e) {

        }
        lvResult.setSmoothScrollbarEnabled(true);
        lvResult.setSoundEffectsEnabled(true);
        lvResult.setNumColumns(2);
        lvResult.setHorizontalSpacing(Setting.int10);
        lvResult.setVerticalSpacing(Setting.int10);
        // On each touch-down the launcher is sent a desktop click, with any exception ignored, and
        // the raw screen coordinates are stored in Setting.MouseX and Setting.MouseY.
        lvResult.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    try {
                        Launcher.getInstance(context).DesktopClick();
                    } catch (Exception localException) {
                    }

                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }

                return false; // 必须要返回 false ，否则ListView无法响应点击事件
            }
        });
        lvResult.setTag("lvResult");

        // The grid starts int10 from the left at the title's bottom and leaves an int20 margin in
        // width and height; for a 400 by 300 window with a title bottom of 40, and int10 and int20
        // equal to 10 and 20, it is 380 by 240.
        addView(lvResult,
                new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
                        lp.height - rcTitle.bottom - Setting.int20, Setting.int10, rcTitle.bottom));

        // The empty view is added to lvResult's parent, which is this window only because lvResult
        // was added just above; it covers the same rectangle as the grid.
        emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        emptyView.setTextColor(Color.BLACK);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setText(R.string.qq_no_room_result);
        ((ViewGroup) lvResult.getParent()).addView(emptyView,
                new AbsoluteLayout.LayoutParams(lp.width - Setting.int20, lp.height - rcTitle.bottom - Setting.int20,
                        Setting.int10, rcTitle.bottom));
        // setEmptyView shows emptyView whenever the grid has no adapter or an empty one, so the
        // no-result text is visible until the first list arrives and again once every listed group
        // has been added.
        lvResult.setEmptyView(emptyView);

        closeBtn = new ImageButtonEx(context, R.drawable.qqwndclose,
                R.drawable.qqwndclose_over, new AbsoluteLayout.LayoutParams(
                Setting.Ratio(39), Setting.Ratio(20), lp.width
                - Setting.Ratio(39) - Setting.int9, 0));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent of v is this window, so the whole window is removed from the
                // launcher's layout before its two bitmaps are recycled.
                Launcher.getInstance(context).al.removeView((View) v.getParent());
                if (bgImg != null) {
                    bgImg.recycle();
                }
                if (qqImg != null) {
                    qqImg.recycle();
                }
            }
        });
        this.addView(closeBtn);
        rcBtnClose = Setting.GetRect(closeBtn);

        // Example: if the close button's left edge is 352 and Ratio(28) returns 28, this button
        // spans 324 to 352, and the config button then spans 296 to 324.
        closeMin = new ImageButtonEx(context, R.drawable.qqwndmini,
                R.drawable.qqwndmini_over, new AbsoluteLayout.LayoutParams(
                Setting.Ratio(28), rcBtnClose.height, rcBtnClose.left - Setting.Ratio(28), rcBtnClose.top));
        closeMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.addView(closeMin);
        rcBtnMiin = Setting.GetRect(closeMin);

        closeConfig = new ImageButtonEx(context, R.drawable.qqwndconfig,
                R.drawable.qqwndconfig_over, new AbsoluteLayout.LayoutParams(
                Setting.Ratio(28), rcBtnMiin.height, rcBtnMiin.left - Setting.Ratio(28),
                rcBtnMiin.top));
        closeConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.addView(closeConfig);

        setClickable(true);
        setFocusable(true);

        // Touches on the background image go to the inherited movingEventListener.
        imgBg.setOnTouchListener(movingEventListener);

        this.bringToFront();

        findFriends();
    }

    /**
     * Recomputes every child position from the new lp and updates rcWnd. Each rectangle is read
     * again after its view gets new parameters, because the next view's position is computed from
     * it.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        windowBg.setLayoutParams(Setting.CreateLayoutParams(cornerWidth, cornerWidth, lp.width - 2
                * cornerWidth, lp.height - 2 * cornerWidth));
        imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        imgQQ.setLayoutParams(Setting.CreateLayoutParams(Setting.int8, Setting.int8, Setting.int20, Setting.int20));
        rcQQ = Setting.GetRect(imgQQ);
        txtTitle.setLayoutParams(Setting.CreateLayoutParams(rcQQ.right + Setting.int10, rcQQ.top - Setting.int4,
                lp.width - rcQQ.right, Setting.int25));
        rcTitle = Setting.GetRect(txtTitle);

        txtAccountTitle.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, rcTitle.bottom, Setting.int120, Setting.int50));
        rcAccountTitle = Setting.GetRect(txtAccountTitle);
        csv.setLayoutParams(new AbsoluteLayout.LayoutParams(
                lp.width - rcAccountTitle.width - Setting.int20, rcAccountTitle.height,
                rcAccountTitle.right, rcAccountTitle.top));
        if (!isNeedSelectAccount) {
            txtAccountTitle.setVisibility(INVISIBLE);
            csv.setVisibility(INVISIBLE);
        }

        // The grid starts below the account row when it is shown, otherwise below the title.
        int gridTop = isNeedSelectAccount ? rcAccountTitle.bottom : rcTitle.bottom;
        lvResult.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
                lp.height - gridTop - Setting.int20, Setting.int10, gridTop));
        emptyView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
                lp.height - gridTop - Setting.int20, Setting.int10, gridTop));

        // The title-bar buttons are placed again from the new width, in the same right-to-left
        // chain as in the constructor.
        closeBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting
                .Ratio(39), Setting.Ratio(20), lp.width
                - Setting.Ratio(39) - Setting.int9, 0));
        rcBtnClose = Setting.GetRect(closeBtn);
        closeMin.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting
                .Ratio(28), rcBtnClose.height, rcBtnClose.left - Setting.Ratio(28), rcBtnClose.top));
        rcBtnMiin = Setting.GetRect(closeMin);
        closeConfig.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting
                .Ratio(28), rcBtnMiin.height, rcBtnMiin.left - Setting.Ratio(28),
                rcBtnMiin.top));
    }

    /**
     * 获取群列表
     */
    private void findFriends() {
        // Each time getData runs, the list is cleared and refilled in place. object must be a List
        // of QQGroupListInfo, because the cast is unchecked.
        QQNetworkAccess.getRoomList(context, 0, true, new QQNetworkAccess.XmlCallback() {
            @Override
            public void params(XmlDom xml) {

            }

            @Override
            public void getData(Object object) {
                groupListInfos.clear();
                groupListInfos.addAll((List<QQGroupListInfo>) object);
                // The first result creates the adapter and attaches it to the grid; later results
                // only notify it, passing back the same list object.
                if (adapter == null) {
                    adapter = new ApplicationListAdapter(context,
                            groupListInfos);
                    lvResult.setAdapter(adapter);
                } else {
                    adapter.updateData(groupListInfos);
                }

            }
        });
    }

    @SuppressWarnings("rawtypes")
    private class ApplicationListAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, which is groupListInfos, so removals here also change the
         * window's list.
         */
        List<QQGroupListInfo> list;

        private ApplicationListAdapter(Context context, List<QQGroupListInfo> listApp) {
            list = listApp;

        }

        public void updateData(List<QQGroupListInfo> listApp) {
            list = listApp;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A row is built only when there is no view to reuse. It has an icon on the left and a
            // vertical column holding the nickname, the group id line and the add button. The
            // holder stored as the tag lets reused rows skip this step.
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
                        AbsListView.LayoutParams.MATCH_PARENT, Setting.int25));

                holder.txtUserName = new CustomTextView(context);
                holder.txtUserName.setTextColor(Color.DKGRAY);
                holder.txtUserName.setSingleLine();
                holder.txtUserName.setTextSize(Setting.RatioFont(13));
                holder.txtUserName.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, Setting.int25));
                myLayout2.addView(holder.txtNickName);
                myLayout2.addView(holder.txtUserName);


                holder.btnAdd = new StartmenuButton(context, -1, "+" + context.getString(R.string.QQRooms), new AbsoluteLayout.LayoutParams(Setting.int100, Setting.int24, 0, 0));
                holder.btnAdd.SetTextColor(Color.parseColor("#4f8c00"));
                holder.btnAdd.getTextView().setTextSize(Setting.RatioFont(13));
                holder.btnAdd.setBackgroundColor(Color.parseColor("#d7e4c7"));

                myLayout2.addView(holder.btnAdd);

                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int70, Setting.int70));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(0, Setting.int4, Setting.int4, Setting.int4);
                myLayout1.addView(holder.icon);
                myLayout1.addView(myLayout2);
                convertView = myLayout1;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each bind replaces the button's tag and click listener, so a reused row acts on the
            // group at its current position.
            final QQGroupListInfo userinfo = list.get(position);

            if (userinfo != null) {
                holder.txtUserName.setText(userinfo.getGroupID());
                // The group id is set on the row but hidden; only the title is shown.
                holder.txtUserName.setVisibility(View.GONE);
                holder.txtNickName.setText(userinfo.getTitle());

                try {
                    // Every row shows the same icon resource; out-of-memory and other errors while
                    // loading it are ignored.
                    holder.icon.setImageResource(R.drawable.qq_login);
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                }
                holder.btnAdd.setTag(userinfo);
                holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request passes 2 and the group id. A getData object equal to the
                        // string onFail means the request failed: a network-error toast is shown
                        // and nothing else changes.
                        QQNetworkAccess.RoomManager(context, 2, userinfo.getGroupID(), false, new QQNetworkAccess.XmlCallback() {
                            @Override
                            public void params(XmlDom xml) {

                            }

                            @Override
                            public void getData(Object object) {
                                if (object.equals("onFail")) {
                                    ToastUtils.showLongToast(R.string.net_error);
                                    return;
                                } else {
                                    // The entry is removed by identity. This list is
                                    // groupListInfos, so the window's copy shrinks as well.
                                    list.remove(userinfo);
                                }

                                // After the removal, the grid refreshes, the launcher receives the
                                // group through QQAddRoom, a success toast is shown and
                                // Execute.addTagXG is called with the group id.
                                notifyDataSetChanged();
                                Launcher.getInstance(context).QQAddRoom(userinfo);
                                ToastUtils.showLongToast(R.string.qq_add_group_success);
                                Execute.addTagXG(context, userinfo.getGroupID());
                            }
                        });
                    }
                });
            }
            return convertView;
        }

        /**
         * Views of one row, stored as the row's tag so a recycled row can be rebound without
         * building it again.
         */
        private class ViewHolder {
            TextView txtNickName;
            TextView txtUserName;
            ImageView icon;
            StartmenuButton btnAdd;
        }
    }
}
