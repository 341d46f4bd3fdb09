/*
 * Shows one of three fixed lists, chosen by the integer extra TCT: 1 for all groups, 2 for class
 * periods, 3 for holidays and swapped days. initView sets the title, loads the matching list into
 * the adapter and then attaches the adapter to the ListView.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.school.TeachingAffirsChildAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;

import java.util.ArrayList;
import java.util.List;

public class TeachingAffirsChildAcitity extends BaseActivity{

	
	private ListView m_list;
	private int m_childType;
	private TeachingAffirsChildAdpater m_adpater;
	private List<TeachingAffrisChildModel> m_stringtList;
	
	@Override
	protected void onCreate(Bundle bundle){
		
		super.onCreate(bundle);
		setContentView(R.layout.activity_teaching_affirs_child);
		
		initView();
	}
	
	private void initView(){
		
		setBackIcon();
		m_list = (ListView)findViewById(R.id.lv_teaching_affirs_child);
		Intent intent = getIntent();
		// The extra defaults to 0 when it is missing. 0, or any value other than 1 to 3, matches
		// no case, so the list stays empty and no title is set here.
		m_childType = intent.getIntExtra("TCT", 0);
		
		m_adpater = new TeachingAffirsChildAdpater(this);
		// The adapter is new here; clearing makes sure it starts empty before the single
		// addAllItem call.
		m_adpater.clearItem();
		switch(m_childType){
		case 1:
			setTitle("所有小组");
			m_adpater.addAllItem(getAllGroup());
			break;
			
		case 2:
			setTitle("上课时段");
			m_adpater.addAllItem(getSchoolTimeData());
			break;
			
		case 3:
			setTitle("节假日及调休");
			m_adpater.addAllItem(getHolidayData());
			break;
		}
		m_list.setAdapter(m_adpater);
		// The handler body is empty, so tapping a row does nothing.
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			}
		});
	}
	
	private List<TeachingAffrisChildModel> getAllGroup(){
		// Each loader replaces m_stringtList with a new list, so the field holds only the set
		// loaded last. Every model takes three strings, passed in the order shown.
		m_stringtList  = new ArrayList<TeachingAffrisChildModel>();
		m_stringtList.add(new TeachingAffrisChildModel("美术一组/负责人名称", "美术", "CQ001美术班"));
		m_stringtList.add(new TeachingAffrisChildModel("美术二组/负责人名称", "美术", "CQ002美术班"));
		m_stringtList.add(new TeachingAffrisChildModel("美术三组/名称", "美术", "暂未分班"));
		m_stringtList.add(new TeachingAffrisChildModel("舞蹈一组/名称", "美术", "暂未分班"));
		return m_stringtList;
	}
	
	private List<TeachingAffrisChildModel> getSchoolTimeData(){
		m_stringtList  = new ArrayList<TeachingAffrisChildModel>();
		m_stringtList.add(new TeachingAffrisChildModel("早自习", "1学时", "07：30 - 09：30"));
		m_stringtList.add(new TeachingAffrisChildModel("第一节","5学时", "07：30 - 09：30"));
		m_stringtList.add(new TeachingAffrisChildModel("下午", "3学时", "07：30 - 09：30"));
		m_stringtList.add(new TeachingAffrisChildModel("晚自习", "1学时", "07：30 - 09：30"));
		return m_stringtList;
	}
	
	
	private List<TeachingAffrisChildModel> getHolidayData(){
		m_stringtList  = new ArrayList<TeachingAffrisChildModel>();
		// Dates and day-swap notes are plain literal strings; nothing here parses them.
		m_stringtList.add(new TeachingAffrisChildModel("国庆", "休息", "2016-10-01"));
		m_stringtList.add(new TeachingAffrisChildModel("寒假", "调休", "2017-01-27调休为2017-01-25"));
		m_stringtList.add(new TeachingAffrisChildModel("清明节", "调休", "2017-04-02调休为2017-04-01"));
		m_stringtList.add(new TeachingAffrisChildModel("劳动节", "休息", "2017-04-29"));
		return m_stringtList;
	}
}
