/*
 * Shows a full-screen, non-looping horizontal scroller of slide pages sized from the screen
 * dimensions held in Setting. The first page uses the plain slide image, and the rest pair slide4
 * with an overlay image. onCreate and every later landscape/portrait change route through
 * AdjustPosition, which re-reads the real screen size and re-lays out the scroller. Pause and
 * resume are reported to StatService, and the update-check callbacks are empty.
 */
package com.velneno;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.objects.KirinCheckState;
import com.baidu.mobstat.StatService;
import com.velneno.control.ScrollLayout;
import com.velneno.control.SlidePage;

import java.util.HashMap;

import org.json.JSONObject;

public class FlashWindow  extends Activity implements CheckUpdateListener,PostChoiceListener {

	private ScrollLayout mScrollLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features and flags are set before any setContentView call, because
		// requestWindowFeature is rejected once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// A zero Setting.int10 is treated as "settings not loaded yet", so ScreenWidth and
		// ScreenHeight are initialised before they are read just below.
		if(Setting.int10 == 0)
			Setting.InitSettingPara(this);
		
		StatService.setAppChannel(this, Setting.Vendor, true);
		
		mScrollLayout = new ScrollLayout(this, null);
		mScrollLayout.setLoopMode(false);
		mScrollLayout.setBackgroundColor(0xff000000);
		setContentView(mScrollLayout, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
				Setting.ScreenHeight, 0, 0 ));

		mScrollLayout.bringToFront();
		mScrollLayout.addView(new SlidePage(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
				Setting.ScreenHeight, 0, 0), R.drawable.slide, -1));

		// The slide4_4 page is only added when SDK_INT is above 14, so the scroller holds six
		// pages on those devices and five otherwise.
		if (Setting.SDK_INT > 14) {
			mScrollLayout.addView(new SlidePage(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
					Setting.ScreenHeight, 0, 0), R.drawable.slide4, R.drawable.slide4_4));	
		}
		mScrollLayout.addView(new SlidePage(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
				Setting.ScreenHeight, 0, 0), R.drawable.slide4, R.drawable.slide4_5));

		mScrollLayout.addView(new SlidePage(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
				Setting.ScreenHeight, 0, 0), R.drawable.slide4, R.drawable.slide4_1));
		mScrollLayout.addView(new SlidePage(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
				Setting.ScreenHeight, 0, 0), R.drawable.slide4, R.drawable.slide4_2));
		mScrollLayout.addView(new SlidePage(this, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
				Setting.ScreenHeight, 0, 0), R.drawable.slide4, R.drawable.slide4_3));

		// Applies the real screen size once the pages exist, so every page gets the final
		// dimensions.
		AdjustPosition();
		Setting.getInstance().addActivity(this);
	}
	
	  @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	    	
	        int orientation = getResources().getConfiguration().orientation;
	    	
	    	// Only a landscape or portrait value that differs from the last one recorded triggers
	    	// a re-layout; other orientation values and repeats are ignored.
	    	if(orientation != screendirection && (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT))
	    	{
	    		screendirection = orientation;
	        	AdjustPosition();
	    	}
	    }
	    
	    /**
	     * Static, so the last seen orientation is shared by every instance; the starting -1
	     * matches neither orientation, so the first real change always passes the check.
	     */
	    private static int screendirection = -1;
	    
	    /**
	     * Re-measures the screen, reapplies the scroller as content at the new size, then has the
	     * scroller re-lay out its pages; it does nothing if the scroller has not been built yet.
	     */
	    private void AdjustPosition(){
	    	
	    	if (mScrollLayout != null)			{
	    		if(Setting.int10 == 0)
	    			Setting.InitSettingPara(this);
	    		
	    		Setting.GetRealScreenSize(this);
		  		 
				setContentView(mScrollLayout, new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
						Setting.ScreenHeight, 0, 0 ));
				mScrollLayout.AdjustPosition(new AbsoluteLayout.LayoutParams(Setting.ScreenWidth,
						Setting.ScreenHeight, 0, 0));
			}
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

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen size is refreshed on resume because it may have changed while the activity
		// was paused.
		Setting.GetRealScreenSize(this);
		StatService.onResume(this);
	}
}
