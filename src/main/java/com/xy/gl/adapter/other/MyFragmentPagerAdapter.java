/*
 * Hands a ViewPager the fragments of a caller's list, position n showing element n.
 */
package com.xy.gl.adapter.other;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：按传入的顺序显示列表中的 Fragment。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's own list, held by reference.
     */
    private ArrayList<Fragment> fragmentList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks getItem for one.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
