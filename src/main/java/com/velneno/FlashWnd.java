/*
 * Runs a full-screen lock screen on an AbsoluteLayout: a wallpaper background, an LED clock, an
 * avatar frame, a user-name line, and two unlock controls, of which the "UnlockType" config
 * decides the visible one. A successful drag, or a password that matches, saves the BootFlashWnd
 * config, marks the start sound as played, finishes the activity and optionally plays the startup
 * sound. The off button opens a configuration menu, behind a password prompt when logged in, which
 * switches the unlock type or disables the boot lock screen. A phone-state listener registered in
 * onCreate finishes the activity on ringing or off-hook and is unregistered in onDestroy. Home,
 * Menu and Back key presses are consumed.
 */
package com.velneno;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatService;
import com.velneno.Setting.Rect;
import com.velneno.control.CommonDialog;
import com.velneno.control.EventPool;
import com.velneno.control.EventPool.OperateEvent;
import com.velneno.control.LEDClock;
import com.velneno.control.LockerByDrag;
import com.velneno.control.LockerByPass;
import com.velneno.control.MenuPanel;
import com.velneno.launcher.Launcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@TargetApi(5)
public class FlashWnd extends Activity implements
CheckUpdateListener,PostChoiceListener {
	public static int MSG_LOCK_SUCESS = 1;
	private static int screendirection = -1;

	private ImageView lockscreen_off;     // 关闭
	private ImageView lockscreen_logo1;			//头像
	private ImageView lockscreen_logo;
	private LEDClock clock;
	private LockerByDrag seekBarGo;     //拖动解锁控件
	private LockerByPass seekBarPass;
	private ImageButton windowBg;

	/**
	 * Holds the decoded avatar thumbnail; it is recycled before a new one replaces it.
	 */
	private Bitmap bmp;
	private AbsoluteLayout al;
	private TextView tvUserName;
	private exPhoneCallListener phoneListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
		initViews();
		StatService.setAppChannel(this, Setting.Vendor, true);
		
		phoneListener = new exPhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) 
		this.getSystemService(Context.TELEPHONY_SERVICE); 
		telephonyManager.listen(phoneListener, 
		PhoneStateListener.LISTEN_CALL_STATE);//监听来电动作
		
		Setting.getInstance().addActivity(this);
	}
	

	/**
	 * IDLE clears Setting.IsCalling. OFFHOOK and RINGING set it and finish the activity, so the
	 * lock screen does not sit over an incoming or active call.
	 */
	private class exPhoneCallListener extends PhoneStateListener {
	    public void onCallStateChanged(int state, String incomingNumber) {
	      switch (state) {
		            case TelephonyManager.CALL_STATE_IDLE: // 无呼叫
		            	Setting.IsCalling = false;
		                break; 
		            case TelephonyManager.CALL_STATE_OFFHOOK: // 接通话状态
		            	Setting.IsCalling = true;
		                close();
		                break; 
		            case TelephonyManager.CALL_STATE_RINGING://来电
		            	Setting.IsCalling = true;
		            	close();
		                break;
	      }
	    }
	  }

	private void close() {
		finish();
	}

   	/**
   	 * Unregisters the call listener with LISTEN_NONE before the activity is torn down; nulling the
   	 * field makes a second pass skip this.
   	 */
   	@Override
   	protected void onDestroy() {
   		if(phoneListener != null){
   			TelephonyManager telephonyManager = (TelephonyManager) 
   			this.getSystemService(Context.TELEPHONY_SERVICE); 
   			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
   			phoneListener = null;
   		}
   		super.onDestroy();
   	}

	
	/**
	 * Builds the views top-down, and later positions are derived from the rects of views already
	 * placed, so reordering these steps changes the layout.
	 */
	private void initViews(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	
		if(Setting.int10 == 0)
			Setting.InitSettingPara(this);
			
		setMyPersistent(true);
			
		Setting.GetRealScreenSize(this);
    	// The usable height excludes the status bar pad, and every vertical position below is
    	// measured from it.
    	int Height = Setting.ScreenHeight - Setting.StatusBarPad;
    	int Width = Setting.ScreenWidth;
				  
		al = new AbsoluteLayout(this);
		
		// If setting the content fails, the activity finishes and returns before any view is
		// created, leaving every view field null.
		try{
		setContentView(al, new AbsoluteLayout.LayoutParams(Width,Height,0, 0));
		}catch(Exception ex){
		  this.finish();
		  return;
		}

		String UnlockType = Setting.GetConfig(this, "UnlockType", "UnlockByDrag");			  
		Setting.setMenuStatus("UnlockByDrag,UnlockByPass", UnlockType);
			
		windowBg = Setting.AddImageButton(this,al,0,0,0,Width,Height);
			
		// Prefers the skinned "wall_l" bitmap and falls back to the window drawable "wall" when
		// that cannot be read.
		Bitmap bmpWall = Setting.readBitMap(this,Setting.GetSkinedDrawableString("wall_l"));
		if(bmpWall == null)
			bmpWall = Setting.readBitMap(this,Setting.GetWindowsDrawableId(this,"wall"));		  
			
		windowBg.setImageBitmap(bmpWall);
		windowBg.setScaleType(ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);
		
		// Centres the logo frame horizontally: with Width 720 and a scaled size of 180, left is
		// (720-180)/2 = 270. Its top is provisional and is recomputed once the user-name line is
		// placed.
		lockscreen_logo = Setting.AddImageView(this,al,Setting.GetWindowsDrawableId(this,"lockscreen_logo"),
				(Width - Setting.Ratio(180))/ 2,Height-Setting.Ratio(400), Setting.Ratio(180), Setting.Ratio(180));
		Rect dstLogoRect = Setting.GetRect(lockscreen_logo);
		
		// The avatar sits inset by the scaled 27 and 24 inside the logo frame; its rect is saved
		// so its left and size can be reused after the frame moves.
		lockscreen_logo1 = Setting.AddImageView(this,al,Setting.GetWindowsDrawableId(this,"lockscreen_logo1"),
				(dstLogoRect.left+Setting.Ratio(27)),
				(dstLogoRect.top+Setting.Ratio(24)),
				Setting.Ratio(128),Setting.Ratio(128));
		Rect dstLogoRect1 = Setting.GetRect(lockscreen_logo1);
		lockscreen_logo1.setScaleType(ScaleType.CENTER_CROP);
		
		lockscreen_off = Setting.AddImageView(this,al,Setting.GetWindowsDrawableId(this,"lockscreen_off"),Width-Setting.Ratio(90),Height-Setting.Ratio(60),Setting.Ratio(58),Setting.Ratio(29));
		lockscreen_logo.bringToFront();
		lockscreen_off.setClickable(true);
		
		// Records the raw press position in Setting.MouseX and MouseY. It returns false so the
		// click listener below still fires.
		lockscreen_off.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				   if(event.getAction() == MotionEvent.ACTION_DOWN){				
					   Setting.MouseX = (int)event.getRawX();
					   Setting.MouseY = (int)event.getRawY();					   
				   }
				return false;
			}
		});
		 
		lockscreen_off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
		        // When logged in, the menu is only shown if the trimmed input is non-empty and
		        // equals Setting.LoginPass; otherwise an error message is shown.
		        if(Setting.IsLogin())
		        {
		        	 final EditText edit=new EditText(FlashWnd.this);
		        	 edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        	 edit.setText("");
		        	 
		             CommonDialog dlg = new CommonDialog(FlashWnd.this)
		            	.setIconId(R.drawable.icon_alert)
		            	.setTitle(Setting.GetText(FlashWnd.this, "InputTips"))
		            	.setMessage(Setting.GetText(FlashWnd.this, "InputOrgPassTips"))
		            	.setPositiveButton(Setting.GetText(FlashWnd.this,"Confirm"), new DialogInterface.OnClickListener() {
		            		public void onClick(DialogInterface dialog, int whichButton) {
		            			String newTitle= edit.getText().toString().trim();
		            			
		            			if(!newTitle.equals("") && (Setting.LoginPass.equals(newTitle)) ){
		            				ShowConfigMenu();
		            			}else{
		            				Setting.ShowMessage(FlashWnd.this, Setting.GetText(FlashWnd.this, "InputOrgPassError"));
		            			}        			
		            		}
		            	})
		            	.setNegativeButton(Setting.GetText(FlashWnd.this,"Cancel"), new DialogInterface.OnClickListener() {
		            		public void onClick(DialogInterface dialog, int whichButton) {
		            			dialog.cancel();
		            		}
		            	});
		            	
		            	// The dialog is given a system window type so that it can appear over this
		            	// keyguard-typed activity.
		            	dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		            	dlg.setView(edit);
		            	dlg.show();
		        }else{
		        	ShowConfigMenu();
		        }
			}
		});
		
		Rect rtOff = Setting.GetRect(lockscreen_off);
		  
		// The drag bar spans the full width, is a scaled 120 tall, and its top sits a scaled 160
		// above the off button's top.
		seekBarGo = new  LockerByDrag(this,new AbsoluteLayout.LayoutParams(Width, Setting.Ratio(120),0,rtOff.top-Setting.Ratio(160)));
		    
		al.addView(seekBarGo);

		Rect dstGoRect = Setting.GetRect(seekBarGo);
		
		seekBarGo.setOnUnLockListener(new EventPool().new OperateEventListener(){
			@Override
			public void Operate(OperateEvent event) { 
				Setting.SetConfig(FlashWnd.this,"BootFlashWnd",Setting.IsBootFlashWnd);
				Setting.HasPlayStartSound = true;
				close();
				if(Setting.IsPlaySystemSound){
				      Setting.playSound(FlashWnd.this,"startup");
				}
			}
		});
	
		// The password bar is centred at a scaled 360 wide and shares the drag bar's top, so the
		// two overlap and only visibility tells them apart.
		seekBarPass = new  LockerByPass(this,new AbsoluteLayout.LayoutParams(Setting.Ratio(360),Setting.Ratio(72),(Width-Setting.Ratio(360))/2,dstGoRect.top));
		al.addView(seekBarPass);
		
		// From here dstGoRect holds the password bar's rect, and the user-name line is placed just
		// above it.
		dstGoRect = Setting.GetRect(seekBarPass);
		  
		seekBarPass.setOnUnLockListener(new EventPool().new OperateEventListener(){
			@Override
			public void Operate(OperateEvent event) { 
				String pass = event.getPara().toString();
				// Empty input is ignored silently. When no login password is stored, the input is
				// compared against "123456".
				if(!pass.equals("")){					
				    String pasRes = Setting.LoginPass;
				    if(Setting.LoginPass.equals("")) pasRes = "123456";				    				    
					if(pass.equals(pasRes)){						
						Setting.SetConfig(FlashWnd.this,"BootFlashWnd",Setting.IsBootFlashWnd);
						Setting.HasPlayStartSound = true;
						close();
						if(Setting.IsPlaySystemSound){  //启动声音
						    Setting.playSound(FlashWnd.this,"startup"); 
						}
					}else{						
						Setting.ShowMessage(FlashWnd.this, Setting.GetText(FlashWnd.this, "UnlockFailureTips"));	
					}
				}
			}
		});
		  		  
		// Exactly one unlock control is visible for the two known types; any other stored value
		// hides both.
		seekBarGo.setVisibility(UnlockType.equals("UnlockByDrag") ? View.VISIBLE: View.INVISIBLE);
		seekBarPass.setVisibility(UnlockType.equals("UnlockByPass") ? View.VISIBLE: View.INVISIBLE);
		  		
		String title = Setting.LoginNick.equals("")  ? Setting.GetText(FlashWnd.this,"ProductName"):Setting.LoginNick;
		// The name strip is full width and int60 tall, with its bottom at the password bar's top.
		tvUserName = Setting.AddTextView(this,al,title,0,dstGoRect.top-Setting.int60,Setting.ScreenWidth,Setting.int60);
		Rect dstUserName = Setting.GetRect(tvUserName);
		tvUserName.setGravity(Gravity.CENTER);
		tvUserName.setTextSize(Setting.RatioFont(16));
		tvUserName.setTextColor(Setting.GetColorConfigFromTheme(this,"ClockColor",0xffffffff));
		
		// Moves the logo frame so it overlaps the name strip by int20: top = name top - frame
		// height + int20. The avatar is then realigned a scaled 24 below the new frame top,
		// keeping its original left and size.
		lockscreen_logo.setLayoutParams(Setting.CreateLayoutParams(dstLogoRect.left, 
				dstUserName.top-dstLogoRect.height+Setting.int20, dstLogoRect.width, dstLogoRect.height));
		dstLogoRect = Setting.GetRect(lockscreen_logo);
		lockscreen_logo1.setLayoutParams(Setting.CreateLayoutParams((dstLogoRect1.left), 
				(dstLogoRect.top+Setting.Ratio(24)),
				dstLogoRect1.width, dstLogoRect1.height));

		int clockLeft;
		// A positive ClockLeftMargin is used as-is. Otherwise a positive ClockRightMargin is
		// scaled through Ratio and measured from the right edge. Otherwise the clock is centred,
		// e.g. (720-310)/2 = 205 with a screen 720 wide and a scaled width of 310.
		if(Setting.GetIntegerConfigFromTheme(this, "ClockLeftMargin",0) > 0)
		{
			clockLeft = Setting.GetIntegerConfigFromTheme(this, "ClockLeftMargin",0);
		}
		else if(Setting.GetIntegerConfigFromTheme(this, "ClockRightMargin",0) > 0)
		{
			clockLeft = Setting.ScreenWidth - Setting.Ratio(310) - Setting.Ratio(Setting.GetIntegerConfigFromTheme(this, "ClockRightMargin",0));
		}
		else
		{
			clockLeft = (Setting.ScreenWidth- Setting.Ratio(310))/2;
		}
		// The top margin comes from the theme, with int50 as the default, and is scaled through
		// Ratio.
		clock = new LEDClock(this,new AbsoluteLayout.LayoutParams(Setting.Ratio(310),Setting.int150,clockLeft,Setting.Ratio(Setting.GetIntegerConfigFromTheme(this, "ClockTopMargin",Setting.int50))));
		al.addView(clock);
		// Raises the drag bar above the clock and other views added after it, so its touches are
		// not intercepted.
		seekBarGo.bringToFront();
		ShowLoginInfo();

		// A tap on the layout or on the background closes any open menu panel.
		al.setOnClickListener(new View.OnClickListener() {
				
					public void onClick(View v) {
						CloseMenu();	
					}
		});
		
		windowBg.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v) {
				CloseMenu();	
			}
		});
  }

