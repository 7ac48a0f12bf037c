/*
 * A top menu bar for the user center: a full-width background image with three text buttons laid
 * out left to right. Each button has the size of the one before it and sits int4 to its right. A
 * click first stores a point just under the clicked button in Setting.MouseX/MouseY, then opens a
 * menu through Launcher: the user-management panel, a forum menu or the help menu. AdjustPosition
 * repeats the constructor's layout for new bounds. The Close and StartPay items cast the bar's
 * parent to UserCenter, so the bar must be placed inside one.
 */
package com.velneno.control;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.velneno.R;
import com.velneno.Setting;
import com.velneno.UserCenter;
import com.velneno.UserReg;
import com.velneno.launcher.Launcher;
import com.velneno.control.EventPool;
import com.velneno.control.ImageButtonEx;
import com.velneno.Setting.Rect;

import java.util.Objects;

public class UserCenterTopMenuBar extends AbsoluteLayout {

    /**
     * Used for string lookups, for Launcher.getInstance and for building the menu panel.
     */
    private Context context;

    /**
     * btnView opens user management, btnTool the forum menu and btnFile help; they are placed in
     * the order btnView, btnTool, btnFile.
     */
    private ImageButtonEx btnFile;
    private ImageButtonEx btnTool;
    private ImageButtonEx btnView;
    private ImageView imgBg;

