/*
 * Builds a start-menu panel on an absolute layout: a logo, a skinned background, a column of text
 * buttons that open launcher centers and windows, a bottom row with a lock-screen button and a
 * reboot-or-login button, and a one-column grid of apps. Showing the panel through
 * setVisibility(VISIBLE) posts a message back to the calling thread's looper. Its handler rebuilds
 * two app tables from the installed packages and the StartMenuAppList config, then binds the short
 * table to the grid. The all-programs button swaps the grid between the full table and the short
 * one. Whether menuWnd is a FloatStartMenu decides how the menu hides and whether item taps go to
 * the grid or to each row's text view.
 */
package com.velneno.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velneno.DecorCenter;
import com.velneno.R;
import com.velneno.RecommendCenter;
import com.velneno.Setting;
import com.velneno.launcher.Launcher;
import com.velneno.mobiletool.Execute;
import com.velneno.mobiletool.NoSortHashtable;
import com.velneno.mobiletool.SystemInfo;

import java.io.File;

public class StartMenu extends AbsoluteLayout {

	/**
	 * Shares one spot with btnReboot on the bottom row; showLoginBtn keeps exactly one of the two
	 * visible.
	 */
	private ImageButtonEx btnLogin;
	/**
	 * Logo size; set to Setting.int50 in InitStartMenu and reused as the decode size in
	 * ShowLoginInfo.
	 */
	private int height;
	private int width;
	private ImageView menuBgImg;
	private ImageButtonEx btnAllPrg;
	private ImageButtonEx btnReboot;

	/**
	 * Menu bounds taken from the layout params; DrawButtons reads its height to place the bottom
	 * row, so it must be set before DrawButtons runs.
	 */
	private Setting.Rect rcWnd;

	/**
	 * Every installed app except the excluded loader entry, indexed by position; the grid shows it
	 * when isAllPrgOpened is true.
	 */
	private NoSortHashtable listApp = new NoSortHashtable();
	/**
	 * Subset of listApp named in the StartMenuAppList config, keyed by "pname:cname"; this is the
	 * grid's default content.
	 */
	private NoSortHashtable listStartMenuApp = new NoSortHashtable();

	/**
	 * True while the grid shows the full listApp table; flipped only by switchAllPrgBtnStatus.
	 */
	private boolean isAllPrgOpened = false;
	/**
	 * The container hosting this menu; if it is a FloatStartMenu, taps, long presses and hiding
	 * all take the float-bar paths.
	 */
	private ViewGroup menuWnd;

	private int top;
	private int left;

	private GridView gvRecentTask;
	private ImageView imgLogo;
	private Context context;
	/**
	 * Recreated on each UpdateData call and bound to whichever looper the caller runs on.
	 */
	private Handler messageHandler;
	private LockScreen lockScreen;
	/**
	 * Last decoded user thumbnail, kept so it can be recycled before the next decode.
	 */
	private Bitmap bmp;

	/**
	 * Takes the host container from the launcher; with no launcher, menuWnd stays null, which
	 * fails every FloatStartMenu check and selects the normal launcher paths.
	 */
	public StartMenu(Context context, LayoutParams lp) {
		super(context);
		if(Launcher.getInstance(context)!=null){
			this.menuWnd = Launcher.getInstance(context).al;
		}
		InitStartMenu(context, lp, this.menuWnd);
	}

	public StartMenu(Context context, LayoutParams lp, ViewGroup menuWnd) {
		super(context);
		InitStartMenu(context, lp, menuWnd);
	}
	
	protected void onDetachedFromWindow () {
		super.onDetachedFromWindow();
	}

	private void ShowLoginInfo() {	
		// The logo is only replaced when this thumbnail file exists; otherwise the
		// lockscreen_logo1 drawable set in InitStartMenu stays.
		String thumbFile = Setting.CurrentAppPath + "userthumb_startmenu_logo.png";

		File thumb = new File(thumbFile);
		if ((thumb.exists())) {
			// Recycling the previous bitmap before decoding releases its pixel memory each time
			// the thumbnail is reloaded.
			if (bmp != null) {
                bmp.recycle();
            }
			bmp = Setting.getBmpFromFile(thumbFile, width, height);
			imgLogo.setImageDrawable(new BitmapDrawable(bmp));
		}
	}

