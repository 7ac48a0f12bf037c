/*
 * Builds pager pages from a list of title strings, matching each title against string resources to
 * create a config list fragment or a personal fragment. Before rebuilding, setData removes the
 * previously created fragments from the FragmentManager. getItemPosition returning POSITION_NONE
 * then makes the pager drop every page and request new ones through getItem. Titles that match
 * nothing are skipped, so there can be fewer pages than titles. Until setData runs there are no
 * fragments and getCount is 0.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigListFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigMineFragment;

import java.util.ArrayList;
import java.util.List;

public class VirtualKeyboardMainVPAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private  Context context;
    private List<Fragment> fragments;


    public VirtualKeyboardMainVPAdapter(Context context,FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) { //刷新VP的解决方案
        // POSITION_NONE marks every existing page as removed, so notifyDataSetChanged recreates
        // them all.
        return POSITION_NONE;
    }

    public void setData(List<String> list) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            // FragmentPagerAdapter looks up an existing fragment by a tag built from the position
            // and reuses it, so the old fragments must be removed or getItem would not be called
            // for the new ones.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
            // Runs the removal right away, before the new fragments are created and the pager is
            // notified.
            fragmentManager.executePendingTransactions();
        }

        fragments.clear();
        // A null list is treated as empty, which gives zero pages.
        if (list == null) list = new ArrayList<>();

        for (String title : list) {
            Fragment f = null;
            if (title.equals(context.getString(R.string.dl_virtual_keyboard_configlist))) {
                f = ConfigListFragment.newInstance(0); //0：公共配置，1：我的配置，2：我的收藏
            } else if (title.equals(context.getString(R.string.dl_virtual_keyboard_collectlist))) {
                f = ConfigMineFragment.newInstance(2);
            } else if (title.equals(context.getString(R.string.dl_virtual_keyboard_mine))) {
                f = ConfigMineFragment.newInstance(1);
            }
            if (f != null) {
                fragments.add(f);
            }
        }
        notifyDataSetChanged();
    }
}
