/*
 * Shows three wallpaper listing pages in a swipeable pager with a tab strip, and wires the
 * title-bar buttons to a style-selection popup and to the local wallpaper screen. onCreate loads
 * the tab titles first, because the pager adapter built in onCreateView takes both its page count
 * and its titles from that array. The popup is created with the view; the left title button shows
 * it and a back press dismisses it.
 */
package com.velneno;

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

public class DecorWallpaperFragment extends BaseFragment {
    
    ViewPager viewPager;
    String[] tabs;
    
    public DecorWallpaperFragment(FragmentManager fm) {
        super(fm);
    }
    
    public DecorWallpaperFragment() {
    
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // getCount and getPageTitle both read this array, so it must be loaded before onCreateView
        // builds the adapter.
        tabs = mResources.getStringArray(R.array.decor_wallpaper_content_tabs);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fos_decor_theme, null);
        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager rather than the activity's.
        FragmentPagerAdapter adapter = new WallpaperFragmentAdapter(getChildFragmentManager());
        
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        
        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set so it can build its tabs from the
        // adapter's page titles.
        indicator.setViewPager(viewPager);
        
        // The popup is rebuilt with each view; titleLeftOnClick shows it and backPressed closes
        // it.
        popupWindow = DecorCenter.getWallpaperStyleSelect(mContext);
        
        return rootView;
    }
    
    PopupWindow popupWindow = null;
    
    /**
     * Builds all three page fragments in the constructor and keeps them, so getItem returns the
     * same instance each time: position 0 is the "new" list, 1 is the "hot" list and 2 is the
     * album page.
     */
    class WallpaperFragmentAdapter extends FragmentPagerAdapter {
        
        DecorWallpaperItemFragment newFragment;
        DecorWallpaperItemFragment hotFragment;
        DecorWallpaperAlbumFragment albumFragment;
        
        public WallpaperFragmentAdapter(FragmentManager fm) {
            super(fm);
            newFragment = new DecorWallpaperItemFragment(fm, "new");
            hotFragment = new DecorWallpaperItemFragment(fm, "hot");
            albumFragment = new DecorWallpaperAlbumFragment(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            if (position == 0) return newFragment;
            if (position == 1) return hotFragment;
            if (position == 2) return albumFragment;
            return null;
        }
        
        @Override
        public int getCount() {
            return tabs.length;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array; with three tabs, position 4 maps to
            // tabs[1].
            return tabs[position % tabs.length];
        }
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
        if (getActivity() != null) {
            // The popup drops down from the activity's shared main_title view, so nothing is shown
            // while the fragment is detached or that view is absent.
            View view = getActivity().findViewById(R.id.main_title);
            if (view != null) {
                popupWindow.showAsDropDown(view);
            }
        }
    }
    
    @Override
    public void titleRightOnClick() {
        DecorWallpaperLocal.go_Local(mContext);
    }
    
    @Override
    public boolean backPressed() {
        // Returns true when the press was used to close the popup, and false otherwise so the back
        // press is left to other handling.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