	/**
	 * Order matters: rcWnd must be set before DrawButtons, which lays out the bottom rows from it,
	 * and adjustEffect must run last because it tints menuBgImg and imgLogo.
	 */
	private void InitStartMenu(Context context,LayoutParams lp, ViewGroup menuWnd)  {

		this.context = context;
		this.menuWnd = menuWnd;

		setLayoutParams(lp);
		this.rcWnd = Setting.GetRect(lp);

		// The logo sits at x = Ratio(199) and y = Setting.int7, with both sides Setting.int50.
		left = Setting.Ratio(199);
		top = Setting.int7;
		this.width = Setting.int50;
		this.height = Setting.int50;

		imgLogo = Setting.AddImageView(context,this, 
				Setting.GetWindowsDrawableId(context,"lockscreen_logo1"), left, top,
				width, height);
		imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		menuBgImg = Setting.AddImageView(context,
				this, Setting.GetSkinedDrawableId(context,"startmenu_bg"), 0, 0, lp.width, lp.height);
		// The background covers the whole menu, so the logo is brought in front of it.
		imgLogo.bringToFront();

		DrawButtons();
		setFocusableInTouchMode(false);
		setFocusable(false);

		// ShowLoginInfo decodes at the width and height fields, so it has to follow their
		// assignment above.
		ShowLoginInfo();
		adjustEffect();
	}

	/**
	 * Only VISIBLE adds work: an app-list reload and, when enabled, the "startmenu" sound. GONE
	 * and INVISIBLE pass straight to the superclass.
	 */
	public void setVisibility(int visibility)  {		
		switch (visibility) {
		case View.GONE:
			break;
		case View.INVISIBLE:
			break;
		case View.VISIBLE:
			UpdateData();
			if (Setting.IsPlaySystemSound)
				Setting.playSound(context,"startmenu");
			break;
		}	

		super.setVisibility(visibility);
	}

