/*
 * Shows a student's award records in a list. The rows are fixed sample entries built inside this
 * fragment, not fetched data. onCreate sets the layout shared with the leave and mistake screens,
 * and initView fills an AwardLeaveMistakeAdpater from getData before attaching it to the ListView.
 */
package com.xy.gl.fragment.home.school;

import android.os.Bundle;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.AwardLeaveMistakeAdpater;
import com.xy.gl.app.BaseFragment;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;

import java.util.ArrayList;
import java.util.List;

/***********************
 * 奖励记载表详情
 */
public class StudentAwardDeatilsFragment extends BaseFragment {
	
	private ListView m_lvList;
	
	private AwardLeaveMistakeAdpater m_adpater;
	private List<TeachingAffrisChildModel> modelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentContentView(R.layout.fragment_award_leave_mistake);
		initView();
	}
	
	private void initView() {
		m_lvList =  (ListView) findViewById(R.id.lv_award_leave_mistake);
		m_adpater = new AwardLeaveMistakeAdpater(getActivity());
		m_adpater.addAllItem(getData());
		
		m_lvList.setAdapter(m_adpater);
		
	}
	
	/**
	 * Each call builds a new list and also keeps it in modelList. Award rows use the two-argument
	 * model, a date string plus a description, giving four rows.
	 */
	private List<TeachingAffrisChildModel> getData() {
		modelList = new ArrayList<TeachingAffrisChildModel>();
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "考试成绩优秀奖励现金100元"));
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "美术奖励二等奖"));
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "尊老爱幼"));
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "哇咔咔 好能干"));
		return modelList;
		
	}
}
