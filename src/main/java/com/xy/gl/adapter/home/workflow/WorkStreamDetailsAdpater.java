/*
 * Adds nothing to MyFragmentPagerAdapter; the constructor passes the manager and the page list
 * straight through, so pages appear in list order.
 */
package com.xy.gl.adapter.home.workflow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.xy.gl.adapter.other.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 详情页的 Fragment 页面适配器（与 MyFragmentPagerAdapter 相同）。
 */
public class WorkStreamDetailsAdpater extends MyFragmentPagerAdapter {

    public WorkStreamDetailsAdpater(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
