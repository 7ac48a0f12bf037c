/*
 * Hosts a tabbed pager for one style whose tab titles come from a string array. The five child
 * pages are three theme lists (type null, "hot" and "best"), an album grid and a search page. A
 * "favor:album" action from the decor center opens the album tab. The left title button drops a
 * style-selection popup under the main title, the back key closes that popup first, and the right
 * button opens the local view for the style.
 */
package com.velneno;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velneno.lib.viewpagerindicator.TabPageIndicator;

@SuppressLint("ValidFragment")
public class DecorThemeFragment extends BaseFragment{

	/**
	 * Filled in onCreate, before onCreateView builds the adapter that reads it for titles and page
	 * count.
	 */
	String[] tabs;

	ViewPager viewPager;

	PopupWindow popupWindow;

	String style;
	
	public DecorThemeFragment(FragmentManager fm,String style){
		super(fm);
		this.style = style;
	}
	
	public DecorThemeFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs = mResources.getStringArray(R.array.decor_theme_content_tabs);
	}

	class ThemeFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * Each page fragment is created once in the constructor and returned on every getItem
		 * call.
		 */
		DecorThemeItemFragment fragment, fragment1, fragment2;
		DecorThemeAlbumFragment fragment3;
		DecorSearchFragment fragment4;

		public ThemeFragmentAdapter(FragmentManager fm,String style) {
			super(fm);
			fragment = new DecorThemeItemFragment(fm, style,null);
			fragment1 = new DecorThemeItemFragment(fm, style,"hot");
			fragment2 = new DecorThemeItemFragment(fm, style,"best");
			fragment3 = new DecorThemeAlbumFragment(fm, style);
			fragment4 = new DecorSearchFragment(fm, style);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 4 map to the five fragments; any other position yields null.
			if (position == 0)
				return fragment;
			else if (position == 1)
				return fragment1;
			else if (position == 2)
				return fragment2;
			else if (position == 3)
				return fragment3;
			else if (position == 4)
				return fragment4;
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the tabs array for any position.
			return tabs[position % tabs.length];
		}

		@Override
		public int getCount() {
			return tabs.length;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fos_decor_theme, null);
		// The child fragment manager is used because the pages are nested inside this fragment.
		ThemeFragmentAdapter adapter = new ThemeFragmentAdapter(getChildFragmentManager(),style);

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		if (mDecorCenter != null) {
			String action = mDecorCenter.getAction();
			if (action != null && action.equals("favor:album")) {
				// Index 3 is fragment3, the album grid.
				viewPager.setCurrentItem(3);
			}
		}
		
		// The popup is created here and is shared by titleLeftOnClick and backPressed.
		popupWindow = DecorCenter.getThemeStyleSelect(mContext,style);
		
		return rootView;
	}

	@Override
	public int getTitleLeftResources() {
		return R.drawable.fos_dc_menu;
	}

	@Override
	public int getTitleRightResources() {
		return R.drawable.fos_dc_local;
	}
	@Override
	public void titleLeftOnClick() {
		// Without an attached activity or the main_title view there is no anchor, so no popup is
		// shown.
		if(getActivity()==null)
			return;
		View parent = getActivity().findViewById(R.id.main_title);
		if(parent==null)
			return;
	    
		popupWindow.showAsDropDown(parent);
	}
	
	@Override
	public void titleRightOnClick() {
		DecorLocal.go_Local(mContext, style);
	}
	
	@Override
	public boolean backPressed() {
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Returning true tells the caller that the back press was used to close the popup.
			return true;
		}
		return false;
	}
}