	/**
	 * Runs on the handler's thread via MessageHandler. The config format is
	 * ",pname:cname^appname," repeated, and the same "pname:cname" string is the key in both
	 * tables.
	 */
	private void InitStartMenuList()   {
		try {
			// Clearing the old table before replacing it also empties any adapter still holding
			// the previous object.
			listApp.clear();
			listStartMenuApp.clear();

			listApp = SystemInfo.listPackages(context);
            listApp.remove("com.velneno:com.velneno.ScreenLoader");
			// First run only: with no saved list, it seeds the config from the first entries of
			// listApp. The bound i <= 6 allows indexes 0 to 6, so at most seven apps are seeded.
			if (Setting.GetConfig(context,"StartMenuAppList", "").equals("")) {
				String strStartMenuAppList = ",";
				for (int i = 0; (i < listApp.size()) && i <= 6; i++) {
					SystemInfo.PInfo dp = (SystemInfo.PInfo) listApp.get(i);
					// For two apps this builds ",a:A^Alpha,b:B^Beta," because the string starts
					// with "," and every entry ends with one.
					strStartMenuAppList += dp.pname + ":" + dp.cname + "^"
							+ dp.appname + ",";
				}
				Setting.SetConfig(context,"StartMenuAppList", strStartMenuAppList);
			}

			// Splitting ",a:A^Alpha," on "," gives "", "a:A^Alpha"; the "^" test below drops the
			// empty piece and any other piece without a title.
			String[] StartMenuAppList = Setting.GetConfig(context,"StartMenuAppList", "")
					.split(",");
			for (int i = 0; i < StartMenuAppList.length; i++) {
				String para = StartMenuAppList[i];
				if (para.contains("^")) {
					String app = para.split("\\^")[0];
					// Linear search of listApp; a saved app that is no longer installed has no
					// match and is silently left out of listStartMenuApp.
					for (int j = 0; j < listApp.size(); j++) {
						SystemInfo.PInfo dp = (SystemInfo.PInfo) listApp.get(j);
						if (app.equals(dp.pname + ":" + dp.cname)) {
							listStartMenuApp.put(app, dp);
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Defers the list rebuild: a new thread sends an empty message to a handler on the caller's
	 * looper, so handleMessage runs later on the calling thread rather than inside the
	 * setVisibility call.
	 */
	private void UpdateData() {
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
		new Thread() {
			public void run() {
				messageHandler.sendMessage(Message.obtain());
			}
		}.start();
	}

	/**
	 * Lays out three areas: a column of text buttons, a bottom row, and the app grid. Each column
	 * button is placed at the previous one's rect bottom, so reordering the blocks shifts every
	 * button below.
	 */
	private void DrawButtons() {
		int righttop = 0;

		// The column starts lower in the non-Vista styles: Ratio(60) instead of Ratio(48), each
		// plus Setting.int15.
		righttop = Setting.Ratio(Setting.style == Setting.SystemStyle.Vista ? 48 : 60)
				+ Setting.int15;
		int leftPos = Setting.Ratio(172) + Setting.int8;
		int btnHeight = Setting.Ratio(36);
		int btnWidth = Setting.Ratio(94) + (Setting.IsQVGA ? 2 : 0);

		int btnTextColor;
		// XP style uses black button text, and every other style uses white.
		if (Setting.isXPStyle(context))
			btnTextColor = Color.BLACK;
		else
			btnTextColor = Color.WHITE;

		ImageButtonEx btnThemeCenter = new ImageButtonEx(context,"主题中心", R.drawable.clearbg, 0, 0, false);
		btnThemeCenter.SetTextColor(btnTextColor);
		addView(btnThemeCenter, new LayoutParams(btnWidth, btnHeight, leftPos,
				righttop));
		// The rect is read right after addView, because the next button's top is this button's
		// bottom.
		Setting.Rect rcThemeCenter = Setting.GetRect(btnThemeCenter);
		btnThemeCenter.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {
				try{
					DecorCenter.go_DecorCenter(context, 1);
					// Each center button hides the menu only after launching its target; if the
					// launch throws, the menu stays open.
					HideStartMenu();
				}catch(Exception e){}						
			}
		});

		ImageButtonEx btnWallCenter = new ImageButtonEx(context,"壁纸中心", R.drawable.clearbg, 0, 0,false);
		btnWallCenter.SetTextColor(btnTextColor);
		addView(btnWallCenter, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcThemeCenter.bottom));
		Setting.Rect rcApp = Setting.GetRect(btnWallCenter);
		btnWallCenter.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {
				try{
					DecorCenter.go_DecorCenter(context, 3);
					HideStartMenu();
				}catch(Exception e){}						
			}
		});

		ImageButtonEx btnFontCenter = new ImageButtonEx(context,"字体中心", R.drawable.clearbg, 0, 0,
				false);
		btnFontCenter.SetTextColor(btnTextColor);
		addView(btnFontCenter, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcApp.bottom));
		Setting.Rect rcControl = Setting.GetRect(btnFontCenter);
		btnFontCenter.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {
				try{
					DecorCenter.go_DecorCenter(context,4);
					HideStartMenu();
				}catch(Exception e){}								
			}
		});

		ImageButtonEx btnTaskCenter = new ImageButtonEx(context,"任务中心", R.drawable.clearbg, 0, 0,
				false);
		btnTaskCenter.SetTextColor(btnTextColor);
		addView(btnTaskCenter, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcControl.bottom));
		Setting.Rect rcDesktopIcon = Setting.GetRect(btnTaskCenter);
		btnTaskCenter.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {
				try{
					DecorCenter.go_DecorCenter(context, 5);
					HideStartMenu();
				}catch(Exception e){}						
			}
		});

		ImageButtonEx btnSearchCenter = new ImageButtonEx(context,"搜索中心", R.drawable.clearbg, 0, 0,
				false);
		btnSearchCenter.SetTextColor(btnTextColor);
		addView(btnSearchCenter, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcDesktopIcon.bottom));
		Setting.Rect rcDesktopBg = Setting.GetRect(btnSearchCenter);
		btnSearchCenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)  {
				try{
					RecommendCenter.go_Center(context);
					HideStartMenu();
				}catch(Exception e){}				
			}
		});

		ImageButtonEx btnAppCenter = new ImageButtonEx(context,"应用中心", R.drawable.clearbg, 0, 0,
				false);
		btnAppCenter.SetTextColor(btnTextColor);
		addView(btnAppCenter, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcDesktopBg.bottom));
		Setting.Rect rcSidebarn = Setting.GetRect(btnAppCenter);
		btnAppCenter.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {
					try{
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).CreateWindow(
									"InstalledApps",
										Setting.GetText(context, "WndInstalledApps"), "");
						}
						HideStartMenu();
					}catch(Exception e){}	
			}
		});

		ImageButtonEx btnStartMenu = new ImageButtonEx(context,Setting.GetText(context, "BtnStartMenu"),
				R.drawable.clearbg, 0, 0, false);
		btnStartMenu.SetTextColor(btnTextColor);
		addView(btnStartMenu, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcSidebarn.bottom));
		final Setting.Rect rcStartMenun = Setting.GetRect(btnStartMenu);
		btnStartMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					try{	
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).CreateWindow("SettingStartMenuIcon",
								Setting.GetText(context, "WndSettingStartMenuIcon"), "");
						}
						HideStartMenu();
					}catch(Exception e){}	
			}
		});

		ImageButtonEx btnAbout = new ImageButtonEx(context,Setting.GetText(context, "BtnAbout"),
				R.drawable.clearbg, 0, 0, false);
		btnAbout.SetTextColor(btnTextColor);
		addView(btnAbout, new LayoutParams(btnWidth, btnHeight, leftPos,
				rcStartMenun.bottom));
		btnAbout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					try{												
						// Each entry pairs a display label with a key after the colon, and the
						// listener below compares event.getPara() against these keys. The "-" and
						// ".." before some colons are left to MenuPanel.
						Object[] menuArr = new Object[] {

								Setting.GetText(context,"MenuUsage") + ":" + "Usage",
								Setting.GetText(context,"MenuReportSystemInfo") + "-:"
										+ "ReportSystemInfo",
								Setting.GetText(context,"MenuCheckNewVersion") + ":"
										+ "CheckNewVersion",
								Setting.GetText(context,"MenuReInstall") + "-:"
										+ "ReInstall",
								Setting.GetText(context,"MenuAutoAlertNewVersion") + ":"
										+ "AutoAlertNewVersion",
								Setting.GetText(context,"MenuAboutMe") + "..:" + "AboutMe" };

						MenuPanel mp = new MenuPanel(context, menuArr);
						mp.setTag("MenuPanel_1");
						mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {				
							public void Operate(EventPool.OperateEvent event) {
								// In this menu the start menu is hidden before the chosen action
								// runs, unlike the per-app menu, which hides afterwards.
								HideStartMenu();
								String menuName = event.getPara().toString();

								if (menuName.equals("UserMenu")) {
									Execute.VisitUrl(context,Setting.GetUrl(context,
											"UpdateLogFile.aspx"));
								} else if (menuName.equals("CheckNewVersion")) {
									if(Launcher.getInstance(context)!=null){
										Launcher.getInstance(context).CheckNewVersion();
									}
								} else if (menuName.equals("ReportSystemInfo")) {
									if(Launcher.getInstance(context)!=null){
										Launcher.getInstance(context).ReportSystemInfo();
									}
								} else if (menuName.equals("AboutMe")) {
									if(Launcher.getInstance(context)!=null){
										Launcher.getInstance(context).CreateWindow(
												"AboutUs",
												Setting.GetText(context, "WndAboutUs"), "");
									}
								} else if (menuName.equals("UninstallMe")) {
									Execute.UnInstallApp(context, context.getPackageName());
								} else if (menuName.equals("AutoAlertNewVersion")) {
									if(Launcher.getInstance(context)!=null){
										Launcher.getInstance(context).AutoAlertNewVersion();
									}
								} else if (menuName.equals("Usage")) {
									if(Launcher.getInstance(context)!=null){
										Launcher.getInstance(context).CreateWindow(
												"Usage", Setting.GetText(context, "WndUsage"),
												"");
									}
								} else if (menuName.equals("ReInstall")) {
									new CommonDialog(context)
											.setTitle(Setting.GetText(context,
													"ReInstallOnline"))
											.setMessage(
													Setting.GetText(context,
															"ConfirmReinstall"))
											.setIconId(
													R.drawable.icon_question)
											.setPositiveButton(
													Setting.GetText(context,
															"Confirm"),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															if(Launcher.getInstance(context)!=null){
																Launcher.getInstance(context).DownloadSetupApk();
															}
														}
													})
											.setNegativeButton(
													Setting.GetText(context,
															"Cancel"),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.cancel();
														}
													}).show();
								}
							}
						});

						// In float mode this switches to the launcher's start menu and closes the
						// float one before the panel is added. In normal mode it does nothing.
						HideFloatButShowStartMenu();
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).al.addView(mp);
						}
					}catch(Exception e){}	
			}
		});
		
		// Bottom row top edge: Ratio(40) above the menu's bottom. The lock-screen, reboot and
		// login buttons all share it.
		int imgTop = rcWnd.height - Setting.Ratio(40);
		lockScreen = new LockScreen(context,new LayoutParams(Setting.Ratio(170),
				Setting.Ratio(32), Setting.Ratio(12),imgTop),-1, true);
		lockScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				lockScreen();
				HideStartMenu();
			}
		});				
		addView(lockScreen);
		// Initial visibility from Setting.haveMaket; RefreshEarnedMoney later sets it from
		// Setting.isShowTaskCenter instead.
		lockScreen.setVisibility(Setting.haveMaket? VISIBLE : INVISIBLE);
		
		btnReboot = new ImageButtonEx(context,Setting.GetText(context, "MenuReboot"),
				R.drawable.btn_reboot, Setting.int32, Setting.int24, false);
		btnReboot.SetTextColor(btnTextColor);
		// Reboot and login share this exact rectangle; showLoginBtn decides which one shows.
		addView(btnReboot, new LayoutParams(Setting.Ratio(94), Setting.Ratio(32),
				Setting.Ratio(170), imgTop));
		btnReboot.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {				
					try{
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).Reboot();
						}
						HideStartMenu();
					}catch(Exception e){}	
			} 
		});
		
		btnLogin = new ImageButtonEx(context,Setting.GetText(context, "BtnLogin"),
				R.drawable.btn_startlogin, Setting.int32, Setting.int24, false);
		btnLogin.SetTextColor(btnTextColor);
		addView(btnLogin, new LayoutParams(Setting.Ratio(94), Setting.Ratio(32),
				Setting.Ratio(170), imgTop));
		btnLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v)  {			
					try{
						if(Launcher.getInstance(context)!=null){
							Launcher.getInstance(context).ShowUserLoginDlg();
						}
						HideStartMenu();
					}catch(Exception e){}								
			}
		});

		// Overridden at the end of DrawButtons by showLoginBtn, which sets this from the login
		// state.
		btnLogin.setVisibility(Setting.haveMaket? VISIBLE : INVISIBLE);

		btnAllPrg = new ImageButtonEx(context,Setting.GetText(context, "AppGroupAll"),
				R.drawable.next, Setting.int32, Setting.int32, false);
		// The all-programs toggle sits Ratio(86) above the bottom, just above the bottom row.
		addView(btnAllPrg, new LayoutParams(Setting.Ratio(152), Setting.int32,
				Setting.Ratio(12), rcWnd.height - Setting.Ratio(86)));
		btnAllPrg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Flip first, then bind: the adapter chosen reads the new isAllPrgOpened value.
				switchAllPrgBtnStatus();
				if (gvRecentTask != null)
					gvRecentTask
							.setAdapter(new RecentTaskAdapter(context,
									isAllPrgOpened ? listApp : listStartMenuApp));
			}
		});

		// On OutOfMemoryError the method returns early, leaving gvRecentTask null and skipping
		// setClickable, the panel touch listener and showLoginBtn; the null checks elsewhere cover
		// the missing grid.
		try {
			gvRecentTask = new GridView(context);
		} catch (OutOfMemoryError e) {
            return;
		}

		if (gvRecentTask != null)
			gvRecentTask.setNumColumns(1);

		// Grid-level tap and long-press handlers apply only outside float mode; in float mode
		// RecentTaskAdapter attaches them to each row's text view.
		if (!(menuWnd instanceof FloatStartMenu)){
			gvRecentTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					try{
						SystemInfo.PInfo item = (SystemInfo.PInfo) parent.getItemAtPosition(position);
						// The application context is used to launch, then the menu hides through
						// HideStartMenu.
						Execute.ExcuteApp(context.getApplicationContext(), item.pname, item.cname);

						HideStartMenu();
					}catch(Exception e){}	
				}
			});

			gvRecentTask
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int pos, long id) {
							SystemInfo.PInfo dp = (SystemInfo.PInfo) parent.getItemAtPosition(pos);
							showAppMenu(dp);
							return true;
						}
					});

			gvRecentTask.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event)  {

                    // Records the raw screen position of each touch-down in Setting.MouseX and
                    // MouseY. Returning false lets the click and long-click handlers still receive
                    // the event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Setting.MouseX = (int) event.getRawX();
                        Setting.MouseY = (int) event.getRawY();

                    }
					return false;
				}
			});
		}

		// The grid is Ratio(152) wide and Ratio(32)*10 minus Setting.int8 tall, placed at
		// (Ratio(8), Ratio(24)).
		if (gvRecentTask != null)
			addView(gvRecentTask, new LayoutParams(Setting.Ratio(152), Setting.Ratio(32)*10
					- Setting.int8, Setting.Ratio(8), Setting.Ratio(24)));

		setClickable(true);
		// Same touch-down coordinate capture as the grid, for touches on the panel itself.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();

                }
				return false;
			}
		});

		showLoginBtn();
	}
	
	private void lockScreen()
	{
		// Launches the lock-screen package if it is installed. Otherwise it asks to install a copy
		// bundled in assets.
		if(SystemInfo.hasInstalled(context, "com.mobile.screenlock"))
		{
			Execute.ExcuteApp(context, "com.mobile.screenlock", "com.mobile.screenlock.BaseActivity");
		}
		else
		{
			new CommonDialog(context)
            .setTitle(Setting.GetText(context, "Tips"))
            .setMessage("一键锁屏功能需要安装锁屏插件后方可正常使用，您确定现在就安装锁屏插件吗？")
            .setIconId(R.drawable.icon_question)
            .setPositiveButton(Setting.GetText(context, "Confirm"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                        	File cacheDir = context.getCacheDir();   
                        	// The cache file name carries a random six-character code from
                        	// GenerateCheckCode, so each attempt writes a fresh temp .apk path.
                        	String cachePath = cacheDir.getAbsolutePath()   
                                  + "/temp" + Setting.GenerateCheckCode(6) + ".apk";   
                        	
							boolean isSavedSuccess = Execute.retrieveApkFromAssets(context, "LockScreenPlugin.apk", cachePath);
							if(isSavedSuccess)
							{
								// The app is launched only if both the asset copy and the install
								// call report success.
								if(Execute.InstallAPK(context, cachePath))
								{
									Execute.ExcuteApp(context, "com.mobile.screenlock", "com.mobile.screenlock.BaseActivity");
								}
							}
                        }
                    })
            .setNegativeButton(Setting.GetText(context, "Cancel"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
		}
	}

	/**
	 * Reboot shows when logged in and login shows when not, so exactly one of the two is visible.
	 */
	private void showLoginBtn() {
		btnReboot.setVisibility(Setting.IsLogin() ? VISIBLE : INVISIBLE);
		btnLogin.setVisibility(Setting.IsLogin() ? INVISIBLE : VISIBLE);
	}

	/**
	 * Long-press menu for one app. pname, cname and appname are copied into finals so the listener
	 * and Rename can use them after this call returns.
	 */
	private void showAppMenu(SystemInfo.PInfo dp) {
		final String pname = dp.pname;
		final String cname = dp.cname;
		final String title = dp.appname;
		Object[] menuArr = new Object[] {

                Setting.GetText(context, "MenuOpenApp") + ":" + "OpenApp",
				Setting.GetText(context, "MenuUninstallApp") + ":" + "UninstallApp",
				Setting.GetText(context, "MenuCreateShutCut") + ":" + "CreateShutCut",
				Setting.GetText(context,"MenuRenameFile") + ":" + "Rename", 
				Setting.GetText(context,"MenuUpdateAppIconFun") + "-:"
						+ "UpdateAppIconFun", Setting.GetText(context, "MenuDetailApp")+":"+"DetailApp" };
		MenuPanel mp = new MenuPanel(context, menuArr);
		mp.setTag("MenuPanel_1");
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {			
			public void Operate(EventPool.OperateEvent event) {				
				// The key after the colon in the chosen entry decides the action; Rename receives
				// the same "pname:cname" key used in the config strings.
				String menuName = event.getPara().toString();

				if (menuName.equals("OpenApp")) {
					Execute.ExcuteApp(context, pname, cname);
				} else if (menuName.equals("UninstallApp")) {
					Execute.UnInstallApp(context, pname);
				} else if(menuName.equals("DetailApp"))	{
					Setting.showInstalledAppDetails(context, pname);
				} else if (menuName.equals("CreateShutCut")) {
					 CreateShutCut(pname,cname);
				}else if(menuName.equals("Rename")){
					Rename(pname + ":" + cname, title);
			    } else if (menuName.equals("UpdateAppIconFun")) {
					if(Launcher.getInstance(context)!=null){
						Launcher.getInstance(context).UpdateAppIcon(pname, cname,
							false, Setting.ScreenWidth,
							Setting.WorkSpaceHeight);
					}
			    } else if (menuName.equals("RestoreDefaultAppIcon")) {
			    	if(Launcher.getInstance(context)!=null){
						Launcher.getInstance(context).RestoreDefaultAppIcon(pname, cname,
							false);
					}				  	    
				} else if (menuName.equals("UpdateAppIconOnline")) {
					if(Launcher.getInstance(context)!=null){
						Launcher.getInstance(context).UpdateAppIconOnline(pname, cname,
							false, Setting.ScreenWidth,
							Setting.WorkSpaceHeight);
					}					
			  }

				// Runs after every item.
				HideStartMenu();   
			}
		});

		try {
			// In float mode this closes the float menu and shows the home screen before the panel
			// is added; in normal mode it does nothing.
			HideFloatBarStartMenu();			
			if(Launcher.getInstance(context)!=null){
				Launcher.getInstance(context).al.addView(mp);
			}			
		} catch (Exception e) {
		}
	}

	

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)  {
		// Refreshes the reboot/login choice every time visibility changes, including on attach, so
		// a login state change shows the next time the menu appears.
		showLoginBtn();
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * In float mode it hides through HideFloatBarStartMenu, which also returns to the home screen.
	 * Otherwise it calls the launcher's DisplayStartMenu().
	 */
	protected void HideStartMenu() {
		if (menuWnd instanceof FloatStartMenu) {
			HideFloatBarStartMenu();			
		} else {
			if(Launcher.getInstance(context)!=null){
				Launcher.getInstance(context).DisplayStartMenu();
			}
		}
	}

	/**
	 * Like HideStartMenu, but in float mode it only calls the float menu's DisplayStartMenu,
	 * without setting isSwitchFromFloatBar or showing the home screen.
	 */
	protected void HideStartMenuOnly()  {
		if (menuWnd instanceof FloatStartMenu) {
			((FloatStartMenu) menuWnd).DisplayStartMenu();
		} else {
			if(Launcher.getInstance(context)!=null){
				Launcher.getInstance(context).DisplayStartMenu();
			}
		}
	}

	private void HideFloatButShowStartMenu() {
		if (menuWnd instanceof FloatStartMenu) {
			if(Launcher.getInstance(context)!=null){
				Launcher.getInstance(context).DisplayStartMenu(true);
			}			
			HideFloatBarStartMenu();
		}
	}

	/**
	 * Sets Launcher.isSwitchFromFloatBar only when a launcher instance exists, then shows the home
	 * screen through the application context.
	 */
	private void HideFloatBarStartMenu() {
		if (menuWnd instanceof FloatStartMenu) {
			((FloatStartMenu) menuWnd).DisplayStartMenu();
			if(Launcher.getInstance(context)!=null){
				Launcher.isSwitchFromFloatBar = true;
			}
			
			Execute.ShowHomeScreen(context.getApplicationContext());
		}
	}

	/**
	 * Flips the flag, then sets the label and arrow to match: "TaskBack" with the previous icon
	 * when open, "AppGroupAll" with the next icon when closed.
	 */
	private void switchAllPrgBtnStatus() {
		isAllPrgOpened = !isAllPrgOpened;
		btnAllPrg.GetTextView().setText(
				isAllPrgOpened ? Setting.GetText(context, "TaskBack")
						: Setting.GetText(context,"AppGroupAll"));
		btnAllPrg.GetImageView().setImageBitmap(
				Setting.readBitMap(context, isAllPrgOpened ? R.drawable.previous
                        : R.drawable.next));
	}

	
	// 设置自定义应用名称
	private void SetCustomeAppTitle(String app, String sortTitle) {
		// Normalizes the key to ",pname:cname^", so "a:A" becomes ",a:A^". The leading comma stops
		// a match inside another app's key.
		if (!app.startsWith(","))
			app = "," + app;
		if (!app.endsWith("^"))
			app += "^";

		String customeAppTitle = Setting.GetConfig(context,"CustomeAppTitle","");
		// An existing entry goes to Setting.replace with the new ",key^title," text plus the key
		// and "," as bounds. A new entry is appended.
		if (customeAppTitle.contains(app)) {
			customeAppTitle = Setting.replace(customeAppTitle, app + sortTitle + ",", app, ",");
		} else
			customeAppTitle += app + sortTitle + ",";

		// Appending ",a:A^X," to ",b:B^Y," gives ",b:B^Y,,a:A^X,"; this collapses it to
		// ",b:B^Y,a:A^X,".
		customeAppTitle = customeAppTitle.replace(",,", ",");
		Setting.SetConfig(context,"CustomeAppTitle", customeAppTitle);
		SystemInfo.refreshApps(context);
	}
	
	private void Rename(final String app, final String orgTitle){
		final EditText edit = new EditText(context);
		edit.setText(orgTitle);
		CommonDialog builder = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(Setting.GetText(context, "InputTips"))
				.setMessage(Setting.GetText(context, "RenameAppTips"))
				.setPositiveButton(Setting.GetText(context,"Confirm"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Removes "|", "^", "," and ":" from the typed name, since "^",
								// "," and ":" delimit the config strings this name is stored in.
								String sortTitle = edit.getText().toString()
										.trim().replace("|", "").replace("^", "")
										.replace(",", "").replace(":", "");
								// An empty or unchanged name shows the tip and returns without
								// calling dialog.cancel(), so nothing is saved.
								if (sortTitle.equals("")
										|| sortTitle.equals(orgTitle)) {
									Setting.ShowMessage(context, Setting.GetText(context,
											"RenameAppTips"));
									return;
								}

								SetCustomeAppTitle(app, sortTitle);
								// Reloads the lists so the grid shows the new title after
								// refreshApps.
								UpdateData();
								dialog.cancel();
							}
						}).setNegativeButton(Setting.GetText(context,"Cancel"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});

		builder.setView(edit);
		// Auto-close is turned off here, and both buttons close the dialog themselves through
		// dialog.cancel().
		builder.SetAutoCloseMode(false);
		builder.show();
		
	}

	private void CreateShutCut(String packageName, String className) {
		try {
			// Shows a success or failure message from the boolean that AddShortCut returns.
			boolean isAddShortcutSuccess = Launcher.getInstance(context).AddShortCut(packageName, className,
					null);

			if(isAddShortcutSuccess){
				Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
			}else{
				Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
			}
		} catch (Exception e) {
		}
	}

	public void RefreshEarnedMoney() {
		// Sets only the lock-screen button's visibility, from Setting.isShowTaskCenter.
		lockScreen.setVisibility(Setting.isShowTaskCenter? VISIBLE : INVISIBLE);
	}

	/**
	 * Binds a NoSortHashtable by index. The table is held, not copied, so the list clears in
	 * InitStartMenuList also empty a bound adapter.
	 */
	private class RecentTaskAdapter extends BaseAdapter {
		private NoSortHashtable list;

		public RecentTaskAdapter(Context c, NoSortHashtable listStartMenuApp) {
			list = listStartMenuApp;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}	
			
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder = null;
			
			// New rows get a horizontal layout with a 40-pixel icon padded by Setting.int8 and a
			// single-line marquee name. Recycled rows reuse the views stored in the tag.
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				myLayout.setGravity(Gravity.CENTER_VERTICAL);

				holder = new ViewHolder();

				holder.icon = new ImageView(context);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int40, Setting.int40));
				holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.icon.setPadding(Setting.int8, Setting.int8, Setting.int8, Setting.int8);
				myLayout.addView(holder.icon);

				holder.txtName = Setting.AddAlwaysMarqueeTextView(context,myLayout,
						"", 0, 0, 0, 0);
				holder.txtName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setSingleLine();
				holder.txtName.setTextSize(Setting.RatioFont(12));
				myLayout.addStatesFromChildren();							

				vi = myLayout;
				vi.setTag(holder);
			}else{
				holder = (ViewHolder)vi.getTag();
			}					
	
			final SystemInfo.PInfo dp = (SystemInfo.PInfo) list.get(position);
						
			holder.icon.setImageDrawable(SystemInfo.GetAppIcon(context,dp));
			
			holder.txtName.setText(dp.appname);

			// Listeners are reset on every bind, so a recycled row always acts on the app now
			// shown in it rather than the one it first displayed.
			if (menuWnd instanceof FloatStartMenu) {
				holder.txtName.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try{
							Execute.ExcuteApp(context.getApplicationContext(), dp.pname, dp.cname);
							// Float mode hides with HideStartMenuOnly, so tapping an app does not
							// also trigger the home-screen switch.
							HideStartMenuOnly();
						}catch(Exception e){}						
					}
				});
				holder.txtName
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								showAppMenu(dp);
								return true;
							}
						});
				holder.txtName.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Setting.MouseX = (int) event.getRawX();
                            Setting.MouseY = (int) event.getRawY();
                        } else {
                            event.getAction();

                        }
						return false;
					}
				});
			}

			return vi;
		}
 

		
		private class ViewHolder{
			ImageView icon;
			AlwaysMarqueeTextView txtName;		
		}
	}

	/**
	 * Runs on the looper passed in by UpdateData, so the view updates below happen on that thread.
	 */
	private class MessageHandler extends Handler {
		private MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			InitStartMenuList();

			// Setting the flag to true and then toggling it leaves it false, with the label back
			// on "AppGroupAll", before the short list is bound.
			isAllPrgOpened = true;
			switchAllPrgBtnStatus();
			if (gvRecentTask != null)
				gvRecentTask.setAdapter(new RecentTaskAdapter(context,
						listStartMenuApp));
		}
	}

	/**
	 * When IsAdjustStartMenu is set, the background and logo get Setting.AppBarAlpha and a
	 * MULTIPLY tint of AppBarColor. Otherwise they are fully opaque (255) and the filter is
	 * removed with null.
	 */
	public void adjustEffect() {
		menuBgImg.setAlpha(Setting.IsAdjustStartMenu?Setting.AppBarAlpha:255);
		imgLogo.setAlpha(Setting.IsAdjustStartMenu?Setting.AppBarAlpha:255);
		
		PorterDuffColorFilter colorMatrixFilter = new PorterDuffColorFilter(Setting.AppBarColor, PorterDuff.Mode.MULTIPLY);
		menuBgImg.setColorFilter(Setting.IsAdjustStartMenu?colorMatrixFilter:null);
		imgLogo.setColorFilter(Setting.IsAdjustStartMenu?colorMatrixFilter:null);
	}
}
