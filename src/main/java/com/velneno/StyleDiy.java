/*
 * Hosts a theme-making screen with a home view holding two animated start buttons, and an editor
 * where a web page's panels are switched by five bottom tabs and a drop-down menu under the title.
 * Native code drives the page by loading javascript: URLs that call ShowIframe or call back into
 * the InJavaScriptLocalObj bridge registered as local_obj. Bridge methods run off the UI thread,
 * so they post Messages to mHandler (tab highlighting) and mHandler1 (preview polling and opening
 * ImageReview). isLoaded blocks the title menu, the tabs and the preview button until the web
 * control reports its first URL change.
 */
package com.velneno;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velneno.control.CommonDialog;
import com.velneno.control.EventPool;
import com.velneno.control.WebControl;
import com.velneno.data.ActivityData;
import com.velneno.mobiletool.SystemInfo;

import java.util.ArrayList;

public class StyleDiy extends FragmentActivity {
	Context context;
	Resources resources;
	AQuery query;
	View xp_item, buttonWallpaper, buttonIcon, buttonWeather, buttonColor, buttonPackage;
	ImageView titleLeft, titleRight;
	TextView title;
	ViewGroup content;
	RelativeLayout bottom;
	WebControl webControl;
boolean isWindows;
	boolean isLoaded = false;
	PopupWindow popMenu;
	ProgressDialog progressDialog;
	boolean isGetingReviewUrl = false;
boolean isStop = false;
	TranslateAnimation translateAnimation,translateAnimation1;
	
		/**
		 * Clears all tabs, then maps a bridge code to the tab to highlight: 1 is wallpaper, 2 is
		 * icon, and 8 is icon plus opening the title menu through the title's own click handler.
		 * Any other code, such as the 5 sent by showSource, highlights the package tab.
		 */
		Handler mHandler = new Handler() {
		   @Override
		   public void dispatchMessage(Message msg) {
		    super.dispatchMessage(msg);
		    resetSelect();
		    if(msg.what == 1)
		     buttonWallpaper.setSelected(true);
		    else if (msg.what == 2)
		     buttonIcon.setSelected(true);
		    else if(msg.what == 8) {
		     buttonIcon.setSelected(true);
		     if (title != null)
		      title.callOnClick();
		    }
		    else
		     buttonPackage.setSelected(true);
		   }
		  };
	/**
	 * Launch parameters read from the "data" extra; only its title is used here.
	 */
	ActivityData data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing intent or a missing "data" extra ends the activity before any view is touched,
		// since init reads data.title.
		if(intent == null){
			finish();
			return;
		}
		data = intent.getParcelableExtra("data");
		if(data == null){
			finish();
			return;
		}
		// If the layout fails to inflate, the activity closes instead of crashing.
		try
		{
			setContentView(R.layout.fos_diy_activity);
		}
		catch (Exception e)
		{
			finish();
			return;
		}
		query = new AQuery(this);
		context = this.getApplicationContext();
		resources = this.getResources();
		content = (ViewGroup)findViewById(R.id.content);
		title = (TextView)findViewById(R.id.title);
		titleLeft = (ImageView)findViewById(R.id.title_left);
		titleRight = (ImageView)findViewById(R.id.title_right);
		bottom = (RelativeLayout)findViewById(R.id.main_bottom);
		
		// initPopMenu must run before init, because the title click handler and loadFrame use
		// popMenu and showXPItem needs xp_item.
		initPopMenu();
		
