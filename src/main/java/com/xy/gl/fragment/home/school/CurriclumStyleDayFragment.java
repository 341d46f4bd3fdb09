/*
 * Inflates the day-style course layout when the fragment is created and adds no other state or
 * behaviour.
 */
package com.xy.gl.fragment.home.school;

import android.os.Bundle;

import com.xy.gl.R;
import com.xy.gl.app.BaseFragment;

/**
 * 课程天样式
 */
public class CurriclumStyleDayFragment extends BaseFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_curriclum_style_day);
	}

}
