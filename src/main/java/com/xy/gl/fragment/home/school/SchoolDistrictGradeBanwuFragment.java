/*
 * Shows a grade class-affairs list for a school district, filled with twelve identical sample
 * rows, each of which opens the student award and mistake details screen. The list and its adapter
 * are built in onCreate right after the layout is set.
 */
package com.xy.gl.fragment.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.StudentAwardMistakeDetailsActivity;
import com.xy.gl.adapter.home.school.SchoolDistrictGradeBanwuAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.model.work.school.SchoolDistrictGradeBanwuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学区-年级班务列表
 */
public class SchoolDistrictGradeBanwuFragment extends BaseFragment {
	private ListView m_listView;
	private SchoolDistrictGradeBanwuAdpater m_adpater;
	/**
	 * Holds the sample rows; it is assigned by getData and is the same list the adapter receives.
	 */
	private List<SchoolDistrictGradeBanwuModel> m_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_shcool_district_grade_banwu);
		initView();
	}

	private void initView() {
		m_listView = (ListView) findViewById(R.id.lv_school_district_grade_banwu);
		// The adapter takes the data list, the activity and the fontFace field from BaseFragment,
		// all supplied at construction.
		m_adpater = new SchoolDistrictGradeBanwuAdpater(getData(),
				getActivity(), fontFace);
		m_listView.setAdapter(m_adpater);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is ignored, so every row opens the same screen with no
				// extras.
				startActivity(new Intent(getActivity(),
						StudentAwardMistakeDetailsActivity.class));
			}
		});
	}

	/**
	 * Builds a new list of twelve identical rows on each call and replaces m_list with it.
	 */
	private List<SchoolDistrictGradeBanwuModel> getData() {
		m_list = new ArrayList<SchoolDistrictGradeBanwuModel>();
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		m_list.add(new SchoolDistrictGradeBanwuModel("张三", "1", "2", "3"));
		return m_list;
	}
}