		buttonWallpaper = findViewById(R.id.b_wallpaper);
		buttonIcon = findViewById(R.id.b_icon);
		buttonWeather = findViewById(R.id.b_weather);
		buttonColor = findViewById(R.id.b_color);
		buttonPackage = findViewById(R.id.b_package);
		init();
	}

		void init(){
			// isWindows starts as the opposite of SystemInfo.isFavorStyle(), and the menu's sel_7
			// entry flips it.
			isWindows = ! SystemInfo.isFavorStyle();
			//添加动画
			translateAnimation = new TranslateAnimation(0 , 0 , 0 , 40);
			translateAnimation.setRepeatMode(Animation.REVERSE);
			translateAnimation.setRepeatCount(Animation.INFINITE);
			translateAnimation.setDuration(2000);
			
			translateAnimation1 = new TranslateAnimation(0, 40 , 0 , 0); 
			translateAnimation1.setRepeatMode(Animation.REVERSE);
			translateAnimation1.setRepeatCount(Animation.INFINITE);
			translateAnimation1.setDuration(1000);
			
		title.setText(data.title);
		
		//webView
		webControl = new WebControl(this, new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0), "");
		webControl.ws.setBlockNetworkImage(false);
		content.addView(webControl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Keeps the progress indicator above the web view that was just added.
		query.id(R.id.progress).getView().bringToFront();

		// The first URL change marks the page as loaded and hides the progress indicator.
		webControl.setOnUrlChangedListener(new EventPool().new OperateEventListener() {
			
			@Override
			public void Operate(EventPool.OperateEvent event) {
				isLoaded = true;
				query.id(R.id.progress).gone();
			}
		});
		// Exposes InJavaScriptLocalObj to page scripts as window.local_obj, the name used by the
		// javascript: URLs below.
		webControl.wv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj"); 
		//titleLeft
		titleLeft.setImageResource(R.drawable. fos_dc_back);
		titleLeft.setVisibility(View.VISIBLE);
		//titleRight
		titleRight.setImageResource(R.drawable. fos_diy_review);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exit();
			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Asks the page to pass its own j and t values back into getReview.
				if(isLoaded)
					webControl.wv.loadUrl("javascript:window.local_obj.getReview(j,t);");
			}
		});
		query.id(R.id.loginmake).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				make(true);
			}
		});
		query.id(R.id.nowmake).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				make(false);
			}
		});
		query.id(buttonWallpaper).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(v, 1);
			}
		});
		query.id(buttonIcon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(v, 2);
			}
		});
		query.id(buttonWeather).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(v, 3);
			}
		});
		query.id(buttonColor).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(v, 4);
			}
		});
		query.id(buttonPackage).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(v, 5);
			}
		});

		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isLoaded && popMenu != null) {
					popMenu.showAsDropDown(title);
					showXPItem();
				}
			}
		});
		// Starts on the home view; no page is requested until make runs.
		showDiy(false);
	}
	
		/**
		 * The menu's xp_item row is shown only while isWindows is true.
		 */
		void showXPItem() {
			if (!isWindows)
				xp_item.setVisibility(View.GONE);
			else
				xp_item.setVisibility(View.VISIBLE);
		}
		
		void setSelect(View view, int index) {
		setSelect(view, index, true);
		}

	/**
	 * Tabs 1 to 4 load the matching iframe and highlight the tapped view. Tab 5 does not highlight
	 * itself: it asks the page to call showSource, whose message to mHandler picks the tab to
	 * highlight.
	 */
	void setSelect(View view, int index, boolean needLoadFrame) {
		if(isLoaded){
			if(needLoadFrame)
				loadFrame(index);
			resetSelect();
			if(index == 5)
				webControl.wv.loadUrl("javascript:window.local_obj.showSource(j,t,startmenuFlag);");
			else
				view.setSelected(true);
		}
	}

	/**
	 * Asks the page's ShowIframe to show a panel; for example, index 3 becomes
	 * javascript:ShowIframe('3'). It also closes the title menu if it is open.
	 */
	void loadFrame(int index) {
		webControl.wv.loadUrl("javascript:ShowIframe('"+index+"')");
		
		if (popMenu.isShowing())
		 popMenu.dismiss();
	}

	void resetSelect() {
		buttonWallpaper.setSelected(false);
		buttonIcon.setSelected(false);
		buttonWeather.setSelected(false);
		buttonColor.setSelected(false);
		buttonPackage.setSelected(false);
	}
	
		/**
		 * Switches from the home view to the editor by requesting MobileIndex.aspx with
		 * needlogin=true& added when a login is needed, plus isAndroid set to the style flag. For
		 * example, make(true) with the flag true requests ...?needlogin=true&isAndroid=true. It
		 * also stops both button animations, shows the preview button, preselects the wallpaper
		 * tab and adds a 16x16 arrow to the title.
		 */
		void make(boolean isNeedLogin) {
			query.id(R.id.home).gone();
			query.id(R.id.diy).visible();
			webControl.VisitUrl(Setting.GetUrl(this, "/ThemeDIY/MobileIndex.aspx?" + 
					(isNeedLogin?"needlogin=true&": "") + "isAndroid=" + SystemInfo.isFavorStyle()));
			titleRight.setVisibility(View.VISIBLE);
			
			View nm = query.id(R.id.nowmake).getView();
			nm.clearAnimation();
			query.id(R.id.loginmake).getView().clearAnimation();

			buttonWallpaper.setSelected(true);
			Drawable bmpDraw=Setting.readDrawable(context,R.drawable.fos_diy_home_down);
			bmpDraw.setBounds(0, 0, 16, 16);
			title.setCompoundDrawables(null, null, bmpDraw, null);
			showXPItem();
		}

		/**
		 * With true, it enters the editor through make. With false, it shows the home view,
		 * restarts both button animations, and removes the title arrow and the preview button.
		 */
		void showDiy(boolean isDiy) {
		if (isDiy) {
			make(false);
			Drawable bmpDraw = Setting.readDrawable(context, R.drawable.fos_diy_home_down);
			bmpDraw.setBounds(0, 0, 16, 16);
			title.setCompoundDrawables(null, null, bmpDraw, null);
			showXPItem();
		} else {
			query.id(R.id.diy).gone();
			query.id(R.id.home).visible();
			
			View nm = query.id(R.id.nowmake).getView();
			nm.startAnimation(translateAnimation);
			nm = query.id(R.id.loginmake).getView();
			nm.startAnimation(translateAnimation1);
			
			title.setCompoundDrawables(null, null, null, null);
			titleRight.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Starts StyleDiy with data as the "data" extra that onCreate requires.
	 */
	public static void go_Activity(Context context, ActivityData data) {
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.setClass(context, StyleDiy.class);
		context.startActivity(intent);	
	}

	/**
	 * Launches with only the default title, taken from the diy_title string.
	 */
	public static void go_Activity(Context context) {
		ActivityData data = new ActivityData();
		data.title = context.getResources().getText(R.string.diy_title).toString();
		StyleDiy.go_Activity(context, data);
	}
		/**
		 * Builds the title drop-down from fos_diy_select. Entries sel_0, sel_2, sel_3, sel_4 and
		 * sel_5 load iframes 6, 7, 9, 10 and 8, while sel_1 and sel_6 are hidden. sel_7 toggles
		 * isWindows, reselects the wallpaper tab and loads iframe 11 or 0.
		 */
		void initPopMenu() {
		View layout = LayoutInflater.from(context).inflate(R.layout.fos_diy_select, null);
		AQuery aq = new AQuery(layout);
		xp_item = layout.findViewById(R.id.xp_item);
		aq.id(R.id.sel_0).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {loadFrame(6);}});
		aq.id(R.id.sel_1).gone();
		aq.id(R.id.sel_2).clicked(new View.OnClickListener() {@Override
			public void onClick(View arg0) {loadFrame(7);}});
		aq.id(R.id.sel_3).clicked(new View.OnClickListener() {@Override
			public void onClick(View arg0){loadFrame(9);}});
		aq.id(R.id.sel_4).clicked(new View.OnClickListener() {@Override
			public void onClick(View arg0) {loadFrame(10);}});
		aq.id(R.id.sel_5).clicked(new View.OnClickListener() {@Override
			public void onClick(View arg0) {loadFrame(8);}});
		aq.id(R.id.sel_6).gone();
		aq.id(R.id.sel_7).clicked(new View.OnClickListener() {
			@Override
		public void onClick(View arg0) {
			isWindows = ! isWindows;
				resetSelect();
				buttonWallpaper.setSelected(true);
			loadFrame(isWindows ? 11 : 0);
			
		}});

		PopupWindow menu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and given a background drawable, so a tap outside the popup
		// dismisses it.
		menu.setFocusable(true);
		menu.setOutsideTouchable(true);
		menu.setBackgroundDrawable(new BitmapDrawable()); 
		
		popMenu = menu;
	}
	 /**
	  * Runs the preview flow on the UI thread: code 0 asks the page to hand its reviewUrl to
	  * goReview, and code 1 opens ImageReview with the list that goReview built.
	  */
	 Handler mHandler1 = new Handler() {
		   @Override
		   public void dispatchMessage(Message msg) {
		    super.dispatchMessage(msg);
		    if (msg.what == 0)
		     webControl.wv.loadUrl("javascript:window.local_obj.goReview(reviewUrl);");
		    else if(msg.what == 1)
		     ImageReview.go_Activity(StyleDiy.this, (ArrayList<ActivityData>)msg.obj);
		   }
		  };
	@Override
	public void onBackPressed() {
		exit();
	}
	
	/**
	 * Methods that page script calls through local_obj; each flag is a string that counts as set
	 * when it equals "0" after trimming.
	 */
	public final class InJavaScriptLocalObj { 
		/**
		 * Checks the flags in order: a wallpaper flag of "0" sends 1, otherwise an icon flag of
		 * "0" sends 2, otherwise a start-menu flag of "0" with isWindows sends 8, and anything
		 * else sends 5 and returns true. If any flag is null, it returns false and posts nothing.
		 */
		public boolean showSource(String iFlag, String wFlag, String startmenuFlag) {
			boolean isToW, isToI, isToStartmenu;
			boolean back1 = false;
			if ((iFlag == null) || (wFlag == null) || (startmenuFlag == null)) return back1;
			isToW = wFlag.trim().equals("0");
			isToI = iFlag.trim().equals("0");
			isToStartmenu =  startmenuFlag.trim().equals("0");
			boolean goToPackage = false;
			Message message = new Message();
			   if (isToW) {message.what=1;}
			   else if (isToI) {message.what=2;}
			   else if (isToStartmenu && isWindows) {message.what=8;}
			   else {message.what=5;goToPackage = true;
			    }
			    mHandler.sendMessage(message);
			back1 = (goToPackage) ? true : false;
			return back1;
		}
		
		/**
		 * If the wallpaper or icon flag is "0", it shows a tip dialog and returns. Otherwise,
		 * unless a request is already running, it asks the page for a screen-sized preview, shows
		 * a non-cancelable progress dialog and starts polling.
		 */
		public void getReview(String iFlag, String wFlag) {
			boolean isToW, isToI;
			isToW = wFlag.trim().equals("0");
			isToI = iFlag.trim().equals("0");
			if (isToW || isToI) {
				new CommonDialog(StyleDiy.this).setTitle(Setting.GetText(StyleDiy.this, "Tips"))
				    .setMessage("请选择壁纸或者图标！").setPositiveButton(Setting.GetText(StyleDiy.this, "Confirm"),
				     new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int whichButton) {
				      }
				      })
				    .setNegativeButton(Setting.GetText(StyleDiy.this, "Cancel"), new DialogInterface.OnClickListener() {

				     @Override
				     public void onClick(DialogInterface dialog, int which) {
				      dialog.cancel();
				     }
				    }).show();
				return;
			     }
			     if(!isGetingReviewUrl){
			     isGetingReviewUrl=true;
			     isStop = false;
			     webControl.wv.loadUrl("javascript:ShowreviewUrl(" + Setting.ScreenWidth + "," + Setting.ScreenHeight + ")");
			     
			     final Handler handler=new Handler();
			     progressDialog=ProgressDialog.show(StyleDiy.this, Setting.GetText(StyleDiy.this, "Tips"), resources.getString(R.string.diy_getreview_hint), true);
				 progressDialog.setCancelable(false);  
				 progressDialog.setIndeterminate(true);
				 progressDialog.show();
				 // Polls every 2 s by sending code 0 to mHandler1. It sends ten requests, the
				 // first at 2 s and the last at 20 s, so the run at about 22 s closes the dialog
				 // and clears isGetingReviewUrl; it closes them earlier if goReview sets isStop.
				 Runnable check=new Runnable()
					{
					 int i =0;
					 @Override
					 public void run() {
					  // Removing any pending copy first keeps only one poll chain alive.
					  handler.removeCallbacks(this);
					  if(i<10 && !isStop){
					  i++;
					  handler.postDelayed(this, 2000);
					  mHandler1.sendEmptyMessage(0);
					  }
					  else{
					  if(progressDialog!=null)
					   progressDialog.dismiss();
					  isGetingReviewUrl=false;
					  }
					 }  
					};  
					handler.postDelayed(check,2000);
			     }
		}
		//in html
		public void goReview(String urls){
			if(urls==null || TextUtils.isEmpty(urls))
				return;
			 if(progressDialog!=null)
				{
				 progressDialog.dismiss();
				 progressDialog=null;
				}
			 isStop = true;
			 String[] imageArr=urls.split(";");
			 if (imageArr != null && imageArr.length > 0) {
			  ArrayList<ActivityData> list = new ArrayList<ActivityData>();
			  for(String link : imageArr) {
			   ActivityData h = new ActivityData();
			   h.key = link;
			   list.add(h);
			  }
			  Message m = new Message();
			  m.what = 1;
			  m.obj = list;
			  mHandler1.sendMessage(m);
			 }
			 isGetingReviewUrl=false;
		}
	}

	/**
	 * Asks for confirmation before finishing; both the back key and the title's back image call
	 * this method. Any exception while building the dialog is swallowed, and the activity stays
	 * open.
	 */
	private void exit(){
		
		try
		{
			new CommonDialog(this)
			.setTitle(Setting.GetText(getApplicationContext(), "Tips"))
			.setMessage("是否退出主题制作？")
			.setPositiveButton(Setting.GetText(getApplicationContext(),"Confirm"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					finish();
				}
			}).setNegativeButton(Setting.GetText(this, "Cancel"),new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();
				}
			})
			.show();	
		}
		catch (Exception e)
		{}
	}
}
