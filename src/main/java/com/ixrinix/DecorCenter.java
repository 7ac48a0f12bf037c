/*
 * Hosts a five-page decoration browser: a ViewPager of theme, style, wallpaper, font and task
 * fragments under a bottom tab strip with a sliding indicator. The start page comes from launch
 * extras and from a "Para" string that can also open account screens. Tab changes flow from
 * TabClickListener or handleIntentPara into tabPager, then into MyOnPageChangeListener, which
 * updates currentTab and previousTab and moves the indicator. refreshTabs and refreshTitleButtons
 * then tell the page fragments they were unselected or selected. Static nested helpers build
 * server query URLs, parse XmlDom replies into item lists, and feed grid and pager adapters that
 * load images with AQuery. The static payment and top-up methods read appContext, so they need a
 * prior onCreate.
 */
package com.ixrinix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.XmlDom;
import com.ixrinix.app.component.AccountSetting;
import com.ixrinix.app.component.FindPasswordActivity;
import com.ixrinix.app.component.LoginActivity;
import com.ixrinix.app.component.PasswordModifyActivity;
import com.ixrinix.app.component.RegirsterActivity;
import com.ixrinix.pay.PayEncoder;
import com.ixrinix.pay.TopUpItem;
import com.ixrinix.pay.TopUpListAdapter;
import com.ixrinix.util.ActivityLauncher;
import com.miraria.R;
import com.miraria.control.ActivityStack;
import com.miraria.control.CommonDialog;
import com.miraria.control.RuleViewPager;
import com.miraria.data.UserInfo;
import com.miraria.lib.viewpagerindicator.IconPagerAdapter;
import com.miraria.mobiletool.AjaxHelper;
import com.miraria.mobiletool.EncodeHelper;
import com.miraria.mobiletool.PlatformHelper;
import com.miraria.mobiletool.SignUtils;
import com.miraria.mobiletool.ToastHelper;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Keeps itself in the static instance while alive. Its own onClick is empty; tabs and title
 * buttons use dedicated listeners.
 */
public class DecorCenter extends FragmentActivity implements View.OnClickListener
{
	Resources resources;

	/**
	 * Application context set in onCreate. startPayment, buildPayment, startPayService and
	 * startTopUp build intents and read strings from it.
	 */
	public static Context appContext;

	/**
	 * Points at the live activity from onCreate until onDestroy sets it back to null.
	 */
	public static DecorCenter instance = null;
	public static ThemeItem currentTheme = null;
	/**
	 * Reset to true by initPackageMode; when it is false, buildThemeListUrl sends an empty style.
	 */
	public static boolean isDefaultPackage = true;

	ImageView tabIndicator;
	TextView titleView;
	LinearLayout bottomContent;
	View progressView;
	ImageView noneView;
	DecorPagerAdapter pagerAdapter;
	/**
	 * Time of the last back press the current fragment did not consume; onBackPressed measures the
	 * two-second exit window from it.
	 */
	long lastBackPressTime;
	private MyOnPageChangeListener pageChangeListener;
	private RuleViewPager tabPager;
	
	private View bottomBar;
	

	/**
	 * Page shown before the latest change; refreshTabs sends onUnselected to this page's fragment.
	 */
	private int previousTab = 0;

	/**
	 * Index of the shown page, also used to index tabItems, mainTitles and the pager adapter. The
	 * DECORCENTER_WHICH extra, handleIntentPara and onPageSelected all write it.
	 */
	int currentTab = 0;
	
	/**
	 * One entry per label in decor_main_tabs, in pager page order; its size is the pager page
	 * count and divides the screen width for tabWidth.
	 */
	private ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
	Bitmap commentBitmap;
	/**
	 * Screen width divided by the tab count, in pixels; the indicator's width and its slide
	 * offsets are multiples of it.
	 */
	int tabWidth;

	// button
	ImageView titleLeftButton;
	ImageView titleRightButton;

	// title
	String[] mainTitles;
	/**
	 * Set from the DECORCENTER_ISSETWALL extra or by a "windowwall" page in Para.
	 */
	public boolean wallpaperMode = false;

	/**
	 * Actions queued from the DECORCENTER_ACTION extra; pollPendingAction takes them first in,
	 * first out.
	 */
	ArrayList<String> pendingActions = new ArrayList<String>();

	/**
	 * True when the running package is the main one; initPackageMode sets it and derives
	 * platformName from it.
	 */
	public boolean isMainPackage = true;
	/**
	 * Either "windows" or "android", fixed by initPackageMode. launch sends it as Para, and
	 * handleIntentPara checks Para for both prefixes. It stays null until the first onCreate, so
	 * earlier launch calls send no Para.
	 */
	private static String platformName;
	private boolean loggedIn;

	static Handler uiHandler = new DecorHandler();
	/**
	 * Copy of Setting.payPalEnabled taken in onCreate, which starts the payment service only when
	 * it is true.
	 */
	static boolean payEnabled;
	/**
	 * Activity that started the most recent top-up, stored by startTopUp.
	 */
	static Activity payActivity;
	/**
	 * Read by refreshTabBadge on every resume to show or hide the last tab's badge mask.
	 */
	public static boolean badgeVisible = false;
	
