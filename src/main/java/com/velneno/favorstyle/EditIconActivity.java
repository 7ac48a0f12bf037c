/*
 * Screen for choosing an app's icon. It parses a "package:class" extra into a ComponentName, shows
 * the current and default icons side by side, and hosts three fragment tabs whose RadioGroup and
 * ViewPager keep each other in step. Fragments and picker results pass chosen drawables to
 * setCurrentAppIcon, which redraws them through Utilities.createIconBitmap into selDrawable;
 * tapping the default icon does the same with defDrawable. On confirm, saveDrawable writes
 * selDrawable to the path from getIconPath, deletes the online temp file and returns RESULT_OK, or
 * returns RESULT_CANCELED when the last icon set was not flagged for saving.
 */
package com.velneno.favorstyle;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velneno.R;
import com.velneno.launcher.Launcher;
import com.velneno.favorstyle.FavorApplication;
import com.velneno.Setting;
import com.velneno.mobiletool.SystemInfo;

import java.io.File;

public class EditIconActivity extends FragmentActivity implements View.OnClickListener{
	private ImageView defImageView;
	private ImageView curImageView;
	private Drawable defDrawable;
	private TextView confirm;
	/**
	 * Intent extra holding "package:class", or just "package" for a custom entry.
	 */
	public static final String NAME_KEY = "editiconactivity_name";
	public ComponentName componentName;
	private RadioGroup radioGroup;
	private RadioButton appIconTab;
	private RadioButton onlineIconTab;
	private RadioButton localIconTab;
	private ViewPager mViewPager;
	private TextView curTextView;
	private TextView defTextView;
	/**
	 * Set to false when the initial current icon is shown; any later setCurrentAppIcon(drawable)
	 * sets it to true, so confirming without a change returns RESULT_CANCELED and writes nothing.
	 */
	boolean isNeedSave = true;
	public int iconWidth = 0;
	/**
	 * True when the name has no class part, so icons come from saved files and package-named
	 * drawables instead of the installed activity.
	 */
	public boolean isCustom = false;

	/**
	 * Icon that confirm will save; replaced only when setCurrentAppIcon receives a BitmapDrawable.
	 */
	private Drawable selDrawable;
	
	public boolean isChange = false;
	
	/**
	 * Request code checked in onActivityResult; only results with this code and RESULT_OK are
	 * used.
	 */
	public static int CHOOSE_SMALL_PICTURE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			String name = intent.getStringExtra(NAME_KEY);
			if (name != null){
				// Example: "com.a:com.a.Main" splits into two parts and gives isCustom false,
				// while "com.a" gives one part and isCustom true; any other part count leaves
				// componentName null.
				String[] str = name.split(":");
				if (str.length == 2){
					isCustom = TextUtils.isEmpty(str[1]);
					componentName = new ComponentName(str[0], str[1]);
				}else if (str.length == 1){
					isCustom = true;
					componentName = new ComponentName(str[0], "");
				}
			}
			
