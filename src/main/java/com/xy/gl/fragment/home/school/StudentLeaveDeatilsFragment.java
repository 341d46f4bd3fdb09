/*
 * Shows a student's leave records in a list. The rows are fixed sample entries built inside this
 * fragment, not fetched data. onCreate sets the layout shared with the award and mistake screens,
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
 * 请假记载表详情
 */
public class StudentLeaveDeatilsFragment extends BaseFragment {
	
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
	
	private List<TeachingAffrisChildModel> getData() {
		modelList = new ArrayList<TeachingAffrisChildModel>();
		// Leave rows use the three-argument model: a date, a reason and a duration such as 8小时.
		// This gives each row one more field than the award and mistake rows.
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "因病请假", "8小时"));
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "因病请假", "6小时"));
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "因病请假", "3小时"));
		modelList.add(new TeachingAffrisChildModel("2017.2.6", "因病请假", "2小时"));
		return modelList;
		
	}
}
