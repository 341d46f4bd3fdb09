/*
 * Pages through MyCourseViewFragment instances supplied by the caller, using a
 * FragmentStatePagerAdapter. addAllItem appends pages and clearAllItem empties the pager, and both
 * notify it.
 */
package com.xy.gl.adapter.home.school;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.xy.gl.fragment.home.school.MyCourseViewFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCourseTableViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<MyCourseViewFragment> calendarViewFragmentList = new ArrayList<>();

    public MyCourseTableViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addAllItem(List<MyCourseViewFragment> list) {
        if (list != null && list.size() > 0) {
            calendarViewFragmentList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearAllItem() {
        if (calendarViewFragmentList != null) {
            calendarViewFragmentList.clear();
            calendarViewFragmentList = null;
        }
        // Ends with a new empty list, so getCount is 0 after the refresh.
        calendarViewFragmentList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the stored instance instead of creating one, so each page is the exact fragment the
     * caller added.
     */
    @Override
    public MyCourseViewFragment getItem(int position) {
        return calendarViewFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return calendarViewFragmentList.size();
    }

}