private void setMyPersistent(boolean bool) {
}
	
	/**
	 * Removes every child whose tag starts with "MenuPanel_". The matches are collected first
	 * because removing children while indexing through them would shift the rest and skip some;
	 * removal exceptions are swallowed.
	 */
	private void CloseMenu() {
		if(al == null) return;
		List<View> ids = new ArrayList<View>();
		for(int i = 0; i < al.getChildCount(); i++){
			
			  if(al.getChildAt(i).getTag() != null){
				    if(al.getChildAt(i).getTag().toString().startsWith("MenuPanel_")){
				    	ids.add(al.getChildAt(i));
				    }
			  }
		}
		for(View v : ids){
			try{
				al.removeView(v);
			}catch(Exception e){
				
			}
		}
		ids.clear();
	}
	
	/**
	 * Closes any existing panel first so only one is shown. Each entry is "label:key", and the
	 * listener acts on the key after the colon.
	 */
	private void ShowConfigMenu()
	{
		CloseMenu();
		
		Object menuArr[] = {  Setting.GetText(FlashWnd.this,"MenuUnlockByDrag")+":UnlockByDrag",
				  Setting.GetText(FlashWnd.this,"MenuUnlockByPass")+"-:UnlockByPass",
				  Setting.GetText(FlashWnd.this,"MenuDisableBootFlashWnd")+"..:DisableBootFlashWnd"				  
		};
		
		MenuPanel mp = new MenuPanel(this, menuArr);

        mp.setTag("MenuPanel_1");

        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(OperateEvent event) {

                String menu = event.getPara().toString();
                if (menu.equals("UnlockByDrag") || menu.equals("UnlockByPass")) {
                    SetUnlockType(menu);
                }
                else if (menu.equals("DisableBootFlashWnd")) {
                    BootFlashWnd();
                }
                
                // The panel is closed after every selection, including keys that match no action.
                CloseMenu();
            }
        });
        
    	// A failure to add the panel is ignored, which leaves no menu shown.
    	try{
	    	al.addView(mp);	    	
    	}catch(Exception e){    		
    	}
	
	}
	
	/**
	 * Persists the chosen type, updates the menu's check status, and shows only the matching
	 * unlock control, all without rebuilding the layout.
	 */
	private void SetUnlockType(String Key){
		Setting.SetConfig(this, "UnlockType", Key);
		Setting.setMenuStatus("UnlockByDrag,UnlockByPass", Key);		
		seekBarGo.setVisibility(Key.equals("UnlockByDrag") ? View.VISIBLE: View.INVISIBLE);		 
		seekBarPass.setVisibility(Key.equals("UnlockByPass") ? View.VISIBLE: View.INVISIBLE);		 			
	}
  
  
	@Override
	public void onAttachedToWindow() {
	   // The window type is changed to TYPE_KEYGUARD before the superclass attaches the window.
	   this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
	   super.onAttachedToWindow();
  }
  
  /**
   * The launcher's floating app bar is shown while this screen is paused and hidden while it is
   * resumed; nothing happens when no bar exists.
   */
  @Override
  protected void onPause() {
	  super.onPause(); 
      showScreenWnd(true);
      StatService.onPause(this);
  }
  
  @Override
  protected void onResume() {
      super.onResume();
      showScreenWnd(false);
      StatService.onResume(this);
  }
  
  private void showScreenWnd(boolean isShow) {
	  if(Launcher.floatAppBar != null){
	      Launcher.floatAppBar.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	  }
  }
  
  /**
   * Returning true for Home, Menu and Back stops them from reaching the default handling; every
   * other key goes to the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {	  
	    if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
	        return true;
	    }
	    
	    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
	        return true;
	    }	    
	    
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	return true;
	    }
	    
	    return super.onKeyDown(keyCode, event);
  }

 /**
  * In windows style the avatar, frame and name are always shown. Otherwise they appear only when
  * theme resources exist and either HasHeadPicture is true or the theme has a "lockscreen_logo"
  * resource id above zero. The avatar is decoded from userthumb_logo.png in CurrentAppPath at a
  * scaled 128 square; if the file is missing, the avatar keeps its layout drawable.
  */
 private void ShowLoginInfo()
  {	  
	  if(Setting.isWindowsStyle())
	  {		  
		    String thumbFile = Setting.CurrentAppPath + "userthumb_logo.png";
			File thumb = new File(thumbFile);
			if(thumb.exists()){
				
				if(bmp != null)
					bmp.recycle();
				 bmp = Setting.getBmpFromFile(thumbFile, Setting.Ratio(128), Setting.Ratio(128));
				 
				 lockscreen_logo1.setImageDrawable(new BitmapDrawable(bmp));
				 
			}
			lockscreen_logo1.setVisibility(View.VISIBLE);
		  	lockscreen_logo.setVisibility(View.VISIBLE);
		  	tvUserName.setVisibility(View.VISIBLE);
	  }
	  else
	  { 
		  if(Setting.ThemeResources == null)
		  {
			  lockscreen_logo1.setVisibility(View.INVISIBLE);
			  lockscreen_logo.setVisibility(View.INVISIBLE);
			  tvUserName.setVisibility(View.INVISIBLE);
		  }
		  else
		  {
			  int configId = Setting.getThemeResourceId("lockscreen_logo");
			  if(Setting.GetBooleanConfigFromTheme(this,"HasHeadPicture",false) || configId > 0)
			  {
				    String thumbFile = Setting.CurrentAppPath + "userthumb_logo.png";
					File thumb = new File(thumbFile);
					if(thumb.exists()){
						if(bmp != null)
							bmp.recycle();
						 bmp = Setting.getBmpFromFile(thumbFile, Setting.Ratio(128), Setting.Ratio(128));
						 
						 lockscreen_logo1.setImageDrawable(new BitmapDrawable(bmp));
						 
					}
					lockscreen_logo1.setVisibility(View.VISIBLE);
				  	lockscreen_logo.setVisibility(View.VISIBLE);
				  	tvUserName.setVisibility(View.VISIBLE);
			  }
			  else
			  {
				  lockscreen_logo1.setVisibility(View.INVISIBLE);
				  lockscreen_logo.setVisibility(View.INVISIBLE);
				  tvUserName.setVisibility(View.INVISIBLE);
			  }
		  }
	  }
  }
  

  /**
   * On confirm, clears the boot lock-screen flag, persists it and updates the menu. It then stops
   * the lock-screen service through both the application and the activity context, ignoring
   * failures, resets settings and sets RESULT_OK without finishing. Cancel sets RESULT_CANCELED
   * and closes the dialog.
   */
  private void BootFlashWnd()
  {      
      CommonDialog dlg = new CommonDialog(FlashWnd.this)
    	.setTitle(Setting.GetText(FlashWnd.this, "Tips"))
    	.setMessage(Setting.GetText(FlashWnd.this, "ShowFlashWndTips"))
    	.setIconId(R.drawable.icon_question)
    	.setPositiveButton(Setting.GetText(FlashWnd.this,"Confirm"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    				Setting.IsBootFlashWnd = false;
    				Setting.SetConfig(FlashWnd.this,"BootFlashWnd",Setting.IsBootFlashWnd);
    				Setting.setMenuStatus("BootFlashWnd",Setting.IsBootFlashWnd);
    				if(Setting.intentLockScreent != null){
    				    try{
    				    
    				    	getApplication().stopService(Setting.intentLockScreent);
    				    	FlashWnd.this.stopService(Setting.intentLockScreent);
    				    }catch(Exception ex){  }
    				}
    				Setting.ReSet(FlashWnd.this);
    				setResult(Activity.RESULT_OK);
    	  }
    		
    	})
    	.setNegativeButton(Setting.GetText(FlashWnd.this,"Cancel"), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    				setResult(Activity.RESULT_CANCELED);
    				dialog.cancel();
    		}
    	});
    	
    	dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
    	dlg.show();
  }

@Override
protected void onStart() {
	 super.onStart();

}
/**
 * The update-check callbacks from both listener interfaces are implemented with empty bodies.
 */
@Override
public void PostUpdateChoiceResponse(JSONObject response) {
	
}

@Override
public void checkUpdateResponse(KirinCheckState state,HashMap<String, String> info) {
	
}


}
