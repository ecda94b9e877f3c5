/*
 * Supplies a fixed set of fragments to a tabbed pager and labels each tab from a parallel array of
 * string resource ids. Position i uses fragments.get(i) and titleResIds[i], so the id array needs
 * at least as many entries as the fragment list. Titles are looked up through the context on each
 * call.
 */
package com.galdavo.okcity.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 分类页的三个 fragment，标题取自 titleResIds（与 fragments 按下标对应）。
 */
public class ViewPagerFragmentAdapterShop extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private Context context;
    private int[] titleResIds;

    public ViewPagerFragmentAdapterShop(FragmentManager fm, ArrayList<Fragment> fragments,
                                        Context context, int[] titleResIds) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        this.titleResIds = titleResIds;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleResIds[position]);
    }
}
