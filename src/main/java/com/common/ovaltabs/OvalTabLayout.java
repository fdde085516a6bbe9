/*
 * Extends Material TabLayout by hooking the addTab overload that its other addTab forms call, and
 * styles every TextView inside each new tab's view. Set the typeface before tabs are added, for
 * example before setupWithViewPager, because tabs that already exist are not restyled.
 */
package com.common.ovaltabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout whose tabs, added after setTabTypeface, show their titles in that typeface, and
 * whose tab can be chosen by index.
 */
public class OvalTabLayout extends TabLayout {
    private Typeface tabTypeface;

    public OvalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTypeface(Typeface typeface) {
        tabTypeface = typeface;
    }

    /**
     * Selects the tab at index, which also moves a ViewPager set up with this layout.
     */
    public void setSelection(int index) {
        // index must be between 0 and getTabCount() - 1, since getTabAt returns null outside that
        // range.
        getTabAt(index).select();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Runs after super.addTab, so the tab's view already exists and holds its title TextView.
        applyTypeface(tab);
    }

    private void applyTypeface(Tab tab) {
        ViewGroup tabView = tab.view;
        for (int i = 0; i < tabView.getChildCount(); i++) {
            if (tabView.getChildAt(i) instanceof TextView) {
                ((TextView) tabView.getChildAt(i)).setTypeface(tabTypeface);
            }
        }
    }
}
