/*
 * Supplies the two login-screen pages, sign-up and log-in, to a view pager. The pages come from a
 * fragment array passed in by the caller. Page titles come from a fixed two-entry array indexed by
 * position.
 */
package com.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ViewPagerAdapterLogin extends FragmentStatePagerAdapter {


        int mNumOfTabs;
        private final String[] titles = { "Sign up", "Log in"};
        /**
         * At field-initialisation time mNumOfTabs is still 0, so this array has length 0; the
         * constructor then replaces it with the caller's array.
         */
        private Fragment[] fragmentList = new Fragment[mNumOfTabs];
        public ViewPagerAdapterLogin(FragmentManager fm, int NumOfTabs, Fragment[] fragments) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
            this.fragmentList=fragments;
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("positon","postion");
            // Only positions 0 and 1 map to fragments; any other position returns null.
            switch (position) {
                case 0:
                    return  fragmentList[0];
                case 1:
                    return  fragmentList[1];
               default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

                // Titles are indexed directly, so position 0 is "Sign up" and position 1 is "Log
                // in".
                return titles[position];
        }


        @Override
        public int getCount() {
            // The page count comes from the constructor argument, not from the length of either
            // array.
            return mNumOfTabs;
        }

    }