			// Without a usable name there is nothing to edit, so the activity closes before
			// inflating its layout.
			if (componentName == null){
				finish();
			}else {
				setContentView(R.layout.fos_edit_icon);
				
				mViewPager = (ViewPager)findViewById(R.id.editicon_viewpager);
				radioGroup = (RadioGroup)findViewById(R.id.editicon_group);
				appIconTab = (RadioButton)findViewById(R.id.editicon_appicon);
				onlineIconTab = (RadioButton)findViewById(R.id.editicon_onlineicon);
				localIconTab = (RadioButton)findViewById(R.id.editicon_localicon);
				View v = findViewById(R.id.current_icon);
				curImageView = (ImageView)v.findViewById(R.id.appitem_icon);
				curTextView = (TextView)v.findViewById(R.id.appitem_text);
				v = findViewById(R.id.default_icon);
				defImageView = (ImageView)v.findViewById(R.id.appitem_icon);
				defTextView = (TextView)v.findViewById(R.id.appitem_text);
				confirm = (TextView)findViewById(R.id.confirm);
				
				defTextView.setText(R.string.edit_icon_default_icon);
				curTextView.setText(R.string.edit_icon_current_icon);
				
				iconWidth = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
				
				// Posted to run after onCreate returns, so the wallpaper, icons, adapter and
				// listeners are set on a later pass of the message loop, and clicks are wired only
				// then.
				new Handler().post(new Runnable(){
					public void run(){
						((ImageView)findViewById(R.id.background)).setImageBitmap(Launcher.getWallpaper(EditIconActivity.this));
						// The initial icon is shown with isNeedSave false, so confirming it
						// unchanged does not rewrite the file.
						setCurrentAppIcon(getCurrentAppIcon(componentName), false);
						setDefAppIcon();
						
						mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), EditIconActivity.this));
						// A limit of 3 covers both other pages, so all three tab fragments stay
						// alive while switching.
						mViewPager.setOffscreenPageLimit(3);
						
						// The first tab is checked before the listener is attached, so this
						// initial check does not move the pager.
						radioGroup.check(appIconTab.getId());
						radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							public void onCheckedChanged(RadioGroup arg0, int arg1) {
								if (arg1 == appIconTab.getId()){
									mViewPager.setCurrentItem(0);
								}else if (arg1 == onlineIconTab.getId()){
									mViewPager.setCurrentItem(1);
								}else if (arg1 == localIconTab.getId()){
									mViewPager.setCurrentItem(2);
								}
							}
						});
						// Pages 0, 1 and 2 map to the app, online and local tabs, mirroring the
						// radio listener above; a page number outside 0 and 1 selects the local
						// tab.
						mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							public void onPageSelected(int arg0) {
								if (arg0 == 0){
									radioGroup.check(appIconTab.getId());
								}else if (arg0 == 1){
									radioGroup.check(onlineIconTab.getId());
								}else{
									radioGroup.check(localIconTab.getId());
								}
							}
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}
							public void onPageScrollStateChanged(int arg0) {}
						});
						
						defImageView.setOnClickListener(EditIconActivity.this);
						confirm.setOnClickListener(EditIconActivity.this);
					}
				});
				
				Setting.getInstance().addActivity(EditIconActivity.this);
			}
		}
	}
	
	/**
	 * Fixed three-page adapter: its fragments are created once with the adapter and each receives
	 * the activity through steup, and positions outside 0 to 2 return null.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		AppsIconFragment appsIconFragment = new AppsIconFragment();
		OnlineIconFragment onlineIconFragment = new OnlineIconFragment();
		LocalIconFragment localIconFragment = new LocalIconFragment();
		public TabFragmentPagerAdapter(FragmentManager fm, EditIconActivity editIconActivity) {
			super(fm);
			appsIconFragment.steup(editIconActivity);
			localIconFragment.steup(editIconActivity);
			onlineIconFragment.steup(editIconActivity);
		}
		public Fragment getItem(int location) {
			if (location == 0){
				return appsIconFragment;
			}else if (location == 1){
				return onlineIconFragment;
			}else if (location == 2){
				return localIconFragment;
			}
			return null;
		}
		public int getCount() {
			return 3;
		}
	}
	
	/**
	 * Only a BitmapDrawable is accepted; null or any other drawable leaves the current icon,
	 * selDrawable and isNeedSave unchanged. selDrawable holds the bitmap redrawn by
	 * Utilities.createIconBitmap, not the caller's drawable.
	 */
	public void setCurrentAppIcon(Drawable drawable, boolean isNeedSave){
		if (drawable != null && (drawable instanceof BitmapDrawable)){
			selDrawable = new BitmapDrawable(Utilities.createIconBitmap(drawable, getApplicationContext()));
			curImageView.setImageDrawable(selDrawable);
			this.isNeedSave = isNeedSave;
		}
	}
	
	/**
	 * Used for choices made by the user, so the new icon is written on confirm.
	 */
	public void setCurrentAppIcon(Drawable drawable){
		setCurrentAppIcon(drawable, true);
	}
	
	/**
	 * Finds the default icon through fallbacks. Custom entries read a drawable named after the
	 * package; others look up the class name in FavorApplication's table and load its icon from
	 * the default or current theme, then the activity's own icon with a mask overlay, and finally
	 * sym_def_app_icon. Any exception also ends in sym_def_app_icon.
	 */
	private void setDefAppIcon(){
		try {
			if (isCustom){
				String resName = componentName.getPackageName();
				Drawable drawable = Setting.readDrawable(getApplicationContext(), resName);
		    	if (drawable == null){
		    		drawable = Setting.readDrawable(getApplicationContext(), R.drawable.sym_def_app_icon);
				}
		    	defDrawable = drawable;
			}else {
				FavorApplication fApp = FavorApplication.getInstance(getApplicationContext());
				Object obj = fApp.sFavorApplication.get(componentName.getClassName());
				if (obj != null){
					FavorApplication.AppsType aType = (FavorApplication.AppsType)obj;
					Drawable drawable = null;
					// An empty ThemePackage selects the default-theme lookup.
					boolean isDefTheme = Setting.ThemePackage.equals("");
					if (isDefTheme){
						drawable = Setting.readDrawableFromDef(getApplicationContext(), aType.iconName);
					}else {
						drawable = Setting.readDrawableFromTheme(getApplicationContext(), aType.iconName);
					}
					if (drawable != null){
						defDrawable = new BitmapDrawable(Utilities.createIconBitmap(drawable, getApplicationContext()));
					}
				}
				if (defDrawable == null){
					// PackageManager.getActivityInfo throws NameNotFoundException for an unknown
					// component, which the outer catch turns into the fallback icon.
					ActivityInfo activityInfo = Setting.pm.getActivityInfo(componentName, 0);
					if (activityInfo != null){
						Drawable drawable = activityInfo.loadIcon(Setting.pm);
				    	if (drawable == null){
				    		defDrawable = Setting.readDrawable(getApplicationContext(), R.drawable.sym_def_app_icon);
						}else{
							defDrawable = new BitmapDrawable(Utilities.createIconBitmapOverlayMask(componentName.getClassName(), drawable, getApplicationContext()));
						}
					}else {
						defDrawable = Setting.readDrawable(getApplicationContext(), R.drawable.sym_def_app_icon);
					}
				}
			}
		} catch (Exception e) {
			defDrawable = Setting.readDrawable(getApplicationContext(), R.drawable.sym_def_app_icon);
		}
    	defImageView.setImageDrawable(defDrawable);
    }
	
    /**
     * Custom entries prefer the saved icon file and then a drawable named after the package;
     * others ask SystemInfo.GetAppIcon. A null from either path falls back to sym_def_app_icon.
     */
    private Drawable getCurrentAppIcon(ComponentName componentName){
    	Drawable drawable;
    	if (isCustom){
				drawable = getDrawableFromFile(getIconPath());
				if (drawable == null){ 
					drawable = Setting.readDrawable(EditIconActivity.this, componentName.getPackageName());
				}
    	}else {
        	drawable = SystemInfo.GetAppIcon(EditIconActivity.this, 
        			componentName.getPackageName(), componentName.getClassName());
    	}
    	if (drawable == null){
    		drawable = Setting.readDrawable(EditIconActivity.this, R.drawable.sym_def_app_icon);
    	}
    	return drawable;
    }
    
	/**
	 * Tapping the default icon makes it the pending choice, flagged for saving; the confirm button
	 * saves and closes.
	 */
	public void onClick(View v) {
		if (v == defImageView && defDrawable != null){
			setCurrentAppIcon(defDrawable);
		}
		if (v == confirm){
			saveDrawable();
		}
	}
	
	/**
	 * Custom entries, with an empty class name, use a package-only path; the result is null only
	 * when componentName is null.
	 */
	public String getIconPath(){
		String newDescPath = null;
		if (componentName != null){
			String className = componentName.getClassName();
			String packageName = componentName.getPackageName();
			if (className.equals("")){
				newDescPath = Setting.getIconPath(packageName);
			}else{
				newDescPath = Setting.getIconPath(packageName, className);
			}
		}

		return newDescPath;
	}
	
	/**
	 * Temp icon file that is deleted after a successful save.
	 */
	public String getOnlineTempIconPath(){
		return Setting.getIconPath("edit_icon_online");
	}
	
	/**
	 * Does nothing without a path or a bitmap-backed selection. If the write throws, a toast is
	 * shown and the activity stays open; otherwise it finishes with RESULT_OK after writing, or
	 * with RESULT_CANCELED when isNeedSave is false.
	 */
	void saveDrawable(){
		String newDescPath = getIconPath();
		if (newDescPath != null && selDrawable != null && selDrawable instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable)selDrawable).getBitmap();
			try {
				if (isNeedSave){
					Setting.saveMyBitmap(bitmap, newDescPath);
					File tempFile = new File(getOnlineTempIconPath());
					if (tempFile.exists()){
						tempFile.delete();
					}
					setResult(RESULT_OK);
				}else{
					setResult(RESULT_CANCELED);
				}
				finish();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.edit_icon_save_error_hint, 2000).show();
			}
		}
	}
	
	/**
	 * Decodes the file at Setting.int96 by Setting.int96; a missing file or any decode exception
	 * gives null.
	 */
	Bitmap getBmpFromFile(String filePath){
		File file = new File(filePath);
		if (file.exists()){
			try {
				Bitmap bitmap = Setting.getBmpFromFile(filePath, Setting.int96, Setting.int96);
				return bitmap;
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	Drawable getDrawableFromFile(String filePath){
		Bitmap bitmap = getBmpFromFile(filePath);
		if (bitmap != null){
			return new BitmapDrawable(bitmap);
		}
		return null;
	}
	
	/**
	 * Takes the bitmap from the "data" extra of a successful CHOOSE_SMALL_PICTURE result and makes
	 * it the pending icon; wrapping it in a BitmapDrawable lets it pass setCurrentAppIcon's check.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_SMALL_PICTURE && resultCode == RESULT_OK){
			if (data != null){
				Bitmap bitmap = (Bitmap)data.getParcelableExtra("data");
				if (bitmap != null){
					setCurrentAppIcon(new BitmapDrawable(bitmap));
				}
			}
		} 
	}
	
}