	/**
	 * Shows or hides the whole bottom tab area; onPageSelected hides it on page 1, and selectTab
	 * shows it again.
	 */
	public void setBottomBarVisibility(int i)
	{
			bottomBar.setVisibility(i);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
	}
	/**
	 * Any Exception or Error from super.onCreate or the layout inflation finishes the activity at
	 * once. After that, order matters. Setting.init runs before initPackageMode applies the
	 * platform config. The intent extras choose the start tab before the pager exists. The tab
	 * strip is filled before tabWidth and the adapter, whose page count is tabItems.size(), are
	 * computed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.fos_decor_main);
		}
		catch (Exception e)
		{
			finish();
			return;
		}
		catch (Error e)
		{
			finish();
			return;
		}

		Setting.init(this);
		Intent intent = getIntent();
		// Must follow Setting.init, since it passes the platform config to Setting.applyConfig.
		initPackageMode(this);

		if (intent != null)
		{

			// Any exception while reading the extras is swallowed, keeping whatever fields were
			// already set.
			try
			{
				currentTab = intent.getIntExtra("DECORCENTER_WHICH", 0);
				// No earlier page exists yet, so both indexes point at the requested tab.
				previousTab = currentTab;
				wallpaperMode = intent.getBooleanExtra("DECORCENTER_ISSETWALL", false);
				String action = intent.getStringExtra("DECORCENTER_ACTION");
				if (action != null)
				{
					pendingActions.add(action);
				}
			}
			catch (Exception e)
			{
			}
		}

		appContext = getApplicationContext();
		// Published before the view lookups; onDestroy clears it again.
		instance = this;
		resources = getResources();

		progressView = findViewById(R.id.progress);
		noneView = (ImageView) findViewById(R.id.none);
		try
		{
			// If the pager view is not a RuleViewPager, the cast throws and the activity finishes
			// instead of running without a pager.
			tabPager = (RuleViewPager) findViewById(R.id.tabpager);
		}
		catch (Exception e)
		{
			finish();
			return;
		}
		tabPager.setScrollable(true);

		mainTitles = resources.getStringArray(R.array.decor_main_titles);
		titleView = (TextView) findViewById(R.id.title);
		titleLeftButton = (ImageView) findViewById(R.id.title_left);
		titleRightButton = (ImageView) findViewById(R.id.title_right);
		commentBitmap = Setting.getBitmap(appContext, R.drawable.fos_dc_comment);

		bottomContent = (LinearLayout) findViewById(R.id.main_bottom_content);
		bottomBar = (View) findViewById(R.id.main_bottom);
		
		tabIndicator = (ImageView) findViewById(R.id.img_tab_now);

		String[] tabTexts = resources.getStringArray(R.array.decor_main_tabs);

		int iconSize = resources.getDimensionPixelSize(R.dimen.decor_icon_size);

		if (tabTexts != null)
		{
			// Each label gets an equal-weight cell (width 0, weight 1) and an icon sized to
			// decor_icon_size. Text is white normally and yellow when selected, and each cell gets
			// a click listener carrying its index. The icon name passed to TabItem is the index as
			// text, such as "2" for the third tab.
			for (int i = 0; i < tabTexts.length; ++i)
			{
				View v = LayoutInflater.from(appContext).inflate(R.layout.fos_common_icon_item, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				TabItem item = new TabItem(getApplicationContext(), v, "" + i, tabTexts[i]);
				ViewGroup.LayoutParams iconParams = item.icon.getLayoutParams();
				iconParams.height = iconSize;
				iconParams.width = iconSize;
				item.setTextColors(0xffffffff, 0xffffff00);
				item.icon.setLayoutParams(iconParams);
				v.setOnClickListener(new TabClickListener(i));
				tabItems.add(item);
				bottomContent.addView(v, params);

			}
		}

		// Requires at least one label in decor_main_tabs, since this divides by the tab count. For
		// example, a 1080 px screen with five tabs makes each tab and the indicator 216 px wide.
		tabWidth = Setting.screenWidth / tabItems.size();

		ViewGroup.LayoutParams indicatorParams = tabIndicator.getLayoutParams();
		indicatorParams.width = tabWidth;
		tabIndicator.setLayoutParams(indicatorParams);

		pageChangeListener = new MyOnPageChangeListener();
		tabPager.setOnPageChangeListener(pageChangeListener);

		// The adapter reads tabItems.size() as its page count, so it is created only after the
		// strip is filled.
		pagerAdapter = new DecorPagerAdapter(getSupportFragmentManager());
		tabPager.setAdapter(pagerAdapter);
		showContent();
		titleLeftButton.setOnClickListener(new TitleLeftClickListener(this));
		titleRightButton.setOnClickListener(new TitleRightClickListener(this));
		
		Setting.getInstance().register(this);
 		payEnabled = Setting.payPalEnabled;
 		// The payment service is started only when enabled; startPayment later opens
 		// PaymentActivity with the same configuration.
 		if (payEnabled)
 			startPayService();
 			
		// Login state is cached at creation, and user data is fetched only when logged in.
		loggedIn = Setting.isLoggedIn(this);
		if(loggedIn){
			loadUserData();
		}
		// DecorIdleHandler is added to this thread's message queue and is invoked when the queue
		// next goes idle after setup.
		Looper.myQueue().addIdleHandler(new DecorIdleHandler(this));
		
		ActivityStack.add(this);
 		// Refreshes the stored user when Setting reports it is needed, after this activity has
 		// joined ActivityStack.
 		if (Setting.needRefreshUser()) 
 		{
 			Setting.refreshUser(this, Setting.getUserInfo(appContext));
 		}
		
	}

	/**
	 * Posts the current user's name and its fingerprint with page 0 and page size 1, so one record
	 * is requested; UserDataCallback receives the XmlDom reply. onCreate calls it only when logged
	 * in, and Setting.getUserInfo is read twice here.
	 */
	public void loadUserData()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FingerPrint",  UserInfo.fingerPrint( Setting.getUserInfo(appContext).getName()));
		params.put("UserName", Setting.getUserInfo(appContext).getName());
		params.put("page", 0);
		params.put("pagesize", 1);
		AjaxHelper.post( appContext, ApiUrls.userData,
				params, XmlDom.class, true, true, new UserDataCallback(this));
	}

	/**
	 * Chooses the platform from the package name: the main package yields "windows" and any other
	 * yields "android". PlatformHelper's matching config is then applied to Setting.
	 * isDefaultPackage is reset to true on every creation.
	 */
	private void initPackageMode(Context context)
	{
		String pkName = context.getPackageName();
		isMainPackage = pkName.equals("com.velneno");
		platformName = isMainPackage ? "windows" : "android";
		isDefaultPackage = true;
		PlatformHelper.setWindows(isMainPackage);
		Setting.applyConfig(getApplicationContext(), PlatformHelper.getConfig());
	}

	/**
	 * Routes Para on every resume, using the intent that onNewIntent last stored, then redraws the
	 * badge.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		handleIntentPara(getIntent());
		refreshTabBadge();
	}
	
	/**
	 * Only the last tab carries the badge. Its mask gets the bg_shape drawable each time, and the
	 * static badgeVisible flag shows or hides it. Requires at least one tab.
	 */
	final void refreshTabBadge ()
	{
		
		TabItem item = tabItems.get(tabItems.size() - 1);
		item.mask.setImageDrawable(getResources().getDrawable(R.drawable.bg_shape));
		if (DecorCenter.badgeVisible)
			item.mask.setVisibility(View.VISIBLE);
		else
			item.mask.setVisibility(View.GONE);
		
	}

	/**
	 * Stores the new intent so the following onResume routes its Para; without setIntent,
	 * getIntent would keep returning the intent that created the activity.
	 */
	@Override 
	protected void onNewIntent(Intent intent)
	{
	 super.onNewIntent(intent);
	 setIntent(intent);
	}
	
	// "Para" is either "<platform>_<page>[_key:value]" or "<tab>[_<page>]"
	private void handleIntentPara(Intent intent)
	{
		
		// previousTab takes the page that was shown before this intent is routed.
		previousTab = currentTab;
		if (intent != null)
		{
			try
			{
				String para = intent.getStringExtra("Para");

				if (!TextUtils.isEmpty(para))
				{
					// In the platform form, pas[1] names a page or an action. Pages map as
					// follows: theme to 0, an empty name to 1, wallpaper and windowwall to 2
					// (windowwall also sets wallpaperMode), fonts to 3 and mine to 5. For example,
					// "android_fonts" selects tab 3. The findpass, reg and login actions open
					// their screens only when logged out; updatepass and updateinfo open only when
					// logged in. A Para without an underscore has no pas[1], so indexing throws
					// and the catch below just selects currentTab.
					if(para.startsWith("android") || para.startsWith("windows"))
					{
						String[] pas = para.split("_");
						
						if(pas[1].equals("theme"))
							currentTab= 0;
						else if(pas[1].equals("wallpaper"))
							currentTab=2;
						else if(pas[1].equals("windowwall"))
						{currentTab=2;wallpaperMode = true;}
						else if(pas[1].equals("fonts"))
							currentTab=3;
						else if(pas[1].equals("mine"))
							currentTab=5;
						else if(pas[1].equals(""))
							currentTab=1;
						else if(pas[1].equals("findpass")){
							if (!Setting.isLoggedIn(this))
							ActivityLauncher.launch(this,
									FindPasswordActivity.class);
						}else if(pas[1].equals("reg")){
							if (!Setting.isLoggedIn(this))
							ActivityLauncher.launch(this,
									RegirsterActivity.class);
						}
						else if(pas[1].equals("login")){
							if (!Setting.isLoggedIn(this))
							ActivityLauncher.launch(this,
									LoginActivity.class);
						}
						else if(pas[1].equals("updatepass")){
							if (Setting.isLoggedIn(this))
							ActivityLauncher.launch(this,
									PasswordModifyActivity.class);
						}
						else if(pas[1].equals("updateinfo")){
							if (Setting.isLoggedIn(this))
							ActivityLauncher.launch(this,
									AccountSetting.class);
						}else if (pas[1].equals("DecorTaskMessageFrament")) {
							// Selects tab 5 and opens DecorMineMainActivity on the user's own
							// DecorTaskMessageFrament page; the login check uses appContext.
							if (Setting.isLoggedIn(appContext)) {
								selectTab(5);
								Intent nIntent = new Intent();
								nIntent.putExtra("isSelf", true);
								nIntent.putExtra("username", Setting
										.getUserInfo(getApplicationContext()).userName);
								nIntent.putExtra("fragment", "DecorTaskMessageFrament");
								nIntent.setClass(getApplicationContext(),
										DecorMineMainActivity.class);
								startActivity(nIntent);
							}

						}
						// Clears Para once read, so the next onResume does not route it again and
						// reopen the same screen.
						intent.putExtra("Para","");
						
						// An optional third segment of the form key:value is split at ':' and
						// passed to Setting.handleAction. For example, "android_theme_open:12"
						// passes "open" and "12". A third segment without ':' is ignored.
						if (pas.length == 3)
						{
							String action = pas[2];
							if (action != null && action.contains(":"))
							{
								String[] acs = action.split(":");
								Setting.handleAction(this, acs[0], acs[1]);
							}
						}
					}
					else 
					{
						
						// Legacy form: a single character is the tab number, as in "3". A
						// non-digit makes Integer.valueOf throw, and the catch keeps currentTab.
						// This branch does not clear Para, so every resume selects that tab again.
						if(para.length() <= 1)
						currentTab = Integer.valueOf(para);
						else 
						{
							// In the longer legacy form "<tab>_<action>", old tab numbers are
							// remapped: 0 and 2 become 0, 3 becomes 2, 4 becomes 3, and others are
							// kept. So "4_login" selects tab 3 and, when logged out, opens the
							// login screen. Without an underscore, nothing changes and Para stays
							// set.
							String[] pas = para.split("_");
							if (pas.length > 1)
							{
								currentTab=Integer.valueOf(pas[0]);
								if(currentTab==0||currentTab==2)
									currentTab=0;
								else if(currentTab==3)
									currentTab=2;
								else if(currentTab==4)
									currentTab=3;

								if(pas[1].equals("findpass")){
									if (!Setting.isLoggedIn(this))
									ActivityLauncher.launch(this,
											FindPasswordActivity.class);
								}else if(pas[1].equals("reg")){
									if (!Setting.isLoggedIn(this))
									ActivityLauncher.launch(this,
											RegirsterActivity.class);
								}
								else if(pas[1].equals("login")){
									if (!Setting.isLoggedIn(this))
									ActivityLauncher.launch(this,
											LoginActivity.class);
								}
								else if(pas[1].equals("updatepass")){
									if (Setting.isLoggedIn(this))
									ActivityLauncher.launch(this,
											PasswordModifyActivity.class);
								}
								else if(pas[1].equals("updateinfo")){
									if (Setting.isLoggedIn(this))
									ActivityLauncher.launch(this,
											AccountSetting.class);
								}
								intent.putExtra("Para","");
							}
						}
						
					}
				}
				// Every route ends here, even with no Para. The explicit onPageSelected call runs
				// the indicator and title logic even when setCurrentItem leaves the pager where it
				// was.
				selectTab(currentTab);
				if (previousTab >= 0)
				{
					pageChangeListener.onPageSelected(currentTab);
				}
			}
			catch (Exception e)
			{
				// If any routing step throws, the tab chosen up to that point is still shown.
				selectTab(currentTab);
			}
		}

	}

	/**
	 * Creates the five page fragments once and returns the same instances from getItem, so
	 * refreshTabs, refreshTitleButtons and onBackPressed call methods on the live pages. Fragments
	 * still listed in the manager from an earlier instance are dropped first.
	 */
	class DecorPagerAdapter extends FragmentPagerAdapter
	{
		DecorThemeFragment themeFragment;
		StyleDiy styleFragment;
		DecorWallpaperFragment wallpaperFragment;
		DecorFontFragment fontFragment;
		BaseFragment taskFragment;

		public DecorPagerAdapter(FragmentManager fm)
		{
			super(fm);
			// getFragments can return null before any fragment was added, hence the check.
			if (fm.getFragments() != null)
			{
				fm.getFragments().clear();
			}

			themeFragment = new DecorThemeFragment(fm);
			styleFragment = new StyleDiy(fm);
			wallpaperFragment = new DecorWallpaperFragment(fm);
			fontFragment = new DecorFontFragment(fm);
			// Before the task page receives the user, blank fields are filled from stored
			// preferences: name, account, modou and icon. A name missing from preferences defaults
			// to an encoding of the device id. LoginModou is read as text and parsed with
			// Integer.parseInt.
			UserInfo userInfo = Setting.getUserInfo(DecorCenter.this.getApplicationContext());
			if (userInfo != null)
			{
				if (userInfo.userName.equals(""))
				{
					userInfo.userName = Setting.getPreference(appContext, "LoginUser",
							PayEncoder.encode(Setting.deviceId.getBytes()));
				}
				if (userInfo.account.equals(""))
				{
					userInfo.account = Setting.defaultAccount;
				}
				if (userInfo.modou == 0)
				{
					userInfo.modou = Integer.parseInt(Setting.getPreference(appContext, "LoginModou", "0"));
				}
				if (userInfo.icon.equals(""))
				{
					userInfo.icon = Setting.getPreference(appContext, "LoginIcon", "");
				}
			}

			taskFragment = new DecorTaskInfoFragment(userInfo);

		}

		@Override
		public Fragment getItem(int position)
		{
			// Positions 0 to 4 follow tab order; any other position returns null, which
			// refreshTabs, refreshTitleButtons and onBackPressed check for.
			if (position == 0)
			{
				return themeFragment;
			}

			else if (position == 1)
			{
				return styleFragment;
			}
			else if (position == 2)
			{
				return wallpaperFragment;
			}

			else if (position == 3)
			{
				return fontFragment;
			}

			else if (position == 4)
			{
				return taskFragment;
			}
			return null;
		}

		@Override
		public int getCount()
		{
			// Page count equals the number of tab labels, while getItem supplies fragments only
			// for positions 0 to 4.
			return tabItems.size();
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		/**
		 * Slides the indicator from the old page's offset to the new one. With tabWidth 216,
		 * moving from page 1 to page 3 goes from 216 to 648 px. Both offsets are computed before
		 * currentTab is overwritten. Page 1 skips the animation: it refreshes tabs and title and
		 * hides the bottom bar. Other pages keep the indicator at its end position (fill-after)
		 * and hand follow-up work to TabAnimationListener after the 150 ms slide.
		 */
		@Override
		public void onPageSelected(int arg0)
		{

			int newTabWidth = tabWidth * arg0;
			int oldTabWidth = tabWidth * currentTab;
			Animation animation = new TranslateAnimation(oldTabWidth, newTabWidth, 0, 0);
			previousTab = currentTab;
			currentTab = arg0;
			if(currentTab==1)
			{
				refreshTabs();
				refreshTitle();
				setBottomBarVisibility(View.GONE);
			}
			else
			{
				animation.setFillAfter(true);
				animation.setDuration(150);
				
				animation.setAnimationListener(new TabAnimationListener(this));
				
				tabIndicator.startAnimation(animation);
			}
		}
	}

	/**
	 * Tapping the first tab while it is already shown does nothing; any other tap asks the pager
	 * to move, which reaches onPageSelected.
	 */
	public class TabClickListener implements View.OnClickListener
	{

		private int tabIndex = 0;

		public TabClickListener(int index)
		{
			tabIndex = index;
		}

		@Override
		public void onClick(View v)
		{
			if (tabIndex == 0 && currentTab == tabIndex)
			{
			}
			else
			{
				tabPager.setCurrentItem(tabIndex);
			}

		}
	}

	/**
	 * Moves the pager, redraws the title buttons and restores the bottom bar that onPageSelected
	 * hides on page 1.
	 */
	public void selectTab(int index)
	{
		tabPager.setCurrentItem(index);
		refreshTitleButtons();

		if(bottomBar.getVisibility()!=View.VISIBLE)		
			setBottomBarVisibility(View.VISIBLE);
	}

	/**
	 * Returns {width, height} for a two-column cell. The width is the screen width minus twice
	 * decor_padding, halved. The height is 5/3 of that width, truncated. With a 1080 px screen and
	 * 20 px padding, (1080 - 40) / 2 gives 520 wide and 866 high.
	 */
	public static int[] computeItemSize(Context context)
	{
		int[] ret = new int[2];
		int itemPadding = context.getResources().getDimensionPixelSize(R.dimen.decor_padding) * 2;
		int itemWidth = (Setting.screenWidth - itemPadding) / 2;
		int itemHeight = (int) (itemWidth * 1.6666666F);
		ret[0] = itemWidth;
		ret[1] = itemHeight;
		return ret;
	}

	/**
	 * Highlights only the current tab and tells the previous page's fragment it was unselected;
	 * refreshTitleButtons then tells the current one it was selected. When previousTab equals
	 * currentTab, the same fragment gets onUnselected and then onSelected.
	 */
	void refreshTabs()
	{
		if (tabItems == null || pagerAdapter == null)
		{
			return;
		}

		for (int i = 0; i < tabItems.size(); i++)
		{
			TabItem item = tabItems.get(i);
			if (i == currentTab)
			{
				item.setSelectedState(true);
			}
			else
			{
				item.setSelectedState(false);
			}
		}
		Fragment fragment = pagerAdapter.getItem(previousTab);
		if (fragment != null && fragment instanceof BaseFragment)
		{
			((BaseFragment) fragment).onUnselected();
		}

		refreshTitleButtons();
	}

	/**
	 * Takes the left and right icons from the current page's fragment. A resource id of zero or
	 * less hides the button as INVISIBLE, so the title keeps its layout space. Each call also
	 * fires onSelected on that fragment, so selectTab and refreshTabs both trigger it.
	 */
	public void refreshTitleButtons()
	{
		if (pagerAdapter != null)
		{
			Fragment fragment = pagerAdapter.getItem(currentTab);
			if (fragment != null && fragment instanceof BaseFragment)
			{
				BaseFragment baseFragment = (BaseFragment) fragment;
				int res = baseFragment.getLeftIcon();
				if (res > 0)
				{
					titleLeftButton.setImageResource(res);
					titleLeftButton.setVisibility(View.VISIBLE);
				}
				else
				{
					titleLeftButton.setVisibility(View.INVISIBLE);
				}

				res = baseFragment.getRightIcon();
				if (res > 0)
				{
					titleRightButton.setImageResource(res);
					titleRightButton.setVisibility(View.VISIBLE);
				}
				else
				{
					titleRightButton.setVisibility(View.INVISIBLE);
				}
				
				baseFragment.onSelected();
			}
		}
	}

	/**
	 * mainTitles needs one entry per page, since currentTab indexes it.
	 */
	void refreshTitle()
	{
		titleView.setText(mainTitles[currentTab]);
	}

	@Override
	public void onClick(View v)
	{
	}

	/**
	 * Hides the progress and empty views and shows the pager.
	 */
	void showContent()
	{
		progressView.setVisibility(View.GONE);
		noneView.setVisibility(View.GONE);
		tabPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears AQuery's bitmap cache and releases Setting before dropping the static instance and
	 * leaving ActivityStack.
	 */
	@Override
	protected void onDestroy()
	{
		BitmapAjaxCallback.clearCache();
		Setting.release(getApplicationContext());
		instance = null;
		
			ActivityStack.remove(this);
		super.onDestroy();
	}

	/**
	 * The current fragment sees the back press first; only when onBack returns false does the exit
	 * rule apply. span / 1000 is integer division, so a second press after 1999 ms finishes the
	 * activity, while one after 2000 ms shows the toast above the tab strip. Every unconsumed
	 * press restarts the window. A page without a BaseFragment ignores back.
	 */
	@Override
	public void onBackPressed()
	{
		Fragment fragment = pagerAdapter.getItem(currentTab);
		if (fragment != null && fragment instanceof BaseFragment)
		{
			BaseFragment baseFragment = (BaseFragment) fragment;
			boolean ok = baseFragment.onBack();
			if (!ok)
			{
				long span = System.currentTimeMillis() - lastBackPressTime;
				if (span / 1000 < 2)
				{
					finish();
				}
				else
				{
					ToastHelper.show(this, 0, getString(R.string.back_again), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
							bottomContent.getMeasuredHeight() + 20);
				}
				lastBackPressTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Each shorter overload forwards with false for the wallpaper flag and null for the action.
	 */
	public static void launch(Context context, int which)
	{
		launch(context, which, false);
	}

	public static void launch(Context context, int which, boolean setWallpaper)
	{
		launch(context, which, setWallpaper, null);
	}

	/**
	 * Puts the start tab, wallpaper flag and queued action into the extras that onCreate reads,
	 * and adds Para with the platform name once it is known. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-activity context start it.
	 */
	public static void launch(Context context, int which, boolean setWallpaper, String action)
	{
		Intent intent = new Intent();
		intent.putExtra("DECORCENTER_WHICH", which);
		intent.putExtra("DECORCENTER_ISSETWALL", setWallpaper);
		intent.putExtra("DECORCENTER_ACTION", action);
		if (platformName != null)
		{
			intent.putExtra("Para", platformName);
		}
		intent.setClass(context, DecorCenter.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void launch(Context context, int which, String action)
	{
		launch(context, which, false, action);
	}

	/**
	 * Static helpers that inflate item layouts, build request URLs on Setting.serverUrl, and parse
	 * XmlDom replies into item lists.
	 */
	public static class DecorFactory
	{
		/**
		 * A failed inflation is swallowed and null is returned.
		 */
		public static LinearLayout inflateAlbumItem(Context context)
		{
			LinearLayout container = null;
			try
			{
				container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_album, null);
			}
			catch (Exception e)
			{
			}
			return container;
		}
		

		
		/**
		 * Same album layout with its bottom part gone; any failure, including a missing bottom
		 * view, returns null.
		 */
		public static LinearLayout inflateAlbumItemNoBottom(Context context)
		{
			LinearLayout container = null;
			try
			{
				container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_album, null);
				View bottom = container.findViewById(R.id.album_bottom);
				bottom.setVisibility(View.GONE);
			}
			catch (Exception e)
			{
				container = null;
			}
			return container;
		}

		/**
		 * Returns null on failure; ThemeGridAdapter and ThemeSelectAdapter check for it.
		 */
		public static LinearLayout inflateThemeItem(Context context)
		{
			LinearLayout container = null;
			try
			{
				container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_theme, null);
			}
			catch (Exception e)
			{
			}
			return container;
		}

		public static LinearLayout inflateWallpaperItem(Context context)
		{
			LinearLayout container = null;
			try
			{
				container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fos_decor_item_wallpaper, null);
			}
			catch (Exception e)
			{
			}
			return container;
		}

		public static ViewGroup inflateIconItemSmall(Context context)
		{
			ViewGroup container = null;
			try
			{
				container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fos_common_icon_item_s, null);
			}
			catch (Exception e)
			{
			}
			return container;
		}

		/**
		 * Each argument is added only when given: null strings and negative page values are left
		 * out. type, color, keyword and style go through Setting.encodeUrl, while userName is
		 * added as is. The first pair follows '?' and the rest follow '&'. With all strings null,
		 * page 0 and pageSize 20 give tools/GetThemeList.aspx?page=0&pagesize=20. When
		 * isDefaultPackage is false, style is sent empty.
		 */
		public static String buildThemeListUrl(String type, String color, String keyword, int page, int pageSize,
				String style, String userName)
		{
			if (!isDefaultPackage)
			{
				style = "";
			}
			List<String> params = new ArrayList<String>();
			if (type != null)
			{
				params.add("type=" + Setting.encodeUrl(type));
			}
			if (color != null)
			{
				params.add("color=" + Setting.encodeUrl(color));
			}
			if (keyword != null)
			{
				params.add("key=" + Setting.encodeUrl(keyword));
			}
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}
			if (userName != null)
			{
				params.add("userName=" + userName);
			}
			if (style != null)
			{
				params.add("style=" + Setting.encodeUrl(style));
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetThemeList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Same query pattern for theme subjects: style is encoded, negative values are dropped,
		 * and with no parameters the bare path is returned.
		 */
		public static String buildThemeSubjectUrl(String style, int page, int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (style != null)
			{
				params.add("style=" + Setting.encodeUrl(style));
			}
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}

			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetThemeSubjectList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Paged only; with both values negative, no '?' is added.
		 */
		public static String buildWallpaperSubjectUrl(int page, int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}

			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetWallPaperSubjectList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Only a page size can be sent; a negative one yields the bare path.
		 */
		public static String buildKeywordUrl(int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetKeywordList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Category wallpaper list; only type is encoded.
		 */
		public static String buildWallpaperListUrl(String type, int page, int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (type != null)
			{
				params.add("type=" + Setting.encodeUrl(type));
			}
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}

			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetWallpaperList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * dir is appended without encoding.
		 */
		public static String buildWallpaperImagesUrl(String dir, int page, int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (dir != null)
			{
				params.add("dir=" + dir);
			}
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}

			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetWallPaperSubjectImageList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Small thumbnail s_01.jpg under the theme's ThemeFile folder; package_ is not encoded, so
		 * the other two thumbnail builders follow the same path scheme.
		 */
		public static String buildThemeThumbUrl(String package_)
		{
			String url = Setting.serverUrl + "ThemeFile/" + package_ + "/Thumb/s_01.jpg";
			return url;
		}

		public static String buildThemeThumb01Url(String package_)
		{
			String url = Setting.serverUrl + "ThemeFile/" + package_ + "/Thumb/01.jpg";
			return url;
		}

		public static String buildThemeThumb03Url(String package_)
		{
			String url = Setting.serverUrl + "ThemeFile/" + package_ + "/Thumb/03.jpg";
			return url;
		}

		/**
		 * Small image with the hh_ prefix under the small subfolder; parseWallpaperList pairs it
		 * with buildResourceUrl when no dir is given.
		 */
		public static String buildResourceSmallUrl(String parentDir, String dir, String name)
		{
			String url = Setting.serverUrl + "Resource/" + parentDir + "/" + dir + "/small/hh_" + name + ".jpg";
			return url;
		}

		public static String buildResourceUrl(String parentDir, String dir, String name)
		{
			String url = Setting.serverUrl + "Resource/" + parentDir + "/" + dir + "/" + name + ".jpg";
			return url;
		}

		/**
		 * Subject variants that parseWallpaperList uses when a dir is given.
		 */
		public static String buildWallpaperSubjectSmallUrl(String dir, String name)
		{
			String url = Setting.serverUrl + "Resource/WallPaperSubject/" + dir + "/small/hh_" + name + ".jpg";
			return url;
		}

		public static String buildWallpaperSubjectImageUrl(String dir, String name)
		{
			String url = Setting.serverUrl + "Resource/WallPaperSubject/" + dir + "/" + name + ".jpg";
			return url;
		}

		/**
		 * Fallback image that AlbumGridAdapter uses when an item has no imageUrl.
		 */
		public static String buildWallpaperPreviewUrl(String dir)
		{
			String url = Setting.serverUrl + "Resource/WallPaperSubject/" + dir + "/" + "preview.png";
			return url;
		}

		public static String buildFontListUrl(int page, int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetFontList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * '+' becomes %20, the path form of a space; parseFontList runs the name through
		 * Setting.encodeUrl before calling this.
		 */
		public static String buildFontImageUrl(String name)
		{
			return Setting.serverUrl + "Resource/Fonts/" + name.replace("+", "%20") + ".jpg";
		}

		/**
		 * package_ is added verbatim with no name, so it has to be a complete query pair already.
		 * UserName is added whenever Setting has a user for the context, and getUserInfo is called
		 * twice.
		 */
		public static String buildThemeDetailUrl(String package_, Context context)
		{
			List<String> params = new ArrayList<String>();
			if (package_ != null)
			{
				params.add("" + package_);
			}
			if ((Setting.getUserInfo(context)) != null)
			{
				params.add("UserName=" + Setting.getUserInfo(context).getName());
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetThemeDetail.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * key is likewise added verbatim as the first pair.
		 */
		public static String buildCommentListUrl(String key, int page, int pageSize)
		{
			List<String> params = new ArrayList<String>();
			if (key != null)
			{
				params.add("" + key);
			}
			if (page >= 0)
			{
				params.add("page=" + page);
			}
			if (pageSize >= 0)
			{
				params.add("pagesize=" + pageSize);
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/GetCommentList.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Values are appended unencoded in the order function, para1 to para4, each only when not
		 * null.
		 */
		public static String buildFunctionUrl(String function, String para1, String para2, String para3, String para4)
		{
			List<String> params = new ArrayList<String>();
			if (function != null)
			{
				params.add("function=" + function);
			}
			if (para1 != null)
			{
				params.add("para1=" + para1);
			}
			if (para2 != null)
			{
				params.add("para2=" + para2);
			}
			if (para3 != null)
			{
				params.add("para3=" + para3);
			}
			if (para4 != null)
			{
				params.add("para4=" + para4);
			}

			StringBuffer buffer = new StringBuffer();
			buffer.append(Setting.serverUrl + "tools/Functions.aspx");
			for (int i = 0; i < params.size(); i++)
			{
				if (i == 0)
				{
					buffer.append("?" + params.get(i));
				}
				else
				{
					buffer.append("&" + params.get(i));
				}
			}
			return buffer.toString();
		}

		/**
		 * Map form of the same parameters for POST requests, without para4; null values are left
		 * out.
		 */
		public static Map<String, Object> buildFunctionParams(String function, String para1, String para2, String para3)
		{
			Map<String, Object> params = new HashMap<String, Object>();
			if (function != null)
			{
				params.put("function", function);
			}
			if (para1 != null)
			{
				params.put("para1", para1);
			}
			if (para2 != null)
			{
				params.put("para2", para2);
			}
			if (para3 != null)
			{
				params.put("para3", para3);
			}
			return params;
		}

		/**
		 * Clears items before filling it, so a reply without theme tags leaves it empty; returns
		 * the count text as received. modou is parsed only when present, and a non-numeric value
		 * throws NumberFormatException out of the method. Each thumbnail URL is derived from the
		 * package name.
		 */
		public static String parseThemeList(XmlDom dom, ArrayList<ThemeItem> items)
		{
			String count = dom.text("count");
			List<XmlDom> children = dom.tags("theme");
			items.clear();
			for (XmlDom child : children)
			{
				ThemeItem item = new ThemeItem();
				item.title = child.text("title");
				item.packageName = child.text("package");
				item.status = child.text("status");
				item.id = child.text("");
				item.resource = child.text("resource");

				String modou = child.text("modou");
				if (!TextUtils.isEmpty(modou))
				{
					item.modou = Integer.parseInt(modou);
				}
				item.thumbUrl = buildThemeThumbUrl(item.packageName);
				items.add(item);
			}
			return count;
		}

		/**
		 * Clears and refills items from subject tags, tagging each item with the caller's style.
		 */
		public static void parseSubjectList(XmlDom dom, ArrayList<AlbumItem> items, String style)
		{
			List<XmlDom> children = dom.tags("subject");
			items.clear();
			for (XmlDom child : children)
			{
				try
				{
					AlbumItem item = new AlbumItem();
					item.title = child.text("title");
					item.content = child.text("content");
					item.imageUrl = child.text("");
					item.dir = child.text("dir");
					item.key = child.text("key");
					item.style = style;
					items.add(item);
				}
				catch (NumberFormatException e)
				{
				}
			}
		}

		/**
		 * Collects each keyword's title text in reply order, after clearing items.
		 */
		public static void parseKeywordList(XmlDom dom, ArrayList<String> items)
		{
			List<XmlDom> children = dom.tags("keyword");
			items.clear();
			for (XmlDom child : children)
			{
				try
				{
					String keyword = child.text("title");
					items.add(keyword);
				}
				catch (NumberFormatException e)
				{
				}
			}
		}

		/**
		 * Copies fields straight from the reply; modou and favorites keep their prior values when
		 * the reply leaves them empty.
		 */
		public static void parseThemeDetail(XmlDom dom, ThemeDetail detail)
		{
			detail.title = dom.text("title");
			detail.content = dom.text("content");
			detail.packageName = dom.text("package");
			detail.id = dom.text("");
			detail.nickName = dom.text("NickName");
			detail.userName = dom.text("UserName");
			detail.filePath = dom.text("FilePath");
			detail.keyword = dom.text("Keyword");
			detail.downloadNum = dom.text("DownloadNum");
			detail.status = dom.text("status");
			detail.attention = dom.text("Attention");
			detail.publishDate = dom.text("PublishDate");
			detail.fileSize = dom.text("FileSize");
			String modou = dom.text("modou");
			detail.resource = dom.text("resource");
			String favorites = dom.text("IsFavorites");
			if (!TextUtils.isEmpty(modou))
			{
				detail.modou = Integer.parseInt(modou);
			}
			if (!TextUtils.isEmpty(favorites))
			{
				detail.favorites = Integer.parseInt(favorites);
			}
		}

		public static void parseText(XmlDom dom, TextHolder holder)
		{
			holder.text = dom.text();
		}

		/**
		 * parentDir and dir decide where names and URLs come from. A null parentDir reads
		 * ParentDirName from each entry. A null dir reads DirName and builds Resource category
		 * URLs, while a given dir builds WallPaperSubject URLs. Returns the count text.
		 */
		public static String parseWallpaperList(XmlDom dom, ArrayList<WallpaperItem> items, String parentDir, String dir)
		{
			String count = dom.text("count");
			List<XmlDom> children = dom.tags("wallpaper");
			items.clear();
			for (XmlDom child : children)
			{
				WallpaperItem item = new WallpaperItem();
				if (parentDir == null)
				{
					item.parentDir = child.text("ParentDirName");
				}
				else
				{
					item.parentDir = parentDir;
				}

				item.photoName = child.text("PhotoName");
				if (dir == null)
				{
					item.dirName = child.text("DirName");
					item.smallUrl = buildResourceSmallUrl(item.parentDir, item.dirName, item.photoName);
					item.fullUrl = buildResourceUrl(item.parentDir, item.dirName, item.photoName);
				}
				else
				{
					item.dirName = dir;
					item.smallUrl = buildWallpaperSubjectSmallUrl(item.dirName, item.photoName);
					item.fullUrl = buildWallpaperSubjectImageUrl(item.dirName, item.photoName);
				}

				item.downloadNum = child.text("DownloadNum");
				items.add(item);
			}
			return count;
		}

		/**
		 * Fonts reuse ThemeItem with only title and thumbUrl set; the thumbnail name is encoded
		 * first.
		 */
		public static String parseFontList(XmlDom dom, ArrayList<ThemeItem> items)
		{
			String count = dom.text("count");
			List<XmlDom> children = dom.tags("font");
			items.clear();
			for (XmlDom child : children)
			{
				ThemeItem item = new ThemeItem();
				item.title = child.text("FontName");
				item.thumbUrl = buildFontImageUrl(Setting.encodeUrl(item.title));
				items.add(item);
			}
			return count;
		}
	}

	/**
	 * Builds album pages on demand from items; the icon indicator shows fos_common_indicator for
	 * every page.
	 */
	public static class AlbumPagerAdapter extends PagerAdapter implements IconPagerAdapter
	{
		Context context;
		ArrayList<AlbumItem> items;
		int itemWidth;
		int imageHeight;
		final AQuery query;
		int padding;

		public AlbumPagerAdapter(Context context, ArrayList<AlbumItem> items, int itemWidth, int imageHeight)
		{
			this.context = context;
			this.items = items;
			this.itemWidth = itemWidth;
			this.imageHeight = imageHeight;
			query = new AQuery(context);
			// Horizontal inset of twice the content padding plus twice the item padding,
			// subtracted from itemWidth to get the image width.
			padding = context.getResources().getDimensionPixelSize(R.dimen.decor_content_padding) * 2
					+ context.getResources().getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == (View) object;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		/**
		 * Returns null without adding a view when inflation fails. Otherwise it sizes the layout
		 * to itemWidth and the image to itemWidth minus padding by imageHeight. It then rebinds
		 * the shared AQuery to this view and starts loading the image at itemWidth.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			LinearLayout itemView = DecorFactory.inflateAlbumItemNoBottom(context);
			if (itemView == null)
			{
				return null;
			}
			View layout = itemView.findViewById(R.id.album_layout);
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			layoutParams.width = itemWidth;
			layout.setLayoutParams(layoutParams);
			View image = itemView.findViewById(R.id.album_image);
			ViewGroup.LayoutParams params = image.getLayoutParams();
			params.height = imageHeight;
			params.width = itemWidth - padding;
			image.setLayoutParams(params);
			AQuery aQuery = query.recycle(itemView);
			// Checks the position against the list so that a shorter list leaves an empty page
			// instead of throwing.
			if (items != null && position < items.size())
			{
				AlbumItem item = items.get(position);
				aQuery.id(R.id.album_image).image(item.imageUrl, false, true, itemWidth, 0, new AlbumPagerImageCallback(this));
				itemView.setOnClickListener(new AlbumPagerClickListener(this, item));
			}
			((ViewPager) container).addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		/**
		 * No page state is saved, so pages are rebuilt from items.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}

		@Override
		public int getIconResId(int index)
		{
			return R.drawable.fos_common_indicator;
		}
	}

	/**
	 * Grid of wallpaper thumbnails; getItem returns null and getItemId returns 0, so clicks go
	 * through the listener set on each cell.
	 */
	public static class WallpaperGridAdapter extends BaseAdapter
	{
		Context context;
		ArrayList<WallpaperItem> items;
		int columnWidth;
		int imageHeight;
		final AQuery query;

		public WallpaperGridAdapter(Context context, ArrayList<WallpaperItem> items, int columnWidth, int imageHeight)
		{
			super();
			this.context = context;
			this.items = items;
			this.columnWidth = columnWidth;
			this.imageHeight = imageHeight;
			query = new AQuery(context);
		}

		@Override
		public int getCount()
		{
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		private class ViewHolder
		{
			ImageView image;
		}

		/**
		 * A new cell is sized and tagged once. Every call then rebinds the image and the click
		 * listener, since a recycled cell still holds the previous item's listener.
		 */
		@Override
		public View getView(int position, View originView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View convertView = originView;
			if (convertView == null)
			{

				convertView = DecorFactory.inflateWallpaperItem(context);

				View image = convertView.findViewById(R.id.image);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				params.height = imageHeight;
				image.setLayoutParams(params);

				// AbsListView params are needed because the cell lives in a grid.
				convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
				convertView.setClickable(true);
			}
			AQuery aQuery = query.recycle(convertView);
			WallpaperItem item = items.get(position);
			holder = (ViewHolder) convertView.getTag();
			aQuery.id(holder.image).image(item.smallUrl, false, true, columnWidth, 0, new WallpaperImageCallback(this));
			convertView.setOnClickListener(new WallpaperClickListener(this, item));
			return convertView;
		}
	}

	/**
	 * Theme grid cells with an image, a name and a bottom bar. The cell and the bar get separate
	 * listeners, and a failed inflation returns null from getView.
	 */
	public static class ThemeGridAdapter extends BaseAdapter
	{
		Context context;
		ArrayList<ThemeItem> items;
		int columnWidth;
		int imageHeight;
		final AQuery query;

		public ThemeGridAdapter(Context context, ArrayList<ThemeItem> items, int columnWidth, int imageHeight)
		{
			super();
			this.context = context;
			this.items = items;
			this.columnWidth = columnWidth;
			this.imageHeight = imageHeight;
			query = new AQuery(context);
		}

		@Override
		public int getCount()
		{
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		private class ViewHolder
		{
			ImageView image;
			TextView name;
			LinearLayout bottom;
		}

		@Override
		public View getView(int position, View originView, ViewGroup parent)
		{

			ViewHolder holder = null;
			View convertView = originView;
			if (convertView == null)
			{

				convertView = DecorFactory.inflateThemeItem(context);
				if (convertView == null)
				{
					return null;
				}

				View image = convertView.findViewById(R.id.theme_image);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				params.height = imageHeight;
				image.setLayoutParams(params);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.theme_image);
				holder.name = (TextView) convertView.findViewById(R.id.theme_name);
				holder.bottom = (LinearLayout) convertView.findViewById(R.id.bottom);
				convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			}
			AQuery aQuery = query.recycle(convertView);
			ThemeItem item = items.get(position);

			holder = (ViewHolder) convertView.getTag();
			// AQuery loads thumbUrl at columnWidth into the holder's image.
			aQuery.id(holder.image).image(item.thumbUrl, false, true, columnWidth, 0, new ThemeImageCallback(this));
			aQuery.id(holder.name).text(item.title);
			convertView.setClickable(true);
			convertView.setOnClickListener(new ThemeClickListener(this, item));

			aQuery.id(holder.bottom).clickable(true).clicked(new ThemeBottomClickListener(this, item));
			return convertView;
		}
	}

	/**
	 * Same cell layout and binding as ThemeGridAdapter, but with the Select click listeners and
	 * image callback.
	 */
	public static class ThemeSelectAdapter extends BaseAdapter implements View.OnClickListener
	{
		Context context;
		ArrayList<ThemeItem> items;
		int columnWidth;
		int imageHeight;
		final AQuery query;

		public ThemeSelectAdapter(Context context, ArrayList<ThemeItem> items, int columnWidth, int imageHeight)
		{
			super();
			this.context = context;
			this.items = items;
			this.columnWidth = columnWidth;
			this.imageHeight = imageHeight;
			query = new AQuery(context);
		}

		@Override
		public int getCount()
		{
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		private class ViewHolder
		{
			ImageView image;
			TextView name;
			LinearLayout bottom;
		}

		@Override
		public View getView(int position, View originView, ViewGroup parent)
		{

			ViewHolder holder = null;
			View convertView = originView;
			if (convertView == null)
			{

				convertView = DecorFactory.inflateThemeItem(context);
				if (convertView == null)
				{
					return null;
				}

				View image = convertView.findViewById(R.id.theme_image);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				params.height = imageHeight;
				image.setLayoutParams(params);

				convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.theme_image);
				holder.name = (TextView) convertView.findViewById(R.id.theme_name);
				holder.bottom = (LinearLayout) convertView.findViewById(R.id.bottom);
				convertView.setTag(holder);
				convertView.setClickable(true);
			}
			AQuery aQuery = query.recycle(convertView);
			ThemeItem item = items.get(position);
			holder = (ViewHolder) convertView.getTag();
			aQuery.id(holder.image).image(item.thumbUrl, false, true, columnWidth, 0, new ThemeSelectImageCallback(this));

			aQuery.id(holder.name).text(item.title);
			convertView.setOnClickListener(new ThemeSelectClickListener(this, item));
			aQuery.id(holder.bottom).clickable(true).clicked(new ThemeSelectBottomClickListener(this, item));

			return convertView;
		}

		@Override
		public void onClick(View v)
		{
		}
	}

	/**
	 * Filled by parseThemeList and parseFontList; modou stays 0 when the reply has none.
	 */
	public static class ThemeItem
	{
		String thumbUrl;
		String title;
		String packageName;
		String resource;
		String id;
		int modou;
		String status;
	}

	/**
	 * A null imageUrl makes AlbumGridAdapter fall back to the dir's preview image.
	 */
	public static class AlbumItem
	{
		String imageUrl;
		String dir;
		String title;
		String content;
		String key;
		String style;
	}

	public static class AlbumGridAdapter extends BaseAdapter
	{
		Context context;
		ArrayList<AlbumItem> items;
		int itemWidth;
		int imageHeight;
		int padding;
		final AQuery query;

		public AlbumGridAdapter(Context context, ArrayList<AlbumItem> items, int itemWidth, int imageHeight)
		{
			super();
			this.context = context;
			this.items = items;
			this.itemWidth = itemWidth;
			this.imageHeight = imageHeight;
			query = new AQuery(context);
			padding = context.getResources().getDimensionPixelSize(R.dimen.decor_content_padding) * 2
					+ context.getResources().getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
		}

		@Override
		public int getCount()
		{
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		private class ViewHolder
		{
			ImageView image;
			TextView title;
			TextView cue;
		}

		@Override
		public View getView(int position, View originView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View convertView = originView;
			if (convertView == null)
			{
				convertView = DecorFactory.inflateAlbumItem(context);

				View image = convertView.findViewById(R.id.album_image);
				View layout = convertView.findViewById(R.id.album_layout);
				ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
				layoutParams.width = itemWidth;
				layout.setLayoutParams(layoutParams);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				params.height = imageHeight;
				params.width = itemWidth - padding;
				image.setLayoutParams(params);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.album_image);
				holder.title = (TextView) convertView.findViewById(R.id.album_title);
				holder.cue = (TextView) convertView.findViewById(R.id.album_cue);
				convertView.setTag(holder);
			}
			AQuery aQuery = query.recycle(convertView);
			holder = (ViewHolder) convertView.getTag();
			AlbumItem item = items.get(position);
			aQuery.id(holder.title).text(item.title);
			aQuery.id(holder.cue).text(item.content);
			// Uses the item's own image URL when set, otherwise the preview.png under its dir.
			String url = null;
			if (item.imageUrl != null)
			{
				url = item.imageUrl;
			}
			else
			{
				url = DecorFactory.buildWallpaperPreviewUrl(item.dir);
			}
			aQuery.id(holder.image).image(url, false, true, itemWidth, 0, new AlbumImageCallback(this));

			convertView.setClickable(true);
			convertView.setOnClickListener(new AlbumClickListener(this, item));

			return convertView;
		}
	}

	/**
	 * Filled by parseThemeDetail; PurchaseInfo copies title, package, id, userName, modou and
	 * status from it.
	 */
	public static class ThemeDetail
	{
		public String title;
		String content;
		String packageName;
		String id;
		String nickName;
		String userName;
		String filePath;
		String keyword;
		String downloadNum;
		String status;
		String attention;
		String publishDate;
		String fileSize;
		String resource;
		int modou;
		int favorites;
	}

	public static class TextHolder
	{
		String text;
	}

	public static class WallpaperItem
	{
		public String smallUrl;
		public String fullUrl;
		public String parentDir;
		public String dirName;
		public String photoName;
		public String downloadNum;
	}

	/**
	 * Theme styles fill code and style, while wallpaper styles fill key instead.
	 */
	public static class StyleItem
	{
		int iconRes;
		String name;
		int code;
		String style;
		String key;
	}

	/**
	 * Holds one tab cell's views and its normal and selected looks; setSelectedState swaps the
	 * icon bitmap and the text color.
	 */
	public static class TabItem
	{
		Context context;
		ImageView icon;
		ImageView mask;
		TextView title;
		Bitmap normalIcon;
		Bitmap selectedIcon;
		int normalColor;
		int selectedColor;
		Resources resources;
		View view;

		public TabItem(Context context, View view, String iconName, String text)
		{
			this.context = context;
			this.view = view;
			this.resources = context.getResources();
			this.icon = (ImageView) view.findViewById(R.id.appitem_icon);
			this.title = (TextView) view.findViewById(R.id.appitem_text);
			this.mask = (ImageView) view.findViewById(R.id.appitem_mask);
			// Bitmaps are loaded by name through Setting.loadBitmap, and the normal one is shown
			// at once.
			if (iconName != null)
			{
				normalIcon = Setting.loadBitmap(context, iconName);
				selectedIcon = Setting.loadBitmap(context, iconName + "");
				icon.setImageBitmap(normalIcon);
			}
			if (text != null)
			{
				title.setText(text);
			}
		}

		/**
		 * Only stores the colors; they show on the next setSelectedState call.
		 */
		public void setTextColors(int normalColor, int selectedColor)
		{
			this.normalColor = normalColor;
			this.selectedColor = selectedColor;
		}

		public void setSelectedState(boolean selected)
		{
			if (selected)
			{
				icon.setImageBitmap(selectedIcon);
				title.setTextColor(selectedColor);
			}
			else
			{
				icon.setImageBitmap(normalIcon);
				title.setTextColor(normalColor);
			}
		}
	}

	/**
	 * Builds a sale payment for cost and opens PayPal's PaymentActivity with the shared
	 * configuration. The result comes back to the caller's onActivityResult with request code 1.
	 */
	static void startPayment(Activity activity, int cost)
	{
		final PayPalPayment payment = buildPayment(PayPalPayment.PAYMENT_INTENT_SALE, cost); 
		
		Intent intent = new Intent(appContext, PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, Setting.payPalConfig);
		intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * The amount is the whole-number cost and the description is ProductName. The device pay token
	 * goes into the custom field.
	 */
	private static PayPalPayment buildPayment(String intent, int cost)
	{
		String subject = appContext.getString(R.string.ProductName);
		PayPalPayment payment = new PayPalPayment(new BigDecimal(cost), "", subject, intent);
		payment.custom(getPayToken());
		return payment;
	}

	/**
	 * Starts PayPalService on the application context with the same configuration that
	 * startPayment sends.
	 */
	private void startPayService()
	{
		Intent intent = new Intent(appContext, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, Setting.payPalConfig);
		appContext.startService(intent);

	}
	/**
	 * Builds the order string, signs it, and URL-encodes the signature as UTF-8; if encoding
	 * fails, the raw signature is used. The signature is appended in quotes together with the sign
	 * type. AlipayTask then runs on a new thread, off the UI thread.
	 */
	public static void startTopUp(Activity activity, int cost)
	{
		payActivity = activity;
		String orderInfo = buildAlipayOrder(appContext.getString(R.string.ProductName) +  appContext.getString(R.string.beauty_topUp_dltitle), appContext.getString(R.string.beauty_topUp_dltitle), ""+cost); 
		String sign = signOrder(orderInfo);
		
		try
		{
			sign = URLEncoder.encode(sign, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();  
		AlipayTask pay = new AlipayTask(activity, payInfo);
		new Thread(pay).start();
	} 
	
	/**
	 * Every value is wrapped in double quotes and the pairs are joined by '&'. body carries the
	 * device pay token, and total_fee carries the price text, such as "10".
	 */
	public static String buildAlipayOrder(String subject, String body, String price)
	{
		String orderInfo = "";
		orderInfo += "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		orderInfo += "&out_trade_no=" + "\"" + generateOutTradeNo() + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + getPayToken() + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://pay.example/alipay_notify_url_modou.aspx" + "\"";
		orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
		orderInfo += "&payment_type=" + "\"" + "1" + "\"";
		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
		orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
		return orderInfo; 
	} 

	/**
	 * Appends a random int to the formatted current time and keeps the first 15 characters.
	 */
	public static String generateOutTradeNo()
	{	
		SimpleDateFormat df = new SimpleDateFormat("", Locale.getDefault());  
		String key = df.format(new Date()) + new Random().nextInt();
		key = key.substring(0, 15);
		return key; 
	} 

	public static String signOrder(String content)
	{
		return SignUtils.sign(content, "");
	}

	/**
	 * Pair added after the signature in startTopUp, with the value in quotes.
	 */
	public static String getSignType()
	{
		return "sign_type=" + "\"" + "RSA" + "\"";
	} 
	
	/**
	 * Device id bytes passed through PayEncoder, then EncodeHelper; both payment paths send it.
	 */
	private static String getPayToken()
	{
		return EncodeHelper.encode(PayEncoder.encode(Setting.deviceId.getBytes()));
	}
	

	/**
	 * Removes and returns the oldest queued action, or null when the queue is empty.
	 */
	String pollPendingAction()
	{
		if (pendingActions.size() > 0)
		{
			return pendingActions.remove(0);
		}
		return null;
	}
	
	/**
	 * Confirm and cancel hooks that the gift methods hand to their reply callbacks.
	 */
	public interface ActionCallback
	{
		public void onConfirm();
		public void onCancel();
	}
	
	/**
	 * Shared purchase data from a list item or a detail. The ThemeItem form leaves userName null,
	 * so the owner check in purchaseStyle cannot match for it.
	 */
	public static class PurchaseInfo
	{
		public PurchaseInfo(ThemeItem item)
		{
			this.title = item.title;
			this.packageName = item.packageName;
			this.id = item.id;
			this.modou = item.modou;
			this.status = item.status;
		}
		public PurchaseInfo(ThemeDetail item)
		{
			this.title = item.title;
			this.packageName = item.packageName;
			this.id = item.id;
			this.userName = item.userName;
			this.modou = item.modou;
			this.status = item.status;
		}
		String title;
		String packageName;
		String id;
		int modou;
		String userName;
		String status;
	}

	/**
	 * Checks in order. A logged-out user gets a login prompt, and a VIP opens the style at once. A
	 * priced style (modou > 0) opens directly when the user made it or its status is buy or make;
	 * otherwise a buy confirmation shows the price. A free style opens directly. Every direct open
	 * passes firstTry true.
	 */
	public static void purchaseStyle(final Activity context, final PurchaseInfo item, final String currentType)
	{

		final AQuery mAquery = new AQuery(context);
		if (Setting.isLoggedIn(context))
		{
			if ((Setting.getUserInfo(context)).isVip())
			{
				openStyle(context, item, true, item.title);
			}
			else if (item.modou > 0)
			{
				if (item.userName != null && item.userName.equals(Setting.getUserInfo(context).getName()))
				{
					DecorCenter.openStyle(context, item, true, item.title);
				}
				else if (item.status != null && (item.status.equals("buy")
						|| item.status.equals("make")))
				{
					DecorCenter.openStyle(context, item, true, item.title);
				}
				else
				{
					CommonDialog dialog = new CommonDialog(context);
					dialog.setTitle(context.getString(R.string.Tips))
							.setMessage(context.getString(R.string.ex_style_need_buy, String.valueOf(item.modou)))
							.setIcon(R.drawable.icon_question)
							.setPositiveButton(context.getString(R.string.Confirm), new BuyConfirmListener(context, item, mAquery))
							.setNegativeButton(context.getString(R.string.Cancel), new BuyCancelListener()).show();
				}
			}
			else
			{
				DecorCenter.openStyle(context, item, true, item.title);
			}

		}
		else
		{
			CommonDialog dialog = new CommonDialog(context);
			dialog.setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.ex_style_need_login))
					.setIcon(R.drawable.icon_question)
					.setPositiveButton(context.getString(R.string.Confirm), new LoginConfirmListener(context))
					.setNegativeButton(context.getString(R.string.Cancel), new LoginCancelListener()).show();
		}

	}

	/**
	 * Handles the purchase reply. HTTP 200 with body "1" offers a top-up, and body "2" or "3"
	 * opens the style with firstTry false. Any other body, a null dom or any other status shows
	 * the download-failure toast.
	 */
	public static void onPurchaseResponse(final Activity context, final String currentType, final XmlDom dom,
			final AjaxStatus status, final PurchaseInfo item)
	{
		if (status.getCode() == 200)
		{
			if (dom != null)
			{
				String con = dom.text();
				if (con.equals("1"))
				{
					new CommonDialog( context)
							.setTitle(context.getString(R.string.Tips))
							.setMessage(context.getString(R.string.ex_modou_not_enough))
							.setIcon(R.drawable.icon_question)
							.setPositiveButton(context.getString(R.string.Confirm),
									new TopUpConfirmListener(context))
							.setNegativeButton(context.getString(R.string.Cancel),
									new TopUpCancelListener())
							.show();
				}
				else if (con.equals("2"))
				{

					openStyle(context, item, false, item.title);
				}
				
				else if (con.equals("3"))
				{

					openStyle(context, item, false, item.title);
				}
				else
				{
					Setting.showToast(context,
							context.getString(R.string.ex_style_download_fail));
				}

			}
			else
			{
				Setting.showToast(context, context.getString(R.string.ex_style_download_fail));
			}
		}
		else
		{
			Setting.showToast(context, context.getString(R.string.ex_style_download_fail));
		}
	}

	/**
	 * The package name is concatenated onto an empty string, so a null name is passed as the text
	 * "null".
	 */
	public static void openStyle(Context context, PurchaseInfo item, boolean firstTry, String title)
	{
		ActivityLauncher.launchStyle(context, "" + item.packageName, item.id, firstTry, title);

	}

	/**
	 * One grid cell per label in decor_theme_types, each paired by index with an icon and with a
	 * code counting up from 0x103, so the third label gets 0x105. Only ten icons are listed, so at
	 * most ten labels are supported. The column count is half the label count: ten labels make two
	 * rows of five. The empty BitmapDrawable background, together with outside-touchable, lets a
	 * touch outside close the popup.
	 */
	public static PopupWindow createThemeStylePopup(Context context, String key)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.fos_decor_style_select, null);
		GridView grid = (GridView) view.findViewById(R.id.gridbase);
		ArrayList<StyleItem> styles = new ArrayList<StyleItem>();
		String[] labels = context.getResources().getStringArray(R.array.decor_theme_types);
		int[] iconRes = { R.drawable.fos_dc_fl01, R.drawable.fos_dc_fl02, R.drawable.fos_dc_fl03,R.drawable.fos_dc_fl04,
				R.drawable.fos_dc_fl05, R.drawable.fos_dc_fl06, R.drawable.fos_dc_fl07, R.drawable.fos_dc_fl08,
				R.drawable.fos_dc_fl09, R.drawable.fos_dc_fl10 };
		for (int i = 0; i < labels.length; ++i)
		{
			StyleItem item = new StyleItem();
			item.iconRes = iconRes[i];
			item.code = i + 0x103;
			item.name = labels[i];
			item.style = key;
			styles.add(item);
		}

		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ThemeStyleAdapter adapter = new ThemeStyleAdapter(context, styles);
		adapter.setPopupWindow(popupWindow);
		grid.setNumColumns(labels.length / 2);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setAdapter(adapter);
		return popupWindow;
	}

	/**
	 * Each wallpaper style's key is a letter followed by the label, starting at 'a', so a third
	 * label "X" gets "cX". Twelve icons are listed, so at most twelve labels are supported.
	 */
	public static PopupWindow createWallpaperStylePopup(Context context)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.fos_decor_style_select, null);
		GridView grid = (GridView) view.findViewById(R.id.gridbase);
		ArrayList<StyleItem> styles = new ArrayList<StyleItem>();
		String[] labels = context.getResources().getStringArray(R.array.decor_wallpaper_types);
		int[] iconRes = { R.drawable.fos_dc_fl04, R.drawable.fos_dc_fl05, R.drawable.fos_dc_fl03, R.drawable.fos_dc_fl01,

		R.drawable.fos_dc_fl12, R.drawable.fos_dc_fl02,   R.drawable.fos_dc_fl10, R.drawable.fos_dc_fl11, R.drawable.fos_dc_fl13, R.drawable.fos_dc_fl14,R.drawable.fos_dc_fl06, R.drawable.fos_dc_fl08, };

		for (int i = 0; i < labels.length; ++i)
		{
			StyleItem item = new StyleItem();
			item.iconRes = iconRes[i];
			item.name = labels[i];
			item.key = (char) ('a' + i)+labels[i];
			styles.add(item);

		}

		
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WallpaperStyleAdapter adapter = new WallpaperStyleAdapter(context, styles);
		adapter.setPopupWindow(popupWindow);
		grid.setNumColumns(labels.length / 2);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setAdapter(adapter);
		return popupWindow;
	}

	/**
	 * Binds each style's icon and name, plus a ThemeStyleClickListener that holds this adapter
	 * and, through it, the popup window.
	 */
	public static class ThemeStyleAdapter extends BaseAdapter
	{
		ArrayList<StyleItem> styles;
		private class ViewHolder
		{
			ImageView icon;
			TextView text;
		}

		final AQuery query;
		Context context;
		PopupWindow popupWindow;

		public ThemeStyleAdapter(Context context, ArrayList<StyleItem> styles)
		{
			this.context = context;
			this.styles = styles;
			query = new AQuery(context);
		}

		@Override
		public int getCount()
		{
			return styles != null ? styles.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * createThemeStylePopup sets this right after building the adapter.
		 */
		public void setPopupWindow(PopupWindow popupWindow)
		{
			this.popupWindow = popupWindow;
		}

		@Override
		public View getView(int position, View originView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View convertView = originView;
			if (convertView == null)
			{
				ViewGroup container = DecorFactory.inflateIconItemSmall(context);
				convertView = container;
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ViewHolder();
				holder.icon = (ImageView) container.findViewById(R.id.appitem_icon);
				holder.text = (TextView) container.findViewById(R.id.appitem_text);
				convertView.setTag(holder);
				convertView.setClickable(true);
			}
			AQuery aQuery = query.recycle(convertView);
			StyleItem item = styles.get(position);
			holder = (ViewHolder) convertView.getTag();

			// The bitmap comes from Setting.getBitmap by resource id and is set directly, with no
			// network load.
			aQuery.id(holder.icon).image(Setting.getBitmap(context, item.iconRes));
			aQuery.id(holder.text).text(item.name);
			convertView.setOnClickListener(new ThemeStyleClickListener(this, item));
			return convertView;
		}
	}

	/**
	 * Same binding as ThemeStyleAdapter, but each cell gets a WallpaperStyleClickListener.
	 */
	public static class WallpaperStyleAdapter extends BaseAdapter
	{
		ArrayList<StyleItem> styles;
		private class ViewHolder
		{
			ImageView icon;
			TextView text;
		}

		final AQuery query;
		Context context;
		PopupWindow popupWindow;

		public WallpaperStyleAdapter(Context context, ArrayList<StyleItem> styles)
		{
			this.context = context;
			query = new AQuery(context);
			this.styles = styles;
		}

		@Override
		public int getCount()
		{
			return styles != null ? styles.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		public void setPopupWindow(PopupWindow popupWindow)
		{
			this.popupWindow = popupWindow;
		}

		@Override
		public View getView(int position, View originView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View convertView = originView;
			if (convertView == null)
			{
				ViewGroup container = DecorFactory.inflateIconItemSmall(context);
				convertView = container;
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder = new ViewHolder();
				holder.icon = (ImageView) container.findViewById(R.id.appitem_icon);
				holder.text = (TextView) container.findViewById(R.id.appitem_text);
				convertView.setTag(holder);
				convertView.setClickable(true);
			}
			AQuery aQuery = query.recycle(convertView);
			StyleItem item = styles.get(position);
			holder = (ViewHolder) convertView.getTag();

			aQuery.id(holder.icon).image(Setting.getBitmap(context, item.iconRes));
			aQuery.id(holder.text).text(item.name);
			convertView.setOnClickListener(new WallpaperStyleClickListener(this, item));
			return convertView;

		}
	}

	/**
	 * Offers six fixed tiers at 100 units per price unit, from 100 for 1 to 5000 for 50. The
	 * dialog is sized to 4/5 of the screen width and 2/3 of its height, so a 1080 by 1920 screen
	 * gives 864 by 1280. Item clicks go to TopUpItemClickListener with the same list, and the
	 * close icon and install button each get the dialog.
	 */
	public static void showTopUpDialog(final Activity activity)
	{
		List<TopUpItem> datalist = new ArrayList<TopUpItem>();
		TopUpItem item1 = new TopUpItem();
		item1.setModou("100");
		item1.setPrice("1");
		datalist.add(item1);
		TopUpItem item2 = new TopUpItem();
		item2.setModou("500");
		item2.setPrice("5");
		datalist.add(item2);
		TopUpItem item3 = new TopUpItem();
		item3.setModou("1000");
		item3.setPrice("10");
		datalist.add(item3);
		TopUpItem item4 = new TopUpItem();
		item4.setModou("2000");
		item4.setPrice("20");
		datalist.add(item4);
		TopUpItem item5 = new TopUpItem();
		item5.setModou("3000");
		item5.setPrice("30");
		datalist.add(item5);
		TopUpItem item6 = new TopUpItem();
		item6.setModou("5000");
		item6.setPrice("50");
		datalist.add(item6);

		View dialogView = LayoutInflater.from(activity).inflate(R.layout.ls_heart_topup_list, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(dialogView);

		ImageView closeImg = (ImageView) dialogView.findViewById(R.id.image_close_topup);
		closeImg.setOnClickListener(new TopUpCloseListener(dialog));

		LinearLayout buttonInstall = (LinearLayout) dialogView.findViewById(R.id.btnInstallApp);
		buttonInstall.setOnClickListener(new TopUpInstallListener(dialog, activity));

		ListView listView = (ListView) dialogView.findViewById(R.id.listViewtopupheart);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(0);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setOnItemClickListener(new TopUpItemClickListener(dialog, datalist, activity));
		
		final TopUpListAdapter topuplistadapter = new TopUpListAdapter(activity, datalist);
		listView.setAdapter(topuplistadapter);
		topuplistadapter.notifyDataSetChanged();

		Window m_window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = m_window.getAttributes();
		m_window.setGravity(Gravity.CENTER);
		layoutParams.width = Setting.screenWidth * 4 / 5;
		layoutParams.height = Setting.screenHeight * 2 / 3;
		m_window.setAttributes(layoutParams);
		dialog.show();

	}

	/**
	 * Does nothing for an empty recipient, and shows a login prompt when logged out. Otherwise it
	 * shows a spinner and posts the sender, the recipient and a fingerprint. ModouGiftCallback
	 * receives the spinner, the fingerprint and the caller's callback.
	 */
	public static void sendModouGift(final Context context, String title, final ActionCallback callback) 
	{
		if(TextUtils.isEmpty(title))
		{
			return;
		}
		if (!Setting.isLoggedIn(context) )
		{	
			CommonDialog dialog = new CommonDialog(context);
			dialog.setTitle(context.getString(R.string.Tips))
					.setMessage(context.getString(R.string.ex_task_need_login))
					.setIcon(R.drawable.icon_question)
					.setPositiveButton(context.getString(R.string.Confirm), new GiftLoginConfirmListener(context))
					.setNegativeButton(context.getString(R.string.Cancel), new GiftLoginCancelListener()).show();
		}
		else
		{

			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(context.getString(R.string.comm_get_data));
			progressDialog.setIndeterminate(true);
			if (progressDialog != null)
			{
				progressDialog.show();
			}

			UserInfo userInfo = Setting.getUserInfo(context);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserName", userInfo.userName);
			params.put("ToName", title);
			// The fingerprint input is the sender name followed by the recipient, so "u1" sending
			// to "u2" hashes "u1u2".
			String number = userInfo.userName + title;
			String fingerPrint = UserInfo.fingerPrint(number);
			params.put("FingerPrint", fingerPrint);
			AjaxHelper.post( context, ApiUrls.sendModou,
					params, XmlDom.class, true, true, new ModouGiftCallback(progressDialog, fingerPrint, callback));
		}

	}

	/**
	 * Same flow as sendModouGift, but posts to ApiUrls.sendHeart and finishes in
	 * HeartGiftCallback.
	 */
	public static void sendHeartGift(final Context context, String title, final ActionCallback callback)
	{
		if(TextUtils.isEmpty(title))
		{
			return;
		}
		if (!Setting.isLoggedIn(context) )
		{	
			CommonDialog dialog = new CommonDialog(context);
			dialog.setTitle(context.getString(R.string.Tips))
					.setMessage(context.getString(R.string.ex_task_need_login))
					.setIcon(R.drawable.icon_question)
					.setPositiveButton(context.getString(R.string.Confirm), new HeartLoginConfirmListener(context))
					.setNegativeButton(context.getString(R.string.Cancel), new HeartLoginCancelListener()).show();
		}
		else
		{

			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(context.getString(R.string.comm_get_data));
			progressDialog.setIndeterminate(true);
			if (progressDialog != null)
			{
				progressDialog.show();
			}

			UserInfo userInfo = Setting.getUserInfo(context);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserName", userInfo.userName);
			params.put("ToName", title);
			String number = userInfo.userName + title;
			String fingerPrint = UserInfo.fingerPrint(number);
			params.put("FingerPrint", fingerPrint);
			AjaxHelper.post( context, ApiUrls.sendHeart,
					params, XmlDom.class, true, true, new HeartGiftCallback(progressDialog, fingerPrint, callback));
		}
	
	}
}
