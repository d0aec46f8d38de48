/*
 * Feeds a ViewPager from a fragment list built by the caller. It returns those same instances
 * instead of creating new ones, and the page count follows the list's size.
 */
package com.obsara.sasuke.wallpaper.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obsara.sasuke.wallpaper.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The main screen's pages; each page's title is its fragment's own.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        // Only the page on screen reaches RESUMED; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every listed fragment must be a BaseFragment, or this cast throws ClassCastException.
        return ((BaseFragment) mFragments.get(position)).getTitle();
    }
}
