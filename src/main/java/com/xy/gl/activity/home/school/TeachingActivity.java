/*
 * Builds a teaching hub: a grid of six fixed tiles, each with a color, a one-character icon string
 * and a label. Taps on the tiles open course-table or teaching-log screens, or show a toast for
 * tiles with no screen. The adapter is given fontFace along with the list, and the list order
 * decides which position each tile has.
 */
package com.xy.gl.activity.home.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.xy.gl.R;
import com.xy.gl.adapter.home.consult.WorkConsultAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.consult.WorkConsultModel;
import com.xy.ui.LineGridView;

import java.util.ArrayList;

public class TeachingActivity extends BaseActivity{

	private LineGridView m_gvTeacher;
	private WorkConsultAdpater m_adpater;
	private ArrayList<WorkConsultModel> m_list;
	
	@Override
	
	protected void onCreate(Bundle bundle){
		
		super.onCreate(bundle);
		setContentView(R.layout.activity_teaching);
		setBackIcon();
		setTitle("教学");
		m_gvTeacher = (LineGridView)findViewById(R.id.gv_teaching);
		
		m_adpater = new WorkConsultAdpater(this, fontFace);
		m_list = new ArrayList<WorkConsultModel>();
		// List order fixes the positions used by the click handler: 0 my timetable, 1 my log, 2 my
		// class records, 3 all timetables, 4 all logs, 5 all class records.
		m_list.add(new WorkConsultModel(getResources().getColor(R.color.xy_little_blue), "7", "我的课表"));
		m_list.add(new WorkConsultModel(Color.parseColor("#FBBC00"), "z", "我的日志"));
		m_list.add(new WorkConsultModel(getResources().getColor(R.color.xy_little_green), "{", "我的上课记录"));
		m_list.add(new WorkConsultModel(getResources().getColor(R.color.xy_little_blue), "7", "全部课程表"));
		m_list.add(new WorkConsultModel(Color.parseColor("#FBBC00"), "z", "全部日志"));
		m_list.add(new WorkConsultModel(getResources().getColor(R.color.xy_little_green), "{", "全部上课记录"));
		
		m_adpater.addItem(m_list);
		m_gvTeacher.setAdapter(m_adpater);
		m_gvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				
				Intent intent = new Intent();
				// Positions 2 and 5 return right after the toast, so startActivity is never
				// reached with an Intent that has no target class. Cases are matched by value, not
				// by the order they are written in.
				switch(position){

				case 2:
					toast("正在研发中，敬请期待");
					return;
				case 0:
					intent.setClass(TeachingActivity.this, MyCourseTableActivity.class);
					// The timetable screen receives PAGET_ACTION = 1. AllCourseTableActivity, in
					// case 3, is started with no extras.
					intent.putExtra("PAGET_ACTION", 1);
					break;
				case 1:
					intent.setClass(TeachingActivity.this, TeachingLogActivity.class);
					// Cases 1 and 4 open the same log screen and differ only in teaching_log_type:
					// 2 for "my log", 1 for "all logs".
					intent.putExtra("teaching_log_type", 2);
					break;

				case 5:
					toast("正在研发中，敬请期待");
					return;
				case 3:
					intent.setClass(TeachingActivity.this, AllCourseTableActivity.class);
					break;
				case 4:
					intent.setClass(TeachingActivity.this, TeachingLogActivity.class);
					intent.putExtra("teaching_log_type", 1);
					break;
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
