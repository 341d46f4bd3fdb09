/*
 * Serves a caller-built list of CalendarViewFragment pages to a pager through
 * FragmentStatePagerAdapter. getItem hands back the stored instance at a position instead of
 * creating a new fragment. addAllItem appends pages, while clearAllItem swaps in an empty list,
 * and each notifies the pager of the change.
 */
package com.xy.gl.adapter.home.plan;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.xy.gl.fragment.home.plan.CalendarViewFragment;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<CalendarViewFragment> calendarViewFragmentList;
	public CalendarViewPagerAdapter(FragmentManager fm) {
		super(fm);
		calendarViewFragmentList = new ArrayList<CalendarViewFragment>();
	}

	/**
	 * A null or empty list is ignored without notifying.
	 */
	public void addAllItem(List<CalendarViewFragment> list){
		if(list!=null&&list.size()>0){
			calendarViewFragmentList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void clearAllItem(){
		if(calendarViewFragmentList!=null){
			calendarViewFragmentList.clear();
			calendarViewFragmentList=null;
		}
		calendarViewFragmentList = new ArrayList<CalendarViewFragment>();
		notifyDataSetChanged();
	}
	
	@Override
	public CalendarViewFragment getItem(int position) {
		return calendarViewFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return calendarViewFragmentList.size();
	}

}