    /**
     * Each button's position is read back from the one placed before it, so this order of steps
     * must be kept.
     */
    public void AdjustPosition(LayoutParams lp) {
        this.setLayoutParams(lp);

        // 设置按钮的位置
        btnView.setLayoutParams(new LayoutParams(Setting.int130,
                Setting.int32, Setting.int4, Setting.int8));
        Rect rcView = Setting.GetRect(btnView);
        // btnTool copies btnView's width and height, keeps its top and starts int4 past its right
        // edge.
        btnTool.setLayoutParams(new LayoutParams(rcView.width, rcView.height,
                rcView.right + Setting.int4, rcView.top));
        Rect rcTool = Setting.GetRect(btnTool);
        btnFile.setLayoutParams(new LayoutParams(rcTool.width, rcTool.height,
                rcTool.right + Setting.int4, rcTool.top));
        // Here the background's height is the buttons' bottom edge, while the constructor uses a
        // fixed int56.
        imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, rcTool.bottom));
    }

    /**
     * lp sets the bar's own bounds, and lp.width also sets the background's width.
     */
    public UserCenterTopMenuBar(Context mainContext, LayoutParams lp) {
        super(mainContext);
        this.setLayoutParams(lp);

        this.context = mainContext;

        // 构造菜单背景图片
        imgBg = Setting.AddImageView(context, this, R.drawable.menubg, 0, 0,
                lp.width, Setting.int56);

        // 用户管理菜单
        btnView = new ImageButtonEx(context, context.getString(R.string.MenuUser) + "(U)", R.drawable.clearbg, 0, 0, false);
        btnView.SetTextColor(0xFF000000);
        this.addView(btnView, new LayoutParams(Setting.int130, Setting.int32,
                Setting.int4, Setting.int8));
        // Read only after addView, so that btnTool can be laid out relative to btnView.
        Rect rcView = Setting.GetRect(btnView);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the button's position in Setting before the menu opens.
                SetMousePosition(v);
                showUserManageMenu();
            }
        });

        // 预设论坛菜单
        btnTool = new ImageButtonEx(context, context.getString(R.string.Forum) + "(F)", R.drawable.clearbg, 0, 0, false);
        btnTool.SetTextColor(0xFF000000);
        this.addView(btnTool, new LayoutParams(rcView.width, rcView.height,
                rcView.right + Setting.int4, rcView.top));
        btnTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMousePosition(v);
                showForumMenu();
            }
        });

        // 帮助菜单
        Rect rcTool = Setting.GetRect(btnTool);
        // Unlike the other two labels, this one has no "(…)" suffix.
        btnFile = new ImageButtonEx(context, context.getString(R.string.MenuHelp), R.drawable.clearbg, 0, 0, false);
        btnFile.SetTextColor(0xFF000000);
        this.addView(btnFile, new LayoutParams(rcTool.width, rcTool.height,
                rcTool.right + Setting.int4, rcTool.top));
        btnFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMousePosition(v);
                // Unlike showForumMenu's one-argument call, the help menu is passed together with
                // false.
                Launcher.getInstance(context).showSystemMenu(
                        Launcher.getInstance(context).getHelpMenu(), false);
            }
        });
    }

    /**
     * 预置论坛菜单
     */
    private void showForumMenu() {

        // Each item is a string of label, an optional "-" or "..", then ":" and a code. The
        // Object[] entry holds the EnjoySerial string followed by an array of its eight Enjoy*
        // children.
        Object[] menu = { context.getString(R.string.Info) + ":Info",
                context.getString(R.string.MenuMobanForum) + ":Forum",
                new Object[] {
                        context.getString(R.string.MenuEnjoySerial) + "-:EnjoySerial",
                        new Object[] { context.getString(R.string.MenuEnjoyFriends) + ":EnjoyFriends",
                                context.getString(R.string.MenuEnjoyBoker) + ":EnjoyBoker",
                                context.getString(R.string.MenuEnjoyForum) + ":EnjoyForum",
                                context.getString(R.string.MenuEnjoyNovel) + ":EnjoyNovel",
                                context.getString(R.string.MenuEnjoyPicture) + ":EnjoyPicture",
                                context.getString(R.string.MenuEnjoyGirl) + ":EnjoyGirl",
                                context.getString(R.string.MenuEnjoyVideo) + ":EnjoyVideo",
                                context.getString(R.string.MenuEnjoyChat) + ":EnjoyChat" } },
                context.getString(R.string.themecenter) + ":theme",
                context.getString(R.string.MenuTaskCenter) + ":task" };

        // The array goes to showSystemMenu with no click listener attached here.
        Launcher.getInstance(context).showSystemMenu(menu);
    }

    /**
     * 用户管理菜单
     */
    private void showUserManageMenu() {
        boolean hasPayed = Setting.hasPayed;
		// The list depends on login state: seven entries when logged in and six when not. The
		// StartPay slot is always "" because 1 != 0 is true. UpdatePass becomes "" when the
		// is_thirdlogin config reads "true".
		Object[] menu = new Object[] { Setting.IsLogin() ? new Object[] {
                        (1 != 0 ? "" : context.getString(R.string.StartPay) + ":StartPay"), //支付项不显示
                        context.getString(R.string.MenuUpdateInfo) + ":UpdateInfo",
                        (Setting.GetConfig(context, "is_thirdlogin", false).equals("true") ? "" : context.getString(R.string.MenuUpdatePass) + ":UpdatePass"),
                        context.getString(R.string.MenuLogoffForum) + "-:LogoffForum",
                        context.getString(R.string.MenuSetPhoto) + "..:SetPhoto", context.getString(R.string.MenuDefaultIconSize) + "-:DefaultPhoto",
                        context.getString(R.string.ButtonClose) + ":Close" }
                : new Object[] { context.getString(R.string.MenuAddForum) + ":AddForum",
                context.getString(R.string.MenuLoginForum) + ":LoginForum", context.getString(R.string.MenuFindPass) + "-:FindPass",
                context.getString(R.string.MenuSetPhoto) + "..:SetPhoto", context.getString(R.string.MenuDefaultIconSize) + "-:DefaultPhoto",
                context.getString(R.string.ButtonClose) + ":Close" } };
        try {
            // The outer array wraps a single list, so only menu[0] is handed to the panel.
            MenuPanel mp = new MenuPanel(context, (Object[]) menu[0]);
            mp.setTag("MenuPanel_1");
            // The listener is an inner class of a fresh EventPool; requireNonNull on a new object
            // always passes.
            mp.setOnMenuItemClickListener(Objects.requireNonNull(new EventPool()).new OperateEventListener() {
                public void Operate(EventPool.OperateEvent event) {
					// The para string is compared with the codes that follow the colons in the
					// menu strings.
					String menuName = event.getPara().toString();
					if (menuName.equals("Close")) {
						((UserCenter)getParent()).Close();
					}else  if (menuName.equals("StartPay")) {
						((UserCenter)getParent()).Upgrade(context, 1);
					}else  if (menuName.equals("AddForum")) {
						//添加论坛
						
						UserReg ur = new UserReg(context, Launcher.getInstance(context).getWindowLp());
						// Opens registration as a launcher window using the launcher's window
						// layout.
						Launcher.getInstance(context).CreateWindow(ur, "UserReg", context.getString(R.string.RegistTips), "");
				         
					}else{
	                    // Every other code, such as UpdateInfo, LoginForum or SetPhoto, goes to
	                    // executeDesktopMenu.
	                    Launcher.getInstance(context).executeDesktopMenu(menuName, false);	
					}
                }
            });
            // The panel is shown by adding it to the launcher's al. Any exception in building or
            // adding it is caught, and then no menu appears.
            Launcher.getInstance(context).al.addView(mp);
        } catch (Exception e) {
        }
    }

    /**
     * 设置鼠标位置
     */
    private void SetMousePosition(View v) {
        // If GetRect throws, MouseX and MouseY keep their earlier values.
        try {
            Rect rt = Setting.GetRect(v);
            // X lies int4 to the right of the button's left edge.
            Setting.MouseX = rt.left + Setting.int4;
            // Y lies int8 below the button's bottom. For example, a bottom of 40 gives 40 + int8.
            Setting.MouseY = rt.bottom + Setting.int8;
        } catch (Exception ex) {
        }
    }
}
