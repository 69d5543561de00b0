/*
 * A ViewPager adapter that serves pages by position straight from a Fragment list supplied by the
 * caller.
 */
package com.android.scjr.daiweina.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以Fragment列表为页面的ViewPager Adapter。
 */
public class FrmPagerAdapter extends FragmentPagerAdapter {
    /**
     * The list is held, not copied, so the caller's edits change the pages; call
     * notifyDataSetChanged after editing it.
     */
    private List<Fragment> mFragments;

    public FrmPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
