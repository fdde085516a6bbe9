/*
 * Serves a fixed list of fragments to a ViewPager. FragmentStatePagerAdapter may destroy pages
 * that are out of view and keep only their saved state.
 */
package com.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the home screen's banners: one page per fragment added, in the order added.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The title is not shown: the pager has no tab strip.
     */
    public void addFragment(Fragment fragment, String title) {
        // Fragments added after the pager has this adapter need notifyDataSetChanged, since
        // getCount reads the list size.
        fragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
